/*
 * A thin wrapper over one private SharedPreferences file. Every getInstance call builds a new
 * wrapper, but all of them read and write the same file.
 */
package mobi.zendanix.integrate.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How the next login goes: Constants.SdkConfig.AUTO_LOGIN ("true"/"false") and
 * LAST_LOGIN_TYPE, kept in the "login_config" preferences.
 */
public class LoginPreferences {

    private final SharedPreferences prefs;

    private LoginPreferences(Context context) {
        // Using the application context means the wrapper holds no reference to an activity.
        prefs = context.getApplicationContext().getSharedPreferences("login_config", Context.MODE_PRIVATE);
    }

    public static LoginPreferences getInstance(Context context) {
        return new LoginPreferences(context);
    }

    /**
     * The first of defaultValue is returned when the key is unset.
     */
    public String getString(String key, String... defaultValue) {
        // When no default is passed, an unset key gives null.
        return prefs.getString(key, defaultValue.length > 0 ? defaultValue[0] : null);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but a read made right after already sees the new
        // value in memory.
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}

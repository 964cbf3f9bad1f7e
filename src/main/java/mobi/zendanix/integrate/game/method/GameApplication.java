/*
 * Application subclass that sets up the crash handler and the game integration when the process
 * starts, then configures the Adjust SDK only if Constants.ADJUST_APPTOKEN is non-empty. The
 * Adjust app secret comes from an asset that is decrypted and parsed as JSON. Session tracking
 * relies on lifecycle callbacks that pass each Activity resume and pause on to Adjust.
 */
package mobi.zendanix.integrate.game.method;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;

import mobi.zendanix.integrate.crash.CrashHandler;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.util.AesUtil;
import mobi.zendanix.integrate.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GameApplication extends MultiDexApplication {

    /**
     * Parsed asset contents; this stays null when no app token is set or when the JSONObject
     * constructor throws.
     */
    protected JSONObject dataJson;

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.getInstance().init(this);
        GameMethod.getInstance(this).applicationInit(this);

        // The token is read after applicationInit returns, so a value assigned during that call is
        // the one used here.
        String appToken = Constants.ADJUST_APPTOKEN;

        if (!TextUtils.isEmpty(appToken)) {

            // DebugLog.debugEnabled chooses the sandbox environment; otherwise production is used.
            String environment =
                    DebugLog.debugEnabled? AdjustConfig.ENVIRONMENT_SANDBOX
                            : AdjustConfig.ENVIRONMENT_PRODUCTION;

            AdjustConfig config = new AdjustConfig(this, appToken, environment, true);

            // Change the log level.
            config.setLogLevel(LogLevel.VERBOSE);

            // The five secret parts default to 0 and are read in order. A missing key or malformed
            // JSON throws a JSONException, which leaves that part and each later one at 0. For
            // example, a missing info2 keeps secretId and info1 but passes 0 for info2 through
            // info4.
            int secretId = 0;
            int info1 = 0;
            int info2 = 0;
            int info3 = 0;
            int info4 = 0;
            String data = AesUtil.readDecryptedAsset(getApplicationContext(),"data.sm");
            try {
                dataJson = new JSONObject(data);
                secretId =Integer.parseInt(dataJson.getString("secretId"));
                info1 =Integer.parseInt(dataJson.getString("info1"));
                info2 =Integer.parseInt(dataJson.getString("info2"));
                info3 =Integer.parseInt(dataJson.getString("info3"));
                info4 =Integer.parseInt(dataJson.getString("info4"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            DebugLog.debugLog(data);
            config.setAppSecret(secretId,info1,info2,info3,info4);

            // Called after setAppSecret, so Adjust receives the finished config.
            Adjust.onCreate(config);

            // Set activity lifecycle callbacks to track session and subsession durations.
            registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        }
    }

    /**
     * This does not override attachBaseContext, so it runs only when something calls it; it
     * attaches base before installing MultiDex.
     */
    protected void attachMultiDex(Context base){
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Only resume and pause are forwarded. The callbacks are registered only inside the token
     * check, so no Adjust lifecycle calls happen without a token.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }
}

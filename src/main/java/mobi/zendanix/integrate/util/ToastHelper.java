/*
 * Shows a long, centered toast on the UI thread of a stored activity. The activity is a static
 * field shared by every caller, so setActivity must run before showToast, which otherwise throws
 * NullPointerException. A later setActivity call replaces the activity for everyone.
 */
package mobi.zendanix.integrate.util;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

public class ToastHelper {
    private static ToastHelper instance;
    private static Activity activity;

    public void setActivity(Activity activity1) {
        activity = activity1;
    }

    private ToastHelper() {
    }

    public static ToastHelper getInstance() {
        if (instance == null) {
            instance = new ToastHelper();
        }
        return instance;
    }

    public void showToast(final String message) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
}

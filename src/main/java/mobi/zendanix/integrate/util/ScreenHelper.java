/*
 * adapt does all the work: it forces font scale 1.0 on the context's resources and, for an
 * activity, sets the full-screen window flag.
 */
package mobi.zendanix.integrate.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.WindowManager;

/**
 * Screen setup applied before a dialog builds its window or content, and again after one closes:
 * text at font scale 1.0 whatever the system setting (as BaseDialog does), and an activity's
 * window kept full screen. Every name below does the same.
 */
public class ScreenHelper {

    public static void adapt(Context context) {
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        // Skipped when the scale is already 1.0, so repeated calls do not push a configuration
        // update each time.
        if (config.fontScale != 1.0f) {
            // This changes the Configuration object the Resources returned, and
            // updateConfiguration makes the change apply to resources resolved afterwards; views
            // already inflated keep the sizes they were given.
            config.fontScale = 1.0f;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        // Only an Activity has a window to change; any other context gets just the font change.
        if (context instanceof Activity) {
            ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void init(Context context) {
        adapt(context);
    }

    public static void setupScreen(Activity activity) {
        adapt(activity);
    }

    public static void adaptScreen(Activity activity) {
        adapt(activity);
    }

    public static void applyFullScreen(Activity activity) {
        adapt(activity);
    }

    public static void applyScreenSettings(Activity activity) {
        adapt(activity);
    }
}

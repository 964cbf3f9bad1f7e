// Stand-in for the TapDB game tracker: keeps the app id, channel and version given, and whether the game is in the foreground.
package com.xindong.tyrantdb;

import android.app.Activity;

public class TyrantdbGameTracker {
    public static String appId;
    public static String channel;
    public static String gameVersion;
    public static boolean resumed;

    /**
     * requestPermission is ignored, so no permission is ever asked here.
     */
    public static void init(Activity activity, String appId, String channel, String gameVersion, boolean requestPermission) {
        TyrantdbGameTracker.appId = appId;
        TyrantdbGameTracker.channel = channel;
        TyrantdbGameTracker.gameVersion = gameVersion;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public static void onResume(Activity activity) {
        resumed = true;
    }

    public static void onStop(Activity activity) {
        resumed = false;
    }
}

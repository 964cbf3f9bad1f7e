// Stand-in for the Facebook SDK's FacebookSdk: remembers the application id (manifest meta-data com.facebook.sdk.ApplicationId, else the package name).
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class FacebookSdk {
    private static String applicationId;

    public static void sdkInitialize(Context context) {
        // This stub falls back to the package name, unlike the SDK, which throws a
        // FacebookException when no application id is set.
        applicationId = context.getPackageName();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("com.facebook.sdk.ApplicationId") != null) {
                applicationId = info.metaData.getString("com.facebook.sdk.ApplicationId");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    public static String getApplicationId() {
        return applicationId;
    }
}

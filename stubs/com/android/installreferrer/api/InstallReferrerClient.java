// Stand-in for the Play Install Referrer client: answers with the referrer a test (or the install broadcast) recorded, else an organic install.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InstallReferrerClient {

    public interface InstallReferrerResponse {
        int OK = 0;
        int SERVICE_UNAVAILABLE = 1;
        int FEATURE_NOT_SUPPORTED = 2;
    }

    private static String referrer = "utm_source=google-play&utm_medium=organic";
    private static long clickSeconds;

    /** Records the referrer the store would report for this install, as if its link was clicked now. */
    public static void setInstallReferrer(String installReferrer) {
        referrer = installReferrer;
        clickSeconds = System.currentTimeMillis() / 1000;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    private long installBeginSeconds = -1;

    public void startConnection(final InstallReferrerStateListener listener) {
        // In this stub the install-begin time is when the connection was made, unlike the store,
        // which reports when the install began.
        installBeginSeconds = System.currentTimeMillis() / 1000;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK));
    }

    public ReferrerDetails getInstallReferrer() {
        if (installBeginSeconds < 0) {
            throw new IllegalStateException("Not connected");
        }
        return new ReferrerDetails(referrer, clickSeconds, installBeginSeconds);
    }

    public void endConnection() {
        installBeginSeconds = -1;
    }
}

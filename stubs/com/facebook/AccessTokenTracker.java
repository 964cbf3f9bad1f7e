// Stand-in for the Facebook SDK's AccessTokenTracker: told of each change of the current token while tracking.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is told of changes until startTracking is called, unlike the SDK, whose constructor
 * starts tracking at once.
 */
public abstract class AccessTokenTracker {
    private static final List<AccessTokenTracker> tracking = new ArrayList<>();

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        if (!tracking.contains(this)) {
            tracking.add(this);
        }
    }

    public void stopTracking() {
        tracking.remove(this);
    }

    static void notifyChanged(AccessToken oldToken, AccessToken newToken) {
        for (AccessTokenTracker t : new ArrayList<>(tracking)) {
            t.onCurrentAccessTokenChanged(oldToken, newToken);
        }
    }
}

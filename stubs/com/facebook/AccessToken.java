// Stand-in for the Facebook SDK's AccessToken: the current login's token, user, application and permissions.
package com.facebook;

import java.util.Collections;
import java.util.Set;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Set<String> permissions;
    private final long expiresAt;

    public AccessToken(String token, String applicationId, String userId, Set<String> permissions, long expiresAt) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.permissions = permissions;
        this.expiresAt = expiresAt;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Replaces the current token and tells the tracking AccessTokenTrackers. */
    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        current = token;
        // This stub notifies trackers even when the token is unchanged or both tokens are null,
        // unlike the SDK, which tells trackers only of a real change.
        AccessTokenTracker.notifyChanged(old, token);
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    /** The stand-in's test user grants every permission asked. */
    public Set<String> getDeclinedPermissions() {
        return Collections.emptySet();
    }
}

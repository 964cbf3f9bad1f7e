// Stand-in for the Facebook SDK's LoginManager: starts a login screen for the local test user (or the user its answer names in "userId"); its activity result (fed to the CallbackManager) sets the current AccessToken.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.UUID;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    public static final String TEST_USER_ID = "100000000000001";
    private static final LoginManager instance = new LoginManager();

    private Collection<String> requested = new ArrayList<>();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                // In this stub the token grants every requested permission and always expires 60
                // days on (60 × 24 × 3600 × 1000 ms), unlike the SDK, which takes both from the
                // login's answer.
                AccessToken token = new AccessToken("EAA" + UUID.randomUUID().toString().replace("-", ""), FacebookSdk.getApplicationId(),
                        data != null && data.hasExtra("userId") ? data.getStringExtra("userId") : TEST_USER_ID, new HashSet<>(requested), System.currentTimeMillis() + 60L * 24 * 3600 * 1000);
                AccessToken.setCurrentAccessToken(token);
            }
            CallbackManager.answer(callback, resultCode, new LoginResult(),
                    new FacebookAuthorizationException("Login failed with result " + resultCode));
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        requested = new ArrayList<>(permissions);
        // This stub launches a custom action, unlike the SDK's Facebook app or web dialog, so an
        // activity must handle it or Android throws ActivityNotFoundException.
        activity.startActivityForResult(new Intent("com.facebook.stub.LOGIN")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions)), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}

// Stand-in for the Facebook SDK's LoginButton: a click logs in through LoginManager with the button's permission and callback.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

public class LoginButton extends Button {
    private String permission;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes one permission, unlike the library's, which also accepts several or a list.
     */
    public void setReadPermissions(String permission) {
        this.permission = permission;
    }

    public void registerCallback(final CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        setOnClickListener(v -> {
            LoginManager.getInstance().registerCallback(callbackManager, callback);
            LoginManager.getInstance().logInWithReadPermissions((Activity) getContext(), Collections.singletonList(permission));
        });
    }
}

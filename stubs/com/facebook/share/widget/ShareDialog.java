// Stand-in for the Facebook SDK's ShareDialog: starts a share screen carrying the link and hashtag; its activity result (fed to the CallbackManager) answers the callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 64207;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        // Only ShareLinkContent gives true here, while the real check also accepts other content
        // kinds, such as photos, when the device supports them.
        return contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> CallbackManager.answer(callback, resultCode,
                new Sharer.Result(), new FacebookException("Share failed with result " + resultCode)));
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent("com.facebook.stub.SHARE").putExtra("url", String.valueOf(content.getContentUrl()));
        if (content.getShareHashtag() != null) {
            intent.putExtra("hashtag", content.getShareHashtag().getHashtag());
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}

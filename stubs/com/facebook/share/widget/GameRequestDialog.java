// Stand-in for the Facebook SDK's GameRequestDialog: starts a request screen; its activity result (fed to the CallbackManager, with the chosen friends' ids as extra "to") answers the callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GameRequestDialog {
    public static final int REQUEST_CODE = 64213;
    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
            List<String> to = data == null ? null : data.getStringArrayListExtra("to");
            // The request id is a random number made here, while the real SDK takes it from
            // Facebook's reply to the request.
            CallbackManager.answer(callback, resultCode,
                    new Result(String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits())), to == null ? new ArrayList<>() : to),
                    new FacebookException("Game request failed with result " + resultCode));
        });
    }

    public void show(GameRequestContent content) {
        activity.startActivityForResult(new Intent("com.facebook.stub.GAME_REQUEST")
                .putExtra("message", content.getMessage()).putExtra("title", content.getTitle()), REQUEST_CODE);
    }

    public static class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}

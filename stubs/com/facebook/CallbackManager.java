// Stand-in for the Facebook SDK's CallbackManager: routes activity results to the login, share or request callback registered for the request code.
package com.facebook;

import android.content.Intent;
import android.util.SparseArray;

public class CallbackManager {

    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final SparseArray<ResultHandler> handlers = new SparseArray<>();

    public void register(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }

    /** Answers a Facebook screen's result: OK is success, cancelled is cancel, anything else an error. */
    public static <T> void answer(FacebookCallback<T> callback, int resultCode, T success, FacebookException error) {
        if (resultCode == android.app.Activity.RESULT_OK) {
            callback.onSuccess(success);
        } else if (resultCode == android.app.Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError(error);
        }
    }
}

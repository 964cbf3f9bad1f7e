/*
 * Reports a share's outcome: success, failure with a code and a message, or cancel.
 */
package mobi.zendanix.integrate.game;

public interface GameSDKFacebookShareListener {
    void onShareSuccess();

    void onShareFailed(int code, String msg);

    void onShareCancel();
}

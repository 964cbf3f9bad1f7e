/*
 * Reports an invite's outcome: success with a number, failure, or cancel.
 */
package mobi.zendanix.integrate.game;

public interface GameSDKFacebookInviteListener {
    void onInviteSuccess(int number);

    void onInviteFailed(int code, String msg);

    void onInviteCancel();
}

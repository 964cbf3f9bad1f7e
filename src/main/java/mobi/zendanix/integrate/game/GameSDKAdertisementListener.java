/*
 * Callback for a rewarded advertisement: success, or failure with a message.
 */
package mobi.zendanix.integrate.game;

public interface GameSDKAdertisementListener {
    void onRewardFailed(String msg);

    void onRewardSuccess();
}

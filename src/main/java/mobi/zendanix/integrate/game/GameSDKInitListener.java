/*
 * Reports whether initialisation succeeded or failed with a code and a message.
 */
package mobi.zendanix.integrate.game;

public interface GameSDKInitListener {
    void onInitSuccess();

    void onInitFailed(int code, String msg);
}

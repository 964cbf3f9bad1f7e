/*
 * Receives the integer id of the pay channel that was selected.
 */
package mobi.zendanix.integrate.game;

public interface GameSDKPayChannelSelectListener {
    void onSelectedPayChannel(int channel);
}

/*
 * Receives a single integer count through getCount.
 */
package mobi.zendanix.integrate.game;

public interface GameSDKFBGetLikeCountListener {
    void getCount(int count);
}

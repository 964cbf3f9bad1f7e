/*
 * Receives the goods list on success, or a message on failure.
 */
package mobi.zendanix.integrate.game;

import java.util.List;

public interface GameSDKGoodsListener {
    void onGoodsSuccess(List<GoodsInfo> goodsList);

    void onGoodsFailed(String msg);
}

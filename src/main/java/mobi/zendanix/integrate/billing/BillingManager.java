/*
 * Wraps one Google Play BillingClient behind a shared instance that must be configured before use.
 * The caller sets the context and the four listeners, then calls startConnections, which builds
 * the client with the purchase listener and posts a connection attempt. Every later query or
 * consume call reports only through the stored listeners. queryMode records whether the last
 * details query asked for one product or for a list.
 */
package mobi.zendanix.integrate.billing;

import android.content.Context;
import android.os.Handler;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import mobi.zendanix.integrate.util.DebugLog;

/**
 * {@link BillingManager}封装和管理{@link com.android.billingclient.api.BillingClient} 之间的连接。
 */
public class BillingManager {

    /**
     * Created on the first getInstance call; each setter returns this same object so calls can be
     * chained.
     */
    private static BillingManager instance;
    private BillingManager(){

    }

    public static BillingManager getInstance(){
        if(instance==null) instance = new BillingManager();
        return instance;
    }

    private BillingClient billingClient;
    private PurchasesUpdatedListener purchasesListener;
    private BillingClientStateListener stateListener;
    private ConsumeResponseListener consumeListener;
    private SkuDetailsResponseListener skuDetailsListener;

    /**
     * Only the mode 2 path of connectToBillingService reads or advances this, and nothing resets
     * it.
     */
    private int connectRetryCount = 0;//连接数

    /**
     * Set to 0 by querySkuDetails and 1 by querySkuDetailsForAll, so the details listener can tell
     * which query answered; a new query overwrites it even if the earlier answer has not arrived
     * yet.
     */
    public int queryMode = 0;//查询模式

    private Context context;

    public void setContext(Context context){
        this.context = context;
    }

    public void startConnections(int mode) {
        DebugLog.debugLog("startDataSourceConnections");
        initBillingClient(mode);
    }

    /**
     * The builder takes the context and purchase listener at this point, so setContext and
     * setPurchasesUpdatedListener must come first; a purchase listener set later never reaches
     * this client.
     */
    private void initBillingClient(int mode) {
        // Setup Billing Lifecycle
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases()
                .setListener(purchasesListener).build();
        connectToBillingService(mode);
    }

    /**
     * Returns true only when a connection attempt was posted. Example: in mode 2 with the counter
     * at 0 and the client not ready, an attempt is posted, true is returned and the counter stays
     * 0; with the client already ready, the counter becomes 1 and false is returned. Modes other
     * than 1 and 2 return false.
     */
    public Boolean connectToBillingService(int mode) {
        DebugLog.debugLog("connectToPlayBillingService :" + String.valueOf(connectRetryCount));
        boolean connectSuccess = true;
        if (mode == 1) {
            //如果没有连接上，就经常连接连接
            if (!billingClient.isReady()) {
                // The Handler binds to the calling thread's Looper, so the caller needs one; the
                // zero delay still defers startConnection to a later pass of that loop, and
                // stateListener is read only then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        billingClient.startConnection(stateListener);
                    }
                }, 0);
            } else {
                connectSuccess = false;
            }
        } else if (mode == 2) {
            //表示只连接2次
            if (connectRetryCount < 2) {
                if (!billingClient.isReady()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            billingClient.startConnection(stateListener);
                        }
                    }, 0);
                } else {
                    connectRetryCount++;
                    connectSuccess = false;
                }
            } else {
                connectSuccess = false;
            }
        } else {
            connectSuccess = false;
        }
        return connectSuccess;
    }

    /**
     * Starts no purchase flow itself; it only requests the product's details, which arrive at the
     * details listener.
     */
    public void purchase(String productId) {
        DebugLog.debugLog("发起Gooogle支付");
        querySkuDetails(productId);
    }

    public void consumePurchase(String purchaseToken) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken)
                .build();

        billingClient.consumeAsync(consumeParams, consumeListener);
    }

    /**
     * Issues one asynchronous consume per purchase, so the consume listener is called once per
     * token.
     */
    private void consumeConsumablePurchases(List<Purchase> purchases) {
        DebugLog.debugLog("handleConsumablePurchasesAsync called");
        for (Purchase purchase : purchases) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.consumeAsync(consumeParams, consumeListener);
        }
    }

    public void queryPurchases() {
        DebugLog.debugLog("queryPurchasesAsync called");
        // Everything returned for in-app products is consumed, whatever its purchase state.
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (purchasesResult != null && purchasesResult.getPurchasesList() != null) {
            DebugLog.debugLog("PurchasesList size:" + String.valueOf(purchasesResult.getPurchasesList().size()));
            consumeConsumablePurchases(purchasesResult.getPurchasesList());
        }
    }

    public void querySkuDetails(String productId) {
        queryMode = 0;
        DebugLog.debugLog("查询商品信息:" + productId);
        // A null id is logged and ignored, though queryMode has already been set to 0.
        if (productId == null) {
            DebugLog.debugLog("productId is null");
            return;
        }
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        DebugLog.debugLog("querySkuDetailsAsync");
        billingClient.querySkuDetailsAsync(params.build(), skuDetailsListener);
    }

    public void querySkuDetailsForAll(List<String> skuList) {
        queryMode = 1;
        DebugLog.debugLog("selectAllGoods");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), skuDetailsListener);
    }

    /**
     * Returns null when no client has been built, an empty list when the client is not ready, and
     * otherwise only purchases in the PURCHASED state, leaving pending ones out. The purchase
     * query runs twice, once for the null check and once for the loop.
     */
    public List<Purchase> getPurchasedProducts() {
        List<Purchase> purchasedlist = new ArrayList<>();
        if (billingClient == null) {
            return null;
        }
        if (billingClient.isReady()) {
            if (billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList() != null) {
                DebugLog.debugLog("获取商品列表不为空");
                for (Purchase purchase : billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList()) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        purchasedlist.add(purchase);
                    }
                }
            } else {
                DebugLog.debugLog("获取商品列表为空");
            }
        }
        return purchasedlist;
    }

    public BillingManager setPurchasesUpdatedListener(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
        return instance;
    }

    public BillingManager setBillingClientStateListener(BillingClientStateListener listener) {
        this.stateListener = listener;
        return instance;
    }

    public BillingManager setConsumeResponseListener(ConsumeResponseListener listener) {
        this.consumeListener = listener;
        return instance;
    }

    public BillingManager setSkuDetailsResponseListener(SkuDetailsResponseListener listener) {
        this.skuDetailsListener = listener;
        return instance;
    }

    public BillingClient getBillingClient(){
        return billingClient;
    }
}

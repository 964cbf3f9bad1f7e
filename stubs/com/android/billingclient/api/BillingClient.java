// Stand-in for the Play Billing library's client: products come from stubs/store-catalog.json, purchases are unpaid unless a test sets the next one paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public interface SkuType {
        String INAPP = "inapp";
    }

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** The purchases the store holds for this device, until consumed. */
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean nextPurchasePaid;

    /** Test-only: the next launchBillingFlow completes as paid instead of being cancelled. */
    public static void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds with no checks in this stub, unlike the library's build, which throws
         * IllegalArgumentException when no listener was set or pending purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // In this stub the connection always succeeds and ready is true before the callback runs,
        // so onBillingServiceDisconnected is never called, unlike the library, which binds to the
        // Play service asynchronously and can fail or drop.
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener l) {
        if (!ready) {
            main.post(() -> l.onSkuDetailsResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected"), null));
            return;
        }
        final List<SkuDetails> found = new ArrayList<>();
        BillingResult result;
        try {
            JSONArray catalog = new JSONArray(new String(Files.readAllBytes(new File(System.getProperty("user.dir"), "stubs/store-catalog.json").toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < catalog.length(); i++) {
                JSONObject item = catalog.getJSONObject(i);
                if (params.skus.contains(item.getString("productId"))) {
                    found.add(new SkuDetails(item.getString("productId"), item.getString("price"), item.getString("currency")));
                }
            }
            result = new BillingResult(BillingResponseCode.OK, "");
        } catch (Exception e) {
            result = new BillingResult(BillingResponseCode.ERROR, "Store catalogue unreadable: " + e.getMessage());
        }
        final BillingResult r = result;
        main.post(() -> l.onSkuDetailsResponse(r, r.getResponseCode() == BillingResponseCode.OK ? found : null));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        BillingResult result;
        List<Purchase> purchases = null;
        if (!ready) {
            result = new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected");
        } else if (find(sku, null) != null) {
            result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned");
        } else if (!nextPurchasePaid) {
            result = new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled the purchase");
        } else {
            nextPurchasePaid = false;
            Purchase purchase = newPurchase(sku, params);
            synchronized (owned) {
                owned.add(purchase);
            }
            purchases = new ArrayList<>();
            purchases.add(purchase);
            result = new BillingResult(BillingResponseCode.OK, "");
        }
        final BillingResult r = result;
        final List<Purchase> list = purchases;
        main.post(() -> listener.onPurchasesUpdated(r, list));
        return new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED, "");
    }

    private Purchase newPurchase(String sku, BillingFlowParams params) {
        String token = UUID.randomUUID().toString();
        try {
            String json = new JSONObject()
                    .put("orderId", "GPA." + Math.abs(UUID.randomUUID().getLeastSignificantBits()))
                    .put("packageName", context.getPackageName())
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", token)
                    .put("obfuscatedAccountId", params.obfuscatedAccountId)
                    .put("obfuscatedProfileId", params.obfuscatedProfileId)
                    .toString();
            // The signature is the SHA-256 digest of the JSON, so a server can check it was not altered.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            // Play signs the purchase JSON with the developer's RSA key, unlike this stub's plain
            // digest, so a check against the app's public key fails on these purchases.
            return new Purchase(sku, json, Base64.encodeToString(digest, Base64.NO_WRAP), token);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener l) {
        final String token = params.purchaseToken;
        Purchase purchase = find(null, token);
        final BillingResult result;
        if (purchase != null) {
            synchronized (owned) {
                owned.remove(purchase);
            }
            result = new BillingResult(BillingResponseCode.OK, "");
        } else {
            result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user");
        }
        main.post(() -> l.onConsumeResponse(result, token));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (owned) {
            // This stub ignores skuType and returns every owned purchase, unlike the library,
            // which returns only purchases of the given type.
            return new Purchase.PurchasesResult(new ArrayList<>(owned));
        }
    }

    private static Purchase find(String sku, String token) {
        synchronized (owned) {
            for (Purchase p : owned) {
                if (p.getPurchaseToken().equals(token) || p.sku.equals(sku)) {
                    return p;
                }
            }
        }
        return null;
    }
}

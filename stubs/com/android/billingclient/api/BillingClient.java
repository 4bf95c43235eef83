// Stand-in for Google Play Billing's client (billing 4.0's BillingClient, whose own client binds to the Play
// Store's service, which is absent here). It answers the store's products from its own table (the coin packs
// the coin shop lists: price, and coins in the description as the shop reads them) and every purchase unpaid
// (BILLING_UNAVAILABLE); it holds no purchases.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** The store's products: sku to its details (SkuDetails JSON). */
    static final Map<String, String> PRODUCTS = new LinkedHashMap<>();

    static {
        Object[][] packs = {{"1001", 60, 990000L}, {"1002", 300, 4990000L}, {"1003", 980, 14990000L},
                {"1004", 1980, 29990000L}, {"1005", 3280, 49990000L}, {"1006", 6480, 99990000L}};
        for (Object[] p : packs) {
            try {
                long micros = (Long) p[2];
                PRODUCTS.put((String) p[0], new JSONObject().put("productId", p[0]).put("type", SkuType.INAPP)
                        .put("price", String.format(java.util.Locale.US, "$%.2f", micros / 1e6)).put("price_amount_micros", micros)
                        .put("price_currency_code", "USD").put("title", p[1] + " coins").put("description", String.valueOf(p[1]))
                        .toString());
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored and nothing binds to the Play Store, unlike the real builder, whose
     * client uses it to reach the billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    /** Answers on the main thread, as the store's client does. */
    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Marks the client ready at once and always reports OK; the real call binds to the Play
     * service and can report a failed setup or a later disconnect.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            String json = PRODUCTS.get(sku);
            try {
                if (json != null && new JSONObject(json).getString("type").equals(params.getSkuType())) {
                    found.add(new SkuDetails(json));
                }
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    /** Every purchase answers unpaid: the store can't take a payment here. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult unpaid = result(BillingResponseCode.BILLING_UNAVAILABLE, "no store to pay in");
        if (listener != null) {
            post(() -> listener.onPurchasesUpdated(unpaid, null));
        }
        return unpaid;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), new ArrayList<>());
    }

    /**
     * Always answers ITEM_NOT_OWNED and echoes the token back, whatever the token is;
     * acknowledgePurchase below answers the same way.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        post(() -> responseListener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "not owned"), params.getPurchaseToken()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        post(() -> responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "not owned")));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Does nothing, and build() here checks neither this call nor a listener, whereas Play
         * Billing 4's build() throws without either.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}

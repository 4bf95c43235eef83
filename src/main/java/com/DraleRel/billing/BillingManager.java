/*
 * Wraps the Play Billing client as one shared instance for in-app products and subscriptions.
 * Callers set SKU arrays, an account id and listeners, then call init. init builds the client once
 * and either queries at once or starts a connection whose setup callback runs the same queries.
 * Every query first calls ensureConnected, which is true only when the client is already ready;
 * otherwise it starts a connection and the caller's work is dropped, reported as an error or
 * answered with null. Purchases found by query or returned from a purchase flow are consumed
 * (in-app) or acknowledged (subscriptions) while autoAcknowledge is set.
 */
package com.DraleRel.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingManager {
    private BillingClient billingClient;
    private BillingClient.Builder builder;

    /**
     * Both arrays start empty and the setters replace them only with non-empty arrays, so they are
     * never null when queries read them.
     */
    private String[] inAppSkus = new String[0];
    private String[] subsSkus = new String[0];
    private String accountId;
    /**
     * One listener of each kind at most; every callback checks for null before using it, and reset
     * clears all three.
     */
    private ConnectionListener connectionListener;
    private SkuDetailsQueryListener skuDetailsListener;
    private PurchaseListener purchaseListener;
    /**
     * Starts true and no method here changes it. While set, every purchase that arrives is
     * consumed or acknowledged automatically by its SKU type.
     */
    private boolean autoAcknowledge = true;

    /**
     * Eager singleton created when the class loads, so getInstance needs no locking.
     */
    private static final BillingManager instance = new BillingManager();

    public static BillingManager getInstance() {
        return instance;
    }

    private BillingManager() {

        inAppSkus = new String[0];
        subsSkus = new String[0];

        // The builder is still null at this point, so reset only clears the listener fields.
        reset();
    }

    /**
     * @param accountId 用户订阅后绑定的唯一标识符
     */
    public BillingManager setAccountId(String accountId) {
        this.accountId = accountId;
        return instance;
    }

    /**
     * @param inAppSkus 所有内购商品的id列表
     */
    public BillingManager setInAppSkus(String[] inAppSkus) {

        // A null or empty array is ignored and the previous list stays. Otherwise the values are
        // copied element by element into a new array, so later changes to the caller's array do
        // not reach the queries.
        if(inAppSkus!=null&&inAppSkus.length>0) {
            this.inAppSkus = new String[inAppSkus.length];
            for (int i=0;i<inAppSkus.length;i++){
                this.inAppSkus[i] = inAppSkus[i];
            }
        }

        return instance;
    }

    public BillingManager setSubsSkus(String[] subsSkus) {
        // Same rule as setInAppSkus: a null or empty array keeps the old list.
        if(subsSkus!=null&&subsSkus.length>0) {
            this.subsSkus = new String[subsSkus.length];
            for (int i=0;i<subsSkus.length;i++){
                this.subsSkus[i] = subsSkus[i];
            }
        }

        return instance;
    }

    /**
     * Builds the client on the first call only, with pending purchases enabled and
     * PurchaseUpdateHandler receiving purchase results; the context matters only on that call. If
     * the client is already ready, it queries details and owned purchases for both SKU types right
     * away. If not, ensureConnected starts the connection and its setup callback runs the same
     * four queries.
     */
    public BillingManager init(Context context) {

        if(billingClient==null) {
            synchronized (instance) {
                if(billingClient==null) {
                    builder = BillingClient.newBuilder(context);
                    billingClient = builder
                            .enablePendingPurchases()
                            .setListener(new PurchaseUpdateHandler())
                            .build();
                }else {
                    builder.setListener(new PurchaseUpdateHandler());
                }
            }
        } else {
            builder.setListener(new PurchaseUpdateHandler());
        }

        // Holding the singleton's lock makes concurrent init calls check readiness and run the
        // queries one after another.
        synchronized (instance) {
            if (ensureConnected()) {
                LogUtils.d("vip","mGoogleBillingUtil.startConnection() query...");
                queryInAppSkuDetails();
                queryInAppPurchases();
                querySubsSkuDetails();
                querySubsPurchases();
            }
        }

        return instance;
    }

    /**
     * Returns true only when the client is ready now. Otherwise it calls startConnection and
     * returns false at once, even if that connection later succeeds. Each call made while not
     * ready starts another connection attempt.
     */
    public boolean ensureConnected() {
        if (billingClient == null) {
            logError("初始化失败:mBillingClient==null");
            return false;
        }

        if (billingClient.isReady()) {
            return true;
        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult result) {
                    // On setup success the same four queries run again, so detail lookups and
                    // purchase handling that were dropped while disconnected are redone;
                    // connectionListener then hears of the success.
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        LogUtils.d("vip","onBillingSetupFinished...");
                        queryInAppSkuDetails();
                        queryInAppPurchases();
                        querySubsSkuDetails();
                        querySubsPurchases();
                        if (connectionListener != null) {
                            connectionListener.onSetupSuccess();
                        }
                    } else {
                        LogUtils.d("vip","初始化失败:onSetupFail:code=" + result.getResponseCode());
                        if (connectionListener != null) {
                            connectionListener.onSetupFail(result.getResponseCode());
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    if (connectionListener != null) {
                        connectionListener.onDisconnected();
                    }
                    logError("初始化失败:onBillingServiceDisconnected");
                }
            });
        }

        return false;
    }

    /**
     * 查询所有应用内商品的详细信息
     */
    public void queryInAppSkuDetails() {
        querySkuDetails(BillingClient.SkuType.INAPP);
    }

    /**
     * 查询所有订阅的详细信息
     */
    public void querySubsSkuDetails() {
        querySkuDetails(BillingClient.SkuType.SUBS);
    }

    /**
     * Runs only if already connected. If not, the connection started by runIfConnected reruns both
     * detail queries from its setup callback. The SKU list matches the requested type, and the
     * handler keeps that type so onQuerySuccess can say which list arrived.
     */
    private void querySkuDetails(final String skuType) {
        LogUtils.d("vip","queryInventory " + skuType);
        runIfConnected(new Runnable() {
            @Override
            public void run() {
                if (billingClient == null) {
                    if (skuDetailsListener != null) {
                        skuDetailsListener.onQueryError();
                    }
                    return;
                }

                List<String> skuList = new ArrayList<>();
                if (skuType.equals(BillingClient.SkuType.INAPP)) {
                    Collections.addAll(skuList, inAppSkus);
                } else if (skuType.equals(BillingClient.SkuType.SUBS)) {
                    Collections.addAll(skuList, subsSkus);
                }

                SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                builder.setSkusList(skuList).setType(skuType);
                // 查询商店中目前可用的商品的详细信息
                billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseHandler(skuType));
            }
        });
    }

    /**
     * 发起购买请求，从应用内商品列表中选择购买一个商品
     *
     * @param activity   activity
     * @param skuDetails skuDetails
     * @param orderId    订单id
     */
    public void purchaseProduct(Activity activity, SkuDetails skuDetails, String orderId) {
        // Identical to purchaseSubscription: the product type comes from skuDetails itself, not
        // from which method is called.
        startPurchaseFlow(activity, skuDetails, orderId);
    }

    /**
     * 发起购买订阅请求，从订阅商品列表中选择购买一个订阅商品
     *
     * @param activity   activity
     * @param skuDetails skuDetails
     * @param orderId    订单id
     */
    public void purchaseSubscription(Activity activity, SkuDetails skuDetails, String orderId) {
        startPurchaseFlow(activity, skuDetails, orderId);
    }

    /**
     * 发起购买请求
     *
     * @param activity   activity
     * @param skuDetails skuDetails
     * @param orderId    订单号
     */
    private void startPurchaseFlow(Activity activity, SkuDetails skuDetails, String orderId) {
        // A null client, or one not ready yet, gets onPurchaseError instead of a launch. When it
        // is not ready, the call also starts a connection, so a retry after onSetupSuccess can
        // succeed.
        if (billingClient == null) {
            if (purchaseListener != null) {
                purchaseListener.onPurchaseError();
            }
            return;
        }

        if (ensureConnected()) {

            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .setObfuscatedAccountId(accountId)
                    .setObfuscatedProfileId(buildDeveloperPayload(orderId))
                    .build();
            billingClient.launchBillingFlow(activity, flowParams);
        }else {
            if (purchaseListener != null) {
                purchaseListener.onPurchaseError();
            }
        }
    }

    /**
     * Consuming an in-app purchase lets the same product be bought again; the result goes to
     * ConsumeListener, and a null client makes the call do nothing.
     */
    public void consumePurchase(String purchasesToken, String sku) {
        LogUtils.d("vip","consumeAsync " + sku + " " + purchasesToken);

        if (billingClient == null) return;

        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchasesToken)
                .build();

        billingClient.consumeAsync(consumeParams, new ConsumeListener());
    }

    public void acknowledgePurchase(String purchasesToken) {

        // Play refunds purchases that stay unacknowledged for three days; the result reaches
        // AcknowledgeListener, which only logs it, so callers get no acknowledge outcome.
        if(billingClient==null) return;

        LogUtils.d("vip","acknowledgePurchase " + accountId);

        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchasesToken)
                .build();

        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgeListener());
    }

    private class ConsumeListener implements ConsumeResponseListener {

        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

            // Only successful consumes are sent as a stat, but the purchase listener receives
            // every response code.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                StatDispatcher.dispatch("payment_consume",
                        new StatEntity(String.valueOf(billingResult.getResponseCode()),purchaseToken));
            }

            if (purchaseListener != null) {
                purchaseListener.onConsumeResult(billingResult.getResponseCode());
            }
            LogUtils.d("vip","onConsumeResponse " + billingResult.getResponseCode());
        }
    }

    private class AcknowledgeListener implements AcknowledgePurchaseResponseListener {

        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if(billingResult!=null) {
                LogUtils.d("vip", "onAcknowledgePurchaseResponse " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
            }

        }
    }

    /**
     * 查询已经购买的商品以确定他们的当前状态
     */
    public List<Purchase> queryInAppPurchases() {
        return queryPurchases(BillingClient.SkuType.INAPP);
    }

    /**
     * 查询已经购买的商品以确定他们的当前状态
     */
    public List<Purchase> querySubsPurchases() {
        return queryPurchases(BillingClient.SkuType.SUBS);
    }

    /**
     * Synchronous lookup of the purchases the Play Store holds for one type. Returns null when the
     * client is missing, when it is not ready (a connection is started instead), or when the
     * response is not OK. Otherwise it returns the purchase list after starting consume or
     * acknowledge for each purchase. init and every successful setup run this for both types, so
     * owned items are processed at each connect.
     */
    private List<Purchase> queryPurchases(final String skuType) {
        if (billingClient == null) return null;

        if (!billingClient.isReady()) {
            ensureConnected();
        } else {

            // 根据商品SKU类型，返回符合条件的购买行为。
            Purchase.PurchasesResult purchasesResult =
                    billingClient.queryPurchases(skuType);

            if (purchasesResult != null && purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                LogUtils.d("vip","queryPurchases");

                List<Purchase> purchases = purchasesResult.getPurchasesList();

                // Consume and acknowledge run asynchronously, so the returned list still shows the
                // purchases as they were before that processing.
                if (autoAcknowledge&&purchases != null) {
                    LogUtils.d("vip","queryPurchases " + purchases.size());
                    for (Purchase purchase : purchases) {
                        LogUtils.d("vip","queryPurchases " + getSku(purchase));
                        if (skuType.equals(BillingClient.SkuType.INAPP)) {
                            consumePurchase(purchase.getPurchaseToken(), getSku(purchase));
                        } else if (skuType.equals(BillingClient.SkuType.SUBS)) {
                            acknowledgePurchase(purchase.getPurchaseToken());
                        }
                    }
                }

                return purchases;
            }
        }

        return null;
    }

    /**
     * Drops the task when not connected; only the setup callback in ensureConnected reruns the
     * detail queries later.
     */
    private void runIfConnected(Runnable runnable) {
        if (ensureConnected()) {
            runnable.run();
        }
    }

    private String getSkuType(String sku) {
        // Resolves a SKU against the configured arrays. An id in both arrays counts as INAPP, and
        // an unknown id gives null, which makes PurchaseUpdateHandler skip consuming and
        // acknowledging that purchase.
        if(Arrays.asList(inAppSkus).contains(sku)) {
            return BillingClient.SkuType.INAPP;
        }

        if(Arrays.asList(subsSkus).contains(sku)) {
            return BillingClient.SkuType.SUBS;
        }

        return null;
    }

    public BillingManager setSkuDetailsListener(SkuDetailsQueryListener listener) {
        // Replaces any earlier listener and returns the singleton so the setters can be chained.
        this.skuDetailsListener = listener;
        return instance;
    }

    public BillingManager setPurchaseListener(PurchaseListener listener) {
        this.purchaseListener = listener;
        return instance;
    }

    public BillingManager setConnectionListener(ConnectionListener listener) {
        connectionListener = listener;
        return instance;
    }

    public interface ConnectionListener {
        void onSetupSuccess();

        void onDisconnected();

        void onSetupFail(int code);
    }

    public interface PurchaseListener {
        void onPurchaseSuccess(List<Purchase> purchases);

        void onPurchaseError();

        void onConsumeResult(int code);

        void onPurchaseFail(int code,String message);
    }

    public interface SkuDetailsQueryListener {
        void onQuerySuccess(String skuType,List<SkuDetails> skuDetails);

        void onQueryError();

        void onQueryFail(int code);
    }

    /**
     * Clears all three listeners, so callbacks arriving afterwards are logged or skipped instead
     * of delivered.
     */
    public void reset() {
        purchaseListener = null;
        skuDetailsListener = null;
        connectionListener = null;
        if (builder != null) {
            builder.setListener(null);
        }
    }

    private static void logError(String error) {
        Log.e("GoogleBillingUtil", error);
    }

    /**
     * 透传给支付流程的订单信息
     */
    private String buildDeveloperPayload(String type) {

        // The order id is stored under "order_id"; if building the JSON throws, an empty string is
        // returned and the purchase still launches with an empty profile id.
        JSONObject developerPayload = new JSONObject();
        try {
            developerPayload.put("order_id",type);
            developerPayload.put("env","online");
        } catch (JSONException e) {
            LogUtils.d("vip",e.getMessage());
            return "";
        }

        return developerPayload.toString();
    }


    /**
     * Receives the outcome of every purchase flow. Without a purchaseListener it returns before
     * doing anything, so those purchases are neither consumed nor acknowledged here and are left
     * for a later queryPurchases. On OK with a purchase list, each purchase with a known SKU is
     * consumed or acknowledged. Any other result, including a user cancellation, goes to
     * onPurchaseFail with the code and debug message.
     */
    private class PurchaseUpdateHandler implements PurchasesUpdatedListener {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult,
                                          List<Purchase> purchases) {
            if (purchaseListener == null) {
                LogUtils.d("vip",
                        "警告:接收到购买回调，但购买商品接口为Null，请设置购买接口。eg:setOnPurchaseFinishedListener()");
                return;
            }

            LogUtils.d("vip","billingResult.getResponseCode() = " + billingResult.getResponseCode());

            // 正常购买完成
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                LogUtils.d("vip","onPurchasesUpdated OK");

                if(autoAcknowledge) {
                    for (Purchase purchase : purchases) {
                        String sku = getSku(purchase);
                        if (sku != null) {
                            String skuType = getSkuType(sku);
                            if (skuType != null) {
                                if (skuType.equals(BillingClient.SkuType.INAPP)) {
                                    consumePurchase(purchase.getPurchaseToken(),sku);
                                } else if (skuType.equals(BillingClient.SkuType.SUBS)) {
                                    acknowledgePurchase(purchase.getPurchaseToken());
                                }
                            }
                        }
                    }
                }
                // onPurchaseSuccess fires before the asynchronous consume or acknowledge finishes;
                // consume outcomes arrive separately through onConsumeResult.
                purchaseListener.onPurchaseSuccess(purchases);
            }
            else {
                purchaseListener.onPurchaseFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
            }
        }
    }

    /**
     * One handler per query keeps its SKU type, because both detail queries report through the
     * same listener and can finish in either order.
     */
    private class SkuDetailsResponseHandler implements SkuDetailsResponseListener {

        private String skuType;

        public SkuDetailsResponseHandler(String skuType) {
            this.skuType = skuType;
        }

        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
            if (skuDetailsListener == null) {
                logError("警告:接收到查询商品回调，但查询商品接口为Null，请设置购买接口。eg:setOnQueryFinishedListener()");
                return;
            }

            // A non-OK code, or OK with a null list, is reported as onQueryFail with that code.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && skuDetailsList != null) {
                skuDetailsListener.onQuerySuccess(skuType, skuDetailsList);
            } else {
                skuDetailsListener.onQueryFail(billingResult.getResponseCode());
            }
        }
    }

    /** the product of a purchase (one product a purchase here) */
    private static String getSku(Purchase purchase) {
        // Takes only the first SKU; a purchase with no SKUs yields an empty string, which matches
        // neither configured array, so getSkuType returns null for it.
        List<String> skus = purchase.getSkus();
        return skus == null || skus.isEmpty() ? "" : skus.get(0);
    }
}

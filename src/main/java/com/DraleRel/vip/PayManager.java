/*
 * Runs one purchase flow for the activity passed in. queryProducts configures the shared
 * BillingManager with this object's three listeners and with productType, which must already be
 * set to 1 for subscriptions or 2 for in-app items. SkuQueryListener fills skuDetailsMap and
 * launchPurchase raises the paying flag. PurchaseListener then logs an app event using the price
 * stored earlier by updatePrice and clears paying. Results reach the activity only if it
 * implements PayCallback. release resets billing, drops pending retries on handler and clears the
 * activity reference.
 */
package com.DraleRel.vip;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.DraleRel.R;
import com.DraleRel.billing.BillingManager;
import com.DraleRel.login.user.User;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;

public class PayManager {

    public final String TAG = "vip";

    //1：订阅商品，2：内购商品
    public int productType = 1;

    /**
     * Bound to the looper of the thread that runs the constructor. retryServerPayment posts
     * delayed retries on it, and release removes them all.
     */
    public Handler handler;

    public Purchase currentPurchase;//当前支付的商品
    public final int maxRetryCount = 5;//服务器支付最大重试次数
    /**
     * Only retryServerPayment changes this in the class, lowering it by one per call.
     * maxRetryCount - retryCount is the attempt number it reports.
     */
    public int retryCount = 5;//服务器支付剩余重试次数
    /**
     * Written only by SkuQueryListener.onQuerySuccess, keyed by SKU id. Entries are added or
     * replaced, never removed here.
     */
    public HashMap<String, SkuDetails> skuDetailsMap = new HashMap<>();//Sku详情
    /**
     * Stays null until updatePrice sees a positive micro amount. While it is null, a successful
     * purchase logs no app event.
     */
    public BigDecimal price;//支付方的价格，单位元
    public String currencyCode;//支付方货币
    public BillingManager billingHelper;//支付插件
    public Activity activity;
    /**
     * Set to true only after launchPurchase hands the SKU to an existing billingHelper.
     * finishPaying, onPayFailed and resetPaying set it back to false.
     */
    public boolean paying;//是否正在支付

    public PayCallback payCallback;

    /**
     * payCallback is captured only when the activity implements PayCallback. Otherwise every
     * notification below is dropped without error.
     */
    public PayManager(Activity activity) {
        this.activity = activity;
        if (activity instanceof PayCallback) {
            payCallback = (PayCallback) activity;
        }
        handler = new Handler();
    }

    /**
     * Null skus returns before billingHelper is touched. The account id is read from User at call
     * time. productType decides whether the SKUs are registered as subscriptions or as in-app
     * items, and the listeners applied to the configured helper come from the listener fields.
     * billingHelper then holds whatever init returns.
     */
    public void queryProducts(String[] skus) {
        if (skus == null) {
            return;
        }
        billingHelper = BillingManager.getInstance()
                .setAccountId(User.getInstance().getId())
                .setPurchaseListener(purchaseListener)
                .setSkuDetailsListener(skuQueryListener)
                .setConnectionListener(setupListener);
        if (productType == 1) {
            billingHelper = billingHelper.setSubsSkus(skus).init(AppContext.getContext());
        } else {
            billingHelper = billingHelper.setInAppSkus(skus).init(AppContext.getContext());
        }
    }

    /**
     * Before queryProducts has run, billingHelper is null, so nothing is launched and paying stays
     * false.
     */
    public void launchPurchase(Activity activity, SkuDetails details, String userId) {
        if (billingHelper != null) {
            billingHelper.purchaseProduct(activity, details, userId);
            paying = true;
        }
    }

    public void notifyProductsLoaded() {
        if (payCallback != null) {
            payCallback.onProductsLoaded();
        }
    }

    /**
     * removeCallbacksAndMessages(null) clears every pending runnable, so a retry already scheduled
     * by retryServerPayment never reaches onServerRetry. After activity is nulled,
     * createWaitingView and the toast helpers no longer have an activity to use.
     */
    public void release() {
        if (billingHelper != null) {
            billingHelper.reset();
        }
        handler.removeCallbacksAndMessages(null);
        activity = null;
    }

    public void finishPaying() {
        paying = false;
        if (payCallback != null) {
            payCallback.onPayFinished();
        }
    }

    public void onPayFailed(int resultCode, String msg) {
        paying = false;
        if (payCallback != null) {
            payCallback.onPayError(resultCode, msg);
        }
    }

    /**
     * Clears the flag without calling payCallback, unlike finishPaying and onPayFailed.
     */
    public void resetPaying() {
        paying = false;
    }

    public void consumePurchase(String token, String sku) {
        // The log line is written even when billingHelper is null and nothing is consumed.
        LogUtils.d(TAG, "consumeAsync " + sku + " " + token);
        if (billingHelper != null) {
            billingHelper.consumePurchase(token, sku);
        }
    }

    //支付结果的监听器
    public class PurchaseListener implements BillingManager.PurchaseListener {

        @Override
        public void onPurchaseSuccess(List<Purchase> purchases) {
            // Only the first purchase becomes currentPurchase. Its getOrderId() value is the order id for
            // the subscribe event; the id stays empty when the list is null or empty.
            LogUtils.d(TAG, "onPurchaseSuccess " + (purchases != null ? purchases.size() : 0));
            String orderID = "";
            if (purchases != null && purchases.size() > 0) {
                currentPurchase = purchases.get(0);
                orderID = currentPurchase.getOrderId();
            }
            //Facebook事件记录
            if (price != null && !TextUtils.isEmpty(currencyCode)) {
                // Type 2 is logged through logRevenue, and any other type through
                // logSubscribeEvent with the first purchase's order id.
                if (productType == 2) {
                    logRevenue(price, currencyCode);
                } else {
                    logSubscribeEvent(orderID, currencyCode, price.doubleValue());
                }
            }
            // Runs whether or not an event was logged, including for a null or empty purchase
            // list.
            finishPaying();
        }

        @Override
        public void onPurchaseFail(int responseCode, String loggerMsg) {
            LogUtils.d(TAG, "onPurchaseFail " + responseCode + " " + loggerMsg);
            onPayFailed(responseCode, loggerMsg);
        }

        @Override
        public void onPurchaseError() {
            LogUtils.d(TAG, "onPurchaseError ");
            // The stat is sent first. The toast is posted to the UI thread only when
            // isContextValid returns false for the activity, and paying is then cleared without
            // any PayCallback call.
            StatDispatcher.dispatch("reward_gpay_error", new StatEntity());
            if (!AndroidUtilsCompat.isContextValid((Context) activity)) {
                ThreadUtils.runOnUiThread(this::showPayErrorToast);
            }
            resetPaying();
        }

        private void showPayErrorToast() {
            ToastUtils.showLongToast(activity, R.string.vip_pay_error);
        }

        @Override
        public void onConsumeResult(int position) {
            if (payCallback != null) {
                payCallback.onTabClick(position);
            }
        }
    }

    //请求商品详情的监听器
    public class SkuQueryListener implements BillingManager.SkuDetailsQueryListener {
        @Override
        public void onQuerySuccess(String type, List<SkuDetails> skuDetailsList) {
            LogUtils.d(TAG, "onQuerySuccess skuType=" + type + " " + skuDetailsList.size());
            // Only results whose type matches productType are kept: "subs" when it is 1, "inapp"
            // otherwise. Other lists return before the map is touched.
            if (productType == 1) {
                if (!"subs".equals(type)) {
                    return;
                }
            } else {
                if (!"inapp".equals(type)) {
                    return;
                }
            }
            if (skuDetailsList != null && skuDetailsList.size() > 0) {
                LogUtils.d(TAG, "onQuerySuccess size=" + skuDetailsList.size());
                for (int i = 0; i < skuDetailsList.size(); i++) {
                    // Keyed by getSku(). A later entry with the same key replaces the earlier one.
                    skuDetailsMap.put(skuDetailsList.get(i).getSku(), skuDetailsList.get(i));
                }
                // Called once per accepted non-empty list. An empty or null list only logs.
                notifyProductsLoaded();
            } else {
                LogUtils.d(TAG, "onError");
            }
        }

        @Override
        public void onQueryFail(int responseCode) {
            LogUtils.d(TAG, "onQueryFail " + responseCode);
            // The stat carries the response code. The toast text is the error string plus a space
            // and the code; for example, code 3 appends " 3".
            StatDispatcher.dispatch("google_pay_fail",
                    new StatEntity(String.valueOf(responseCode)));
            if (!AndroidUtilsCompat.isContextValid((Context) activity)) {
                String toast = AppContext.getContext().getResources().getString(R.string.vip_pay_error) + " " + responseCode;
                ThreadUtils.runOnUiThread(() -> showQueryFailToast(toast));
            }
        }

        private void showQueryFailToast(String toast) {
            ToastUtils.showToast(activity, toast);
        }

        @Override
        public void onQueryError() {
            LogUtils.d(TAG, "onQueryError ");
            // Sends a fixed code string in place of a response code, because this path has none.
            StatDispatcher.dispatch("google_pay_fail",
                    new StatEntity("301"));
            if (!AndroidUtilsCompat.isContextValid((Context) activity)) {
                ThreadUtils.runOnUiThread(() -> showQueryErrorToast());
            }
        }

        private void showQueryErrorToast() {
            ToastUtils.showToast(activity, R.string.vip_pay_error);
        }
    }

    //插件安装的监听器
    public class SetupListener implements BillingManager.ConnectionListener {
        @Override
        public void onSetupSuccess() {
            LogUtils.d(TAG, "onSetupSuccess");
        }

        @Override
        public void onSetupFail(int responseCode) {

        }

        @Override
        public void onDisconnected() {

        }
    }

    //Google支付的回调接口
    public PurchaseListener purchaseListener = new PurchaseListener();
    /**
     * Each listener is an inner-class instance, so it reads and writes this PayManager's fields
     * directly. Each field holds one listener, which queryProducts hands to BillingManager on
     * every call.
     */
    public SkuQueryListener skuQueryListener = new SkuQueryListener();
    public SetupListener setupListener = new SetupListener();

    /**
     * The value from getPriceAmountMicros() is divided by 1,000,000 and cut to two decimals, e.g. 2,500,000 gives 2.5
     * and then 2.50. A value of 0 or less keeps the previous price, but currencyCode is always
     * overwritten.
     */
    public void updatePrice(SkuDetails skuDetails) {
        long microPrice = skuDetails.getPriceAmountMicros();
        if (microPrice > 0) {
            //原始价格，元
            float rawPrice = (microPrice / 1000000f);
            try {
                price = new BigDecimal(rawPrice);
                price = price.setScale(2, BigDecimal.ROUND_DOWN);
            } catch (Exception e) {

            }
        }
        currencyCode = skuDetails.getPriceCurrencyCode();
        LogUtils.d(TAG, "priceCurrencyCode=" + currencyCode + " priceAmount=" + price);
    }

    /**
     * Facebook事件记录-内购
     *
     * @param revenue
     * @param currencyCode
     */
    private void logRevenue(BigDecimal revenue, String currencyCode) {
        // Currency.getInstance throws IllegalArgumentException for a code that is not a known ISO
        // 4217 currency. Nothing here catches it, so it would leave onPurchaseSuccess before
        // finishPaying runs.
        AppEventsLogger logger = AppEventsLogger.newLogger(AppContext.getContext());
        logger.logPurchase(revenue, Currency.getInstance(currencyCode));
    }

    /**
     * Facebook事件记录-订阅
     *
     * @param orderId
     * @param currencyCode
     * @param revenue
     */
    private void logSubscribeEvent(String orderId, String currencyCode, double revenue) {
        AppEventsLogger logger = AppEventsLogger.newLogger(AppContext.getContext());
        Bundle bundle = new Bundle();
        // orderId is an empty string when onPurchaseSuccess received no purchases.
        bundle.putString(AppEventsConstants.EVENT_PARAM_ORDER_ID, orderId);
        bundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currencyCode);
        logger.logEvent(AppEventsConstants.EVENT_NAME_SUBSCRIBE, revenue, bundle);
    }

    public View createWaitingView() {
        // Inflating with a null parent means the layout's root layout parameters are not applied
        // until the caller adds the view to a container.
        return LayoutInflater.from(activity).inflate(R.layout.layout_pay_waiting, null);
    }

    /**
     * Each call uses one attempt and schedules onServerRetry one second later on handler. For
     * example, the first call moves retryCount from 5 to 4, and the log and stat both report
     * attempt 5 - 4 = 1. The count is not checked here, so a sixth call reports attempt 6.
     */
    public void retryServerPayment() {
        retryCount--;
        handler.postDelayed(() -> notifyServerRetry(), 1000);
        LogUtils.d(TAG, "serverPaymentRetry " + (maxRetryCount - retryCount));
        StatDispatcher.dispatch("reward_recharge_retry", new StatEntity(String.valueOf((maxRetryCount - retryCount)), "", ""));
    }

    private void notifyServerRetry() {
        if (payCallback != null) {
            payCallback.onServerRetry();
        }
    }

    /**
     * onTabClick receives the position passed to PurchaseListener.onConsumeResult.
     */
    public interface PayCallback {
        void onProductsLoaded();

        void onPayFinished();

        void onServerRetry();

        void onPayError(int resultCode, String msg);
        void onTabClick(int pos);
    }
}

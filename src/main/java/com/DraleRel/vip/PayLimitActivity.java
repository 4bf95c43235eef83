/*
 * Shows a full-screen payment panel, chosen from intent extras, then loads store prices for that
 * panel's SKUs and carries a purchase through the server and the billing client. A submit asks the
 * repository for a pay channel. handlePayChannel then either starts a store purchase, shows a
 * channel dialog or opens a web page. startPurchase fetches a pre-order id first when none is
 * stored, and handlePreOrder calls it again to launch billing. onPayFinished reports the finished
 * purchase to the server, and replies arrive through the repository's LiveData observers. Web
 * payments report back through PayReceiver as a local broadcast. The inherited orderId, purchasing
 * and lastPurchaseTime fields carry state between these steps.
 */
package com.DraleRel.vip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DraleRel.R;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.openlive.LiveManager;
import com.DraleRel.vip.bean.CoinRemoteData;
import com.DraleRel.vip.bean.PayChannelRemoteData;
import com.DraleRel.vip.data.VipRepository;
import com.DraleRel.vip.listener.BonusLayoutListener;
import com.DraleRel.vip.view.PayChannelDialog;
import com.DraleRel.vip.view.PayGiftPackLayout;
import com.DraleRel.vip.view.PayGoldButton;
import com.DraleRel.vip.view.PayLimitBaseLayout;
import com.DraleRel.vip.view.PayLimitLayout;
import com.DraleRel.vip.view.PayWeekLayout;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.facebook.appevents.AppEventsLogger;
import com.dralerel.live.data.bean.GiftPackInfo;
import com.dralerel.live.data.bean.PayLimitBean;
import com.dralerel.live.data.response.PreOrderResp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PayLimitActivity extends VipBaseActivity implements View.OnClickListener, PayManager.PayCallback, BonusLayoutListener {
    private VipRepository viewModel;

    /**
     * Filled by whichever create*Layout method runs. updatePrices walks it in this order.
     */
    private String[] skuIds;

    /**
     * One of four panel views, picked in setupLayout, each with this activity as its listener.
     */
    private PayLimitBaseLayout payLayout;
    private PayLimitBean limitData;
    private GiftPackInfo giftPackInfo;
    /**
     * A non-empty productId selects the gold-button panel and makes onPaymentSuccess send an
     * action_pay_result broadcast.
     */
    private String productId;
    private int productCoin;

    private PayReceiver payReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payManager.productType = 2;

        // Order matters: readIntent fills the fields setupLayout tests, and setupLayout fills
        // skuIds, which loadSkus queries. Observers are attached before any request can be made.
        readIntent();
        setupLayout();
        observeViewModel();
        super.loadSkus(skuIds);

        // Registered with the application context's LocalBroadcastManager. onDestroy unregisters
        // it from the same instance.
        payReceiver = new PayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_web_pay_result");
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(payReceiver, filter);
    }

    /**
     * key_data holds either a PayLimitBean or a GiftPackInfo, so at most one of limitData and
     * giftPackInfo is set. productCoin defaults to 0 when absent.
     */
    private void readIntent() {
        Intent intent = this.getIntent();
        if (intent == null) {
            return;
        }
        fromSource = intent.getStringExtra("key_from");
        Serializable data = intent.getSerializableExtra("key_data");
        if (data instanceof PayLimitBean) {
            limitData = (PayLimitBean) data;
        } else if (data instanceof GiftPackInfo) {
            giftPackInfo = (GiftPackInfo) data;
        }
        productId = intent.getStringExtra("KEY_PRODUCT_ID");
        productCoin = intent.getIntExtra("KEY_PRODUCT_COIN", 0);
        roomId = intent.getStringExtra("room_id");
    }

    private void setupLayout() {
        // With no panel data and no product id there is nothing to sell, so the screen closes
        // before any layout is built.
        if (limitData == null && giftPackInfo == null && TextUtils.isEmpty(productId)) {
            finish();
            return;
        }

        // Priority is gift pack, then limit data with data2 (week panel), then product id. For
        // example, a PayLimitBean with null data2 plus KEY_PRODUCT_ID gives the gold-button panel.
        // The limit panel is reached only when limitData is set, data2 is null and productId is
        // empty.
        if (giftPackInfo != null) {
            createGiftPackLayout();
        } else if (limitData != null && limitData.data2 != null) {
            createWeekLayout();
        } else if (!TextUtils.isEmpty(productId)) {
            createProductLayout();
        } else {
            createLimitLayout();
        }

        ViewGroup rootGroup = findViewById(R.id.root_layout);
        rootGroup.addView(payLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The click listener makes the backdrop consume taps. onClick does nothing for
        // root_layout, so tapping outside the panel does not close the screen.
        rootGroup.setOnClickListener(this);
        rootGroup.setBackgroundColor(getResources().getColor(R.color.transparent));

        StatDispatcher.dispatch("reward_recharge_show", new StatEntity("", fromSource, "", roomId));
    }

    private void createLimitLayout() {
        payLayout = new PayLimitLayout(this);
        payLayout.setLayoutListener(this);
        payLayout.setData(limitData);
        skuIds = payLayout.getSkuList();
    }

    private void createWeekLayout() {
        payLayout = new PayWeekLayout(this);
        payLayout.setLayoutListener(this);
        payLayout.setData(limitData);
        skuIds = payLayout.getSkuList();
    }

    private void createGiftPackLayout() {
        payLayout = new PayGiftPackLayout(this);
        payLayout.setLayoutListener(this);
        payLayout.setData(giftPackInfo);
        skuIds = payLayout.getSkuList();
    }

    /**
     * PayGoldButton takes the id and coin through setProduct rather than setData, hence the cast.
     */
    private void createProductLayout() {
        payLayout = new PayGoldButton(this);
        payLayout.setLayoutListener(this);
        ((PayGoldButton) payLayout).setProduct(productId, productCoin);
        skuIds = payLayout.getSkuList();
    }

    private void observeViewModel() {
        // The repository is scoped to this activity, and each observer runs on the main thread
        // while the activity is started.
        viewModel = ViewModelProviders.of(this).get(VipRepository.class);
        viewModel.getBalanceData().observe(this, this::updateBalance);
        viewModel.getDeductCoinData().observe(this, this::handleCoinResult);
        viewModel.getPayChannelData().observe(this, this::handlePayChannel);
        viewModel.getPreOrderData2().observe(this, this::handleWalletResult);
        viewModel.getPreOrderData().observe(this, this::handlePreOrder);
    }

    /**
     * Ignores null replies, and any reply that arrives after the activity is no longer valid.
     */
    private void updateBalance(CoinRemoteData coinRemoteData) {
        if (coinRemoteData == null) {
            return;
        }
        if (coinRemoteData.data != null && !AndroidUtilsCompat.isActivityInvalid(this)) {
            LogUtils.d(logTag, "requestBalance " + coinRemoteData.data.coin + " " + coinRemoteData.data.withdraw_coin);
            VipManager.getInstance().setExpireTime(coinRemoteData.data.coin);
        }
    }

    /**
     * Error code 0 counts as success: it passes the coin value on, drops the waiting view,
     * consumes and reports, then closes. On failure, showRetry asks PayManager to retry while
     * retryCount is positive. Otherwise the failure path runs.
     */
    private void handleCoinResult(CoinRemoteData coinRemoteData) {
        if (coinRemoteData.getErrCode() == 0) {
            if (coinRemoteData.data != null) {
                VipManager.getInstance().setExpireTime(coinRemoteData.data.coin);
            }
            removeWaitView();
            onPaymentSuccess();
            if (!AndroidUtilsCompat.isActivityInvalid(this)) {
                finish();
            }
        } else if (payManager == null || payManager.retryCount <= 0) {
            selectTab("");
        } else {
            showRetry();
        }
    }

    /**
     * Clears purchasing, then stores the order id and status so that startPurchase can skip the
     * pre-order step. With no jump, or jump "google", the store purchase starts directly.
     */
    private void handlePayChannel(PayChannelRemoteData channelData) {
        purchasing = false;
        if (channelData == null) {
            return;
        }
        if (channelData.data != null && channelData.data.order_info != null) {
            orderId = channelData.data.order_info.order_id;
            orderStatus = channelData.data.order_info.status;
        }

        boolean hasJumpInfo = channelData.data != null && !TextUtils.isEmpty(channelData.data.jump);
        if (!hasJumpInfo) {
            startPurchase(channelData.paySku, channelData.bonusCoin);
            return;
        }

        String jump = channelData.data.jump;
        if ("google".equals(jump)) {
            startPurchase(channelData.paySku, channelData.bonusCoin);
            return;
        }

        // "ris" falls back to the store purchase when the list is empty or the reply has an error
        // code.
        if ("ris".equals(jump)) {
            if (channelData.data.list == null || channelData.data.list.size() <= 0 || channelData.getErrCode() != 0) {
                startPurchase(channelData.paySku, channelData.bonusCoin);
                return;
            }

            List<PayChannelRemoteData.PayChannel> channelList = channelData.data.list;
            // A list holding a single "google" channel needs no choice. For example,
            // [{pay_type:"google"}] goes straight to billing with no dialog.
            if (channelList.size() == 1 && "google".equals(channelList.get(0).pay_type)) {
                startPurchase(channelData.paySku, channelData.bonusCoin);
            } else {
                PayChannelDialog channelDialog = new PayChannelDialog(this, channelList);
                channelDialog.setClickListener(view -> onChannelClick(channelList, channelData, view));
                channelDialog.show();
                StatDispatcher.dispatch("payment_choice_show", new StatEntity("", fromSource, ""));
            }
            return;
        }

        // Any jump containing "openpay" opens its jump_url in a web view. Without a URL it falls
        // back to the store.
        if (jump.contains("openpay") && !TextUtils.isEmpty(channelData.data.jump_url)) {
            Navigator.openActivityWebView(this, channelData.data.jump_url, true);
        } else {
            startPurchase(channelData.paySku, channelData.bonusCoin);
        }
    }

    /**
     * The dialog's view tag is read as the channel index, and a missing or out-of-range tag is
     * ignored.
     */
    private void onChannelClick(List<PayChannelRemoteData.PayChannel> channelList, PayChannelRemoteData channelData, View view) {
        Object tag = view.getTag();
        if (tag == null) {
            return;
        }
        int position = (int) tag;
        if (position < 0 || position >= channelList.size()) {
            return;
        }
        PayChannelRemoteData.PayChannel channel = channelList.get(position);
        // A non-google channel without a URL still goes through the store purchase.
        if (!"google".equals(channel.pay_type) && !TextUtils.isEmpty(channel.url)) {
            Navigator.openActivityWebView(this, channel.url, true);
        } else {
            startPurchase(channelData.paySku, channelData.bonusCoin);
        }
        StatDispatcher.dispatch("payment_choice_click", new StatEntity(channel.title, fromSource, ""));
    }

    /**
     * A failure is reported with the reply's error code, or "" when the reply is null, unless
     * retries remain. On success, a coin_balance of zero or less is not passed on. Unlike
     * handleCoinResult, this does not close the screen.
     */
    private void handleWalletResult(PreOrderResp preOrderResp) {
        purchasing = false;
        if (preOrderResp == null || preOrderResp.getErrCode() != 0) {
            if (payManager == null || payManager.retryCount <= 0) {
                selectTab(preOrderResp != null ? String.valueOf(preOrderResp.getErrCode()) : "");
            } else {
                showRetry();
            }
            return;
        }
        if (preOrderResp.data != null && preOrderResp.data.wallet_info != null && preOrderResp.data.wallet_info.coin_balance > 0) {
            VipManager.getInstance().setExpireTime(preOrderResp.data.wallet_info.coin_balance);
        }
        removeWaitView();
        onPaymentSuccess();
    }

    /**
     * A missing order_info gives a failure toast and a "fail" stat. A present order id calls
     * startPurchase again. orderId is now set, so that call launches billing rather than
     * requesting another pre-order.
     */
    private void handlePreOrder(PreOrderResp preOrderResp) {
        purchasing = false;
        if (preOrderResp == null || preOrderResp.data == null || preOrderResp.data.order_info == null) {
            showLongToast(R.string.get_preoder_fail);
            String errCode = preOrderResp != null ? String.valueOf(preOrderResp.getErrCode()) : "";
            String sku = preOrderResp != null ? preOrderResp.sku : "";
            StatDispatcher.dispatch("pre_order", new StatEntity("fail", fromSource, errCode, sku, "pre_order"));
            return;
        }
        orderId = preOrderResp.data.order_info.order_id;
        orderStatus = preOrderResp.data.order_info.status;
        if (!TextUtils.isEmpty(orderId)) {
            startPurchase(preOrderResp.sku, 0);
            StatDispatcher.dispatch("pre_order", new StatEntity("success", fromSource, orderId, String.valueOf(orderStatus)));
        } else {
            showLongToast(R.string.get_preoder_fail);
            StatDispatcher.dispatch("pre_order", new StatEntity("fail", fromSource, "order_id_null", preOrderResp.sku, "pre_order"));
        }
    }

    /**
     * Prices are listed in skuIds order. A SKU the store did not return adds null, so positions
     * stay aligned with the panel's own SKU list.
     */
    private void updatePrices() {
        payLayout.setVisibility(View.VISIBLE);
        List<SkuDetails> detailsList = new ArrayList<>();
        for (int i = 0; i < skuIds.length; i++) {
            String skuId = skuIds[i];
            SkuDetails details = payManager.skuDetailsMap.get(skuId);
            detailsList.add(details);
        }
        payLayout.setPrice(detailsList);
    }

    @Override
    public void onProductsLoaded() {
        // The billing query can finish after the screen is gone. In that case the views are left
        // untouched.
        if (AndroidUtilsCompat.isActivityInvalid(this)) {
            return;
        }
        updatePrices();
    }

    /**
     * Shows PayManager's waiting view, then sends the pre-order id, store order id and purchase
     * token to the server. purchasing stays true so that onSubmit ignores taps meanwhile. The stat
     * is sent even with no purchase, using an empty target.
     */
    @Override
    public void onPayFinished() {
        addPaymentView();
        Purchase purchase = payManager.currentPurchase;
        if (purchase != null && viewModel != null) {
            LogUtils.d(logTag,
                    purchase.getPackageName() + "\n" +
                            purchase.getOrderId() + "\n" +
                            purchase.isAcknowledged() + "\n" +
                            purchase.getOriginalJson() + "\n" +
                            purchase.getSkus().get(0) + "\n"
            );
            purchasing = true;
            viewModel.requestOrderDefault(orderId, purchase.getOrderId(), purchase.getPurchaseToken());
        }
        String target = purchase != null ? purchase.getOrderId() : "";
        StatDispatcher.dispatch("reward_purchase_success", new StatEntity(target, fromSource, User.getInstance().getId(), roomId));
    }

    @Override
    public void onPayError(int responseCode, String debugMessage) {
        // The toast is posted to the UI thread because this callback comes from PayManager. It is
        // skipped once the activity is invalid.
        String errorStr = AppContext.getContext().getString(R.string.vip_pay_failed);
        if (!AndroidUtilsCompat.isActivityInvalid(this)) {
            ThreadUtils.runOnUiThread(() -> logPayResult(errorStr, debugMessage, responseCode));
        }
        // Response code 1 is recorded as reward_gpay_return. Every other code is recorded as
        // reward_gpay_fail, with the code and message.
        if (responseCode == 1) {
            StatDispatcher.dispatch("reward_gpay_return", new StatEntity("", fromSource, "", roomId));
        } else {
            StatDispatcher.dispatch("reward_gpay_fail", new StatEntity(String.valueOf(responseCode), fromSource, debugMessage, roomId));
        }
    }

    private void logPayResult(String prefix, String detail, int code) {
        ToastUtils.show(this, prefix + " " + detail + " " + code);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate, then releases the panel and PayManager before
        // the base teardown.
        if (payReceiver != null) {
            LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(payReceiver);
        }
        if (payLayout != null) {
            payLayout.release();
        }
        if (payManager != null) {
            payManager.release();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        hideKeyboard();
        // No enter animation, and bottom_out as the exit animation.
        overridePendingTransition(0, R.anim.bottom_out);
    }

    @Override
    public void onBackPressed() {
        // Back press is ignored on this screen.
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.root_layout:
                break;
        }
    }

    @Override
    public void onSubmit(String sku, int bonusCoin, String cardNo) {
        LogUtils.d(logTag, "purchaseInApp...");
        // Drops taps within 2000 ms of the last accepted one, or while a request is pending.
        // Accepting at t=10000 means t=11500 (difference 1500) is dropped and t=12001 goes
        // through. The timestamp updates even when the SKU is unknown.
        if (System.currentTimeMillis() - lastPurchaseTime <= 2000L || purchasing) {
            return;
        }
        lastPurchaseTime = System.currentTimeMillis();
        SkuDetails skuDetails = payManager.skuDetailsMap.get(sku);
        if (skuDetails != null) {
            purchasing = true;
            // Clearing the order id forces a fresh id, which comes from either the channel reply
            // or a pre-order.
            orderId = "";
            viewModel.requestPayChannel(skuDetails.getSku(), bonusCoin);
        } else {
            showToast(R.string.vip_pay_error);
        }
        String skuEvent = skuDetails != null ? skuDetails.getSku() : "";
        StatDispatcher.dispatch("reward_recharge_click", new StatEntity("", fromSource, skuEvent, roomId));
    }

    @Override
    public void onPresetSelected() {
        hideKeyboard();
    }

    @Override
    public void onInputCleared() {
        finish();
    }

    /**
     * A two-step launch. Without an order id it requests a pre-order, and handlePreOrder calls
     * back in. With one, billing starts only if the helper exists and details for the SKU were
     * loaded. Otherwise nothing happens.
     */
    private void startPurchase(String sku, int preset) {
        if (TextUtils.isEmpty(orderId)) {
            viewModel.requestPreOrder(sku);
            purchasing = true;
        } else {
            SkuDetails details = payManager.skuDetailsMap.get(sku);
            if (payManager.billingHelper != null && details != null) {
                applySkuDetails(details);
                payManager.launchPurchase(this, details, orderId);
            }
        }
    }

    //--------------------------------------------------------------------------
    // region : payment result

    private void onPaymentSuccess() {
        // Consumes the current purchase using its first SKU. With no current purchase, a
        // payment_error stat is sent instead, and the toast and reporting still run.
        LogUtils.d(logTag, "onPaymentSuccess ");
        if (payManager.currentPurchase == null) {
            StatDispatcher.dispatch("payment_error", new StatEntity("purchase_null"));
        } else {
            payManager.consumePurchase(payManager.currentPurchase.getPurchaseToken(), payManager.currentPurchase.getSkus().get(0));
        }

        showToast(R.string.recharge_success);

        String target = payManager.currentPurchase != null ? payManager.currentPurchase.getOrderId() : "";
        StatDispatcher.dispatch("reward_recharge_success", new StatEntity(target, fromSource, User.getInstance().getId(), roomId));
        // The audio/video flags depend on whether this is a gift-pack panel.
        if (giftPackInfo != null || payLayout instanceof PayGiftPackLayout) {
            LiveManager.getInstance().setAudioVideoState(false, true);
        } else {
            LiveManager.getInstance().setAudioVideoState(true, false);
        }

        if (!TextUtils.isEmpty(productId)) {
            Intent intent = new Intent("action_pay_result");
            intent.putExtra("key_data", 0);
            LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
        }
    }

    /**
     * The shared failure path: removes the waiting view, shows the failure toast and records the
     * given code, which may be "".
     */
    private void selectTab(String code) {
        LogUtils.d(logTag, "onPaymentFailed ");
        removeWaitView();
        showToast(R.string.recharge_fail);
        StatDispatcher.dispatch("reward_recharge_fail", new StatEntity(String.valueOf(code), fromSource, "", roomId));
    }

    @Override
    public void onServerRetry() {
        if (payManager == null || viewModel == null) {
            return;
        }
        Purchase purchase = payManager.currentPurchase;
        if (purchase == null) {
            return;
        }
        purchasing = true;
        viewModel.requestOrderDefault(orderId, purchase.getOrderId(), purchase.getPurchaseToken());
    }

    // endregion

    //--------------------------------------------------------------------------
    // region : PayReceiver

    public class PayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts once the activity is invalid.
            if (intent == null || TextUtils.isEmpty(intent.getAction()) || AndroidUtilsCompat.isActivityInvalid(PayLimitActivity.this)) {
                return;
            }
            if ("action_web_pay_result".equals(intent.getAction())) {
                String status = intent.getStringExtra("status");
                String type = intent.getStringExtra("type");
                long coin = intent.getLongExtra("coin", 0);
                LogUtils.d(logTag, "PAY_RESULT status:" + status + " type:" + type + " coin:" + coin);
                // Type and status match case-insensitively, and types other than Purchase are
                // ignored. Success with coin 0 still runs onPaymentSuccess but leaves the screen
                // open. Only a positive coin amount is passed on and closes it.
                if ("Purchase".equalsIgnoreCase(type)) {
                    if ("Success".equalsIgnoreCase(status)) {
                        onPaymentSuccess();
                        if (coin > 0) {
                            VipManager.getInstance().setExpireTime(coin);
                            finish();
                        }
                        // The app event is logged on every web success, whatever the coin amount.
                        AppEventsLogger.newLogger(AppContext.getContext()).logEvent("purchase_web");

                    } else {
                        selectTab("");
                    }
                }
            }
        }
    }

    // endregion

    @Override
    public int getContainerId() {
        // No fragment container or initial fragment: the panel is added in code.
        return 0;
    }

    @Override
    public Fragment getInitialFragment() {
        return null;
    }

    @Override
    public int getLayoutId() {
        // The layout must contain root_layout, which setupLayout and the base wait-view helpers
        // look up.
        return R.layout.activity_pay_limit;
    }

    @Override
    protected void onPreCreate() {
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        // Turns the toolbar off even though hasToolbar reports true.
        return false;
    }

    @Override
    public void onTabClick(int amount) {
    }

    @Override
    public void onAmountSelected(int amount) {
    }
}

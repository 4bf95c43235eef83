/*
 * Lets the user send a coin bonus to an author, and switches to a recharge panel that sells coin
 * packages when the balance is too low. Server replies arrive through VipRepository live data
 * registered in observeViewModel. Each reply goes to a handler that updates the cached balance in
 * VipManager, shows toasts, sends stat events and may finish the screen. An in-app purchase runs
 * in order: onSubmit requests a pre-order, handlePreOrderResponse launches billing, and
 * onPayFinished sends the purchase token to the server. Web payments report back through a local
 * broadcast caught by PayReceiver.
 */
package com.DraleRel.vip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DraleRel.R;
import com.DraleRel.chat.p2p.bonus.ChatBonusAttachment;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.openlive.LiveManager;
import com.DraleRel.vip.bean.CoinRemoteData;
import com.DraleRel.vip.bean.PayChannelRemoteData2;
import com.DraleRel.vip.data.VipRepository;
import com.DraleRel.vip.listener.BonusLayoutListener;
import com.DraleRel.vip.view.BonusLayout;
import com.DraleRel.vip.view.PurchaseLayout;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.facebook.appevents.AppEventsLogger;
import com.dralerel.live.data.response.PreOrderResp;

import java.util.ArrayList;
import java.util.List;

public class BonusActivity extends VipBaseActivity implements View.OnClickListener, PayManager.PayCallback, BonusLayoutListener {

    private BonusLayout bonusLayout;
    private PurchaseLayout purchaseLayout;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private PayReceiver payReceiver;
    /**
     * Read from the "key_payment" extra. When true the screen opens on the purchase panel, and
     * handleBalance does not switch panels on its own.
     */
    private boolean paymentFlow;
    private String authorId, authorName;
    /**
     * When present, returnResult sends it back with the activity result. onBalanceLow also reloads
     * the balance.
     */
    private ChatBonusAttachment bonusAttachment;
    private VipRepository viewModel;
    private String purchaseTitle;

    /**
     * Pay channel chosen in onSubmit, held until the pre-order reply arrives, then handed to
     * startPurchase.
     */
    private int pendingPayMode;

    private final int retryLimit = 3;

    private final String skuCode1001 = "1001";
    private final String skuCode1002 = "1002";
    private final String skuCode1003 = "1003";
    private final String skuCode1004 = "1004";
    private final String skuCode1005 = "1005";
    private final String skuCode1006 = "1006";

    /**
     * 1 shows the bonus layout and 2 shows the purchase layout. It starts at 1, so switchState(1,
     * ...) does nothing on a fresh screen.
     */
    private int viewState = 1;

    /**
     * This order sets the order of the SKUs handed to purchaseLayout, to loadSkus and to setPrice
     * in updateSkuPrices.
     */
    private String[] skuCodes = {
            skuCode1001,
            skuCode1002,
            skuCode1003,
            skuCode1004,
            skuCode1005,
            skuCode1006
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initViews, which reads purchaseTitle and fromSource.
        readIntentExtras();
        initViews();

        payManager.productType = 2;
        // observeViewModel creates viewModel. loadBalance does nothing while viewModel is null, so
        // these two calls must stay in this order.
        observeViewModel();
        loadBalance();

        payReceiver = new PayReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_web_pay_result");
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(payReceiver, intentFilter);

        // Opens on the purchase panel without animation, using the cached balance. The target is
        // the attachment's gift coin, or 0 without an attachment.
        if (paymentFlow) {
            switchState(2, false);
            purchaseLayout.setBalance(VipManager.getInstance().getExpireTime());
            purchaseLayout.setBonusCoin(bonusAttachment != null ? bonusAttachment.getGiftCoin() : 0);
        }
    }

    @Override
    protected void onInitData() {

    }

    /**
     * With no intent every extra field keeps its default: null strings, paymentFlow false and no
     * attachment.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            authorId = intent.getStringExtra("key_author_id");
            authorName = intent.getStringExtra("key_author_name");
            fromSource = intent.getStringExtra("key_from");
            roomId = intent.getStringExtra("room_id");
            paymentFlow = intent.getBooleanExtra("key_payment", false);
            bonusAttachment = (ChatBonusAttachment) intent.getSerializableExtra("key_attachment");
            purchaseTitle = intent.getStringExtra("key_purchase_title");
        }
    }

    private void initViews() {
        bonusLayout = findViewById(R.id.bonus_layout);
        bonusLayout.setLayoutListener(this);
        bonusLayout.setFitsSystemWindows(true);

        purchaseLayout = findViewById(R.id.purchase_layout);
        purchaseLayout.setLayoutListener(this);
        purchaseLayout.setSku(skuCodes);

        View rootLayout = findViewById(R.id.root_layout);
        // Clicks that reach the root layout itself close the screen through onClick.
        rootLayout.setOnClickListener(this);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

        if (!TextUtils.isEmpty(purchaseTitle) && purchaseLayout != null) {
            purchaseLayout.setContent(purchaseTitle);
        }

        StatDispatcher.dispatch("reward_show", new StatEntity("", fromSource, ""));
    }

    private void observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(VipRepository.class);

        viewModel.getRewardCoinData().observe(this, remoteData -> handleBonusResponse(remoteData));
        viewModel.getBalanceData().observe(this, remoteData -> handleBalance(remoteData));
        viewModel.getDeductCoinData().observe(this, remoteData -> handleCoinResult(remoteData));
        viewModel.getPayChannelData2().observe(this, remoteData -> handlePayChannels(remoteData));
        viewModel.getPreOrderData().observe(this, response -> handlePreOrderResponse(response));
        viewModel.getPreOrderData2().observe(this, response -> handleWalletResult(response));
    }

    /**
     * Routes reward replies. A reply marked fromPayment with bonusCoin 0 counts as a recharge,
     * anything else as a bonus. Example: data present, fromPayment false, bonusCoin 5 gives
     * onBonusSuccess(data.coin, 5).
     */
    private void handleBonusResponse(CoinRemoteData coinRemoteData) {
        if (coinRemoteData.data != null) {
            if (coinRemoteData.fromPayment && coinRemoteData.bonusCoin == 0) onPaymentSuccess();
            else onBonusSuccess(coinRemoteData.data.coin, coinRemoteData.bonusCoin);
        } else {
            if (coinRemoteData.fromPayment && coinRemoteData.bonusCoin == 0)
                onPaymentFailed(coinRemoteData.getErrCode());
            else onBonusFailed(coinRemoteData.getErrCode(), coinRemoteData.fromPayment);

            // Only when an attachment was passed in: the screen finishes with a cancelled result.
            if (returnResult(false)) finish();
        }
    }

    /**
     * VipManager's expire time holds the wallet coin balance here. Both layouts show the same
     * value.
     */
    private void handleBalance(CoinRemoteData coinRemoteData) {
        if (coinRemoteData == null) return;
        if (coinRemoteData.data != null && !AndroidUtilsCompat.isActivityFinishing(BonusActivity.this)) {
            LogUtils.d("vip", "requestBalance " + coinRemoteData.data.coin + " " + coinRemoteData.data.withdraw_coin);
            VipManager.getInstance().setExpireTime(coinRemoteData.data.coin);
            bonusLayout.setBalance(coinRemoteData.data.coin);
            if (purchaseLayout != null) purchaseLayout.setBalance(coinRemoteData.data.coin);

            // Example: balance 0, not in payment flow and still on the bonus panel. The purchase
            // panel slides in, and setBonusCoin gets 3.
            if (VipManager.getInstance().getExpireTime() <= 0 && !paymentFlow && viewState == 1) {
                switchState(2, true);
                purchaseLayout.setBonusCoin(3);
            }
        }
    }

    /**
     * Error code 0 means success. Otherwise the retry prompt is shown while payManager has retries
     * left, and the failure path runs only when none remain.
     */
    private void handleCoinResult(CoinRemoteData coinRemoteData) {
        if (coinRemoteData.getErrCode() == 0) { //成功
            if (coinRemoteData.data != null) {
                VipManager.getInstance().setExpireTime(coinRemoteData.data.coin);
            }

            removeWaitView();
            onPaymentSuccess();

            // The finish happens whether or not an attachment exists. returnResult only decides if
            // a result intent is set.
            if (!AndroidUtilsCompat.isActivityFinishing(BonusActivity.this)) {
                returnResult(true);
                finish();
            }
        } else if (payManager != null && payManager.retryCount > 0) showRetry();
        else {
            onPaymentFailed(coinRemoteData.getErrCode());
        }
    }

    /**
     * Pay channels are applied only on a successful reply that carries data.
     */
    private void handlePayChannels(PayChannelRemoteData2 channelRemoteData) {
        if (channelRemoteData.data != null && channelRemoteData.getErrCode() == 0) {
            if (purchaseLayout != null) purchaseLayout.setPayChannel(channelRemoteData.data);
        }
    }

    /**
     * Clears the purchasing flag set in onSubmit, whatever the outcome, so the user can submit
     * again. The order id and status saved here are later sent with the billing purchase in
     * onPayFinished.
     */
    private void handlePreOrderResponse(PreOrderResp preOrderResp) {
        purchasing = false;

        if (preOrderResp != null && preOrderResp.data != null && preOrderResp.data.order_info != null) {
            orderId = preOrderResp.data.order_info.order_id;
            orderStatus = preOrderResp.data.order_info.status;

            if (!TextUtils.isEmpty(orderId)) {
                // The sku echoed in the reply picks the product. The channel saved in onSubmit is
                // passed on.
                startPurchase(preOrderResp.sku, pendingPayMode);

                StatDispatcher.dispatch("pre_order", new StatEntity("success", fromSource, orderId, String.valueOf(orderStatus)));
            } else {
                // An order with no id never reaches billing. Only a tip and a fail stat are
                // produced.
                showTip(R.string.get_preoder_fail);
                StatDispatcher.dispatch("pre_order", new StatEntity("fail", fromSource, "order_id_null", preOrderResp.sku, "pre_order"));
            }
        } else {
            showTip(R.string.get_preoder_fail);

            // A null reply is reported with empty error and sku values.
            String error = preOrderResp != null ? String.valueOf(preOrderResp.getErrCode()) : "";
            String sku = preOrderResp != null ? preOrderResp.sku : "";
            StatDispatcher.dispatch("pre_order", new StatEntity("fail", fromSource, error, sku, "pre_order"));
        }

    }

    /**
     * Clears purchasing like the pre-order handler. Unlike handleCoinResult, success here does not
     * finish the screen.
     */
    private void handleWalletResult(PreOrderResp preOrderResp) {
        purchasing = false;

        if (preOrderResp != null && preOrderResp.getErrCode() == 0) {
            // Only a positive coin_balance replaces the cached balance. A reply with 0 leaves the
            // old value.
            if (preOrderResp.data != null && preOrderResp.data.wallet_info != null && preOrderResp.data.wallet_info.coin_balance > 0) {
                VipManager.getInstance().setExpireTime(preOrderResp.data.wallet_info.coin_balance);
            }

            removeWaitView();
            onPaymentSuccess();

        } else if (payManager != null && payManager.retryCount > 0) showRetry();
        else {
            // A null reply is reported as -2.
            onPaymentFailed(preOrderResp != null ? preOrderResp.getErrCode() : -2);
        }
    }

    /**
     * Does nothing when the state is unchanged. Each entry into state 2 reloads the SKUs, requests
     * pay channels and sends a show stat. It does not hide the bonus layout.
     */
    private void switchState(int state, boolean showAnim) {
        if (viewState != state) {
            viewState = state;

            if (viewState == 1) {
                bonusLayout.setVisibility(View.VISIBLE);
                purchaseLayout.setVisibility(View.GONE);
            } else {
                // SKU details arrive later through onProductsLoaded, which fills in the prices.
                loadSkus(skuCodes);

                purchaseLayout.setVisibility(View.VISIBLE);

                if (showAnim) {
                    Animation animation = AnimationUtils.loadAnimation(BonusActivity.this, R.anim.bottom_in);
                    purchaseLayout.startAnimation(animation);

                    hideKeyboard();
                }

                viewModel.requestPayChannel2(User.getInstance().getId());

                StatDispatcher.dispatch("reward_recharge_show", new StatEntity("", fromSource, "", roomId));
            }
        }
    }

    private void loadBalance() {
        // Passing the balance live data routes the reply to handleBalance.
        if (viewModel != null) viewModel.requestBalance(viewModel.getBalanceData());
    }

    /**
     * Does nothing unless the purchase panel is active. Prices are listed in skuCodes order. A
     * code with no loaded details adds a null entry from the map lookup.
     */
    private void updateSkuPrices() {
        if (viewState == 2) {
            purchaseLayout.setVisibility(View.VISIBLE);

            List<SkuDetails> skuDetailsList = new ArrayList<>();
            for (int i = 0; i < skuCodes.length; i++) {
                skuDetailsList.add(payManager.skuDetailsMap.get(skuCodes[i]));
            }

            purchaseLayout.setPrice(skuDetailsList);
            purchaseLayout.updateBonusDiff();
        }
    }

    /**
     * Billing callback. It is ignored once the activity is finishing.
     */
    @Override
    public void onProductsLoaded() {
        if (AndroidUtilsCompat.isActivityFinishing(this)) return;

        updateSkuPrices();
    }

    /**
     * Shows the payment wait view. It then sends the server's order id from the pre-order, the
     * store order id, the token and the first pay mode for confirmation.
     */
    @Override
    public void onPayFinished() {
        addPaymentView();

        Purchase purchase = payManager.currentPurchase;
        if (purchase != null && viewModel != null) {
            LogUtils.d("vip", "suc: " + purchase.getPackageName() + "\n" + purchase.getOrderId() + "\n" + purchase.isAcknowledged() + "\n" + purchase.getOriginalJson() + "\n" + purchase.getSkus().get(0) + "\n");

            int payChannel = purchaseLayout != null ? purchaseLayout.getFirstPayMode() : 0;
            viewModel.requestOrder(orderId, purchase.getOrderId(), purchase.getPurchaseToken(), payChannel);
        }

        // The stat reports the store order id in its first field, or an empty string when there is
        // no purchase.
        String sku = purchase != null ? purchase.getOrderId() : "";
        StatDispatcher.dispatch("reward_purchase_success", new StatEntity(sku, fromSource, User.getInstance().getId(), roomId));
    }

    /**
     * The toast is posted with ThreadUtils.runOnUi and skipped once the activity is finishing. The
     * stat is sent either way.
     */
    @Override
    public void onPayError(int responseCode, String message) {
        String str = AppContext.getContext().getString(R.string.vip_pay_failed);

        if (!AndroidUtilsCompat.isActivityFinishing(this)) {
            ThreadUtils.runOnUi(() -> {
                showPayError(str, message, responseCode);
            });
        }

        // Code 1 is reported as a return from payment, and every other code as a payment failure.
        if (responseCode == 1) {
            StatDispatcher.dispatch("reward_gpay_return", new StatEntity("", fromSource, "", roomId));
        } else {
            StatDispatcher.dispatch("reward_gpay_fail", new StatEntity(String.valueOf(responseCode), fromSource, message, roomId));
        }
    }

    private void showPayError(String str, String message, int responseCode) {
        ToastUtils.showText(this, str + " " + message + " " + responseCode);
    }

    /**
     * Unregisters the receiver and releases both payment helpers before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        if (payReceiver != null) LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(payReceiver);
        if (bonusLayout != null) bonusLayout.setFitsSystemWindows(false);
        if (purchaseLayout != null) purchaseLayout.release();
        if (payManager != null) payManager.release();
        super.onDestroy();
    }

    /**
     * Overrides the exit with a bottom slide-out and no enter animation.
     */
    @Override
    public void finish() {
        super.finish();
        hideKeyboard();
        overridePendingTransition(0, R.anim.bottom_out);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.root_layout) {
            finish();
        }
    }

    @Override
    public void onTabClick(int viewId) {
    }

    /**
     * Guards against double taps. Example: a second tap 1500 ms after the first is dropped, and so
     * is any tap while a pre-order is in flight. The timestamp updates even when the SKU has no
     * details.
     */
    @Override
    public void onSubmit(String skuType, int payMode, String h5payUrl) {
        LogUtils.d("vip", "purchaseInApp...");

        if (System.currentTimeMillis() - lastPurchaseTime <= 2000 || purchasing) {
            return;
        }

        lastPurchaseTime = System.currentTimeMillis();

        SkuDetails skuDetails = payManager.skuDetailsMap.get(skuType);

        if (skuDetails != null) {
            // Without a web URL this goes through the pre-order and billing path. With one, it
            // opens a web view, and the result comes back through PayReceiver.
            if (TextUtils.isEmpty(h5payUrl)) {
                viewModel.requestPreOrder(skuType);
                purchasing = true;
                pendingPayMode = payMode;
            } else {
                String url = NetworkManager.appendParam(h5payUrl, "activity", String.valueOf(purchaseLayout != null ? purchaseLayout.getFirstPayMode() : 0));
                Navigator.openActivityWebView(this, url, true);
            }
        }

        String sku = skuDetails != null ? skuDetails.getSku() : "";
        StatDispatcher.dispatch("reward_recharge_click", new StatEntity("", fromSource, sku, roomId));
    }

    /**
     * Example: balance 10 and amount 20 opens the purchase panel with a target of 20. An amount of
     * 10 or less goes straight to a bonus request, unless the author is the current user or the
     * amount is not positive.
     */
    @Override
    public void onAmountSelected(int coinAmount) {
        if (coinAmount > VipManager.getInstance().getExpireTime()) {
            switchState(2, true);
            purchaseLayout.setBalance(VipManager.getInstance().getExpireTime());
            purchaseLayout.setBonusCoin(coinAmount);
        } else {
            LogUtils.d("vip", "onPayCoin..." + coinAmount);

            if (!TextUtils.isEmpty(authorId) && authorId.equals(User.getInstance().getId())) {
                ToastUtils.show(this, R.string.bonus_myself);
            } else if (coinAmount > 0) {
                // The reply comes back through the reward live data to handleBonusResponse.
                viewModel.requestBonus(coinAmount, authorId, viewModel.getRewardCoinData());
            }
        }

        StatDispatcher.dispatch("reward_click", new StatEntity("", fromSource, String.valueOf(coinAmount)));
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
     * Returns silently when there is no billing helper or the SKU has no details. The order id
     * from the pre-order goes with the launch.
     */
    private void startPurchase(String sku, int payChannel) {
        SkuDetails skuDetails = payManager.skuDetailsMap.get(sku);

        if (payManager.billingHelper == null || skuDetails == null) return;

        applySkuDetails(skuDetails);

        payManager.launchPurchase(this, skuDetails, orderId);

        pendingPayMode = payChannel;
        // A pay channel of 0 or below falls back to 1.
        if (pendingPayMode <= 0) pendingPayMode = 1;
    }

    /**
     * The toast text is formatted with the bonus amount and the author name. The balance update,
     * result and finish run together on the UI thread.
     */
    private void onBonusSuccess(long walletCoin, int bonusCoin) {
        LogUtils.d("vip", "onBonusSuccess...");

        String toast = AppContext.getContext().getResources().getString(R.string.bonus_success);
        showToast(String.format(toast, bonusCoin, authorName));

        if (!AndroidUtilsCompat.isActivityFinishing(BonusActivity.this)) {
            ThreadUtils.runOnUi(() -> {
                VipManager.getInstance().setExpireTime(walletCoin);
                if (bonusLayout != null) bonusLayout.setBalance(walletCoin);

                returnResult(true);
                finish();
            });
        }

        StatDispatcher.dispatch("reward_bonus_success", new StatEntity("", fromSource, ""));
    }

    /**
     * Reloading the balance lets handleBalance open the purchase panel when the balance has
     * dropped to 0 or below.
     */
    private void onBalanceLow(boolean isFromPay) {
        LogUtils.d("vip", "onBalanceLow...");

        showToast(R.string.no_enough_coin);
        if (isFromPay || bonusAttachment != null) loadBalance();
    }

    /**
     * Error 13001 is handled as low balance, and no fail stat is sent for it. Other errors show
     * the self-bonus message when the author is the current user.
     */
    private void onBonusFailed(int errCode, boolean isFromPay) {
        LogUtils.d("vip", "onBonusFailed...");

        // 13001: balance too low for the bonus
        if (viewModel != null && errCode == 13001) {
            onBalanceLow(isFromPay);
            return;
        }

        if (!TextUtils.isEmpty(authorId) && authorId.equals(User.getInstance().getId())) {
            showToast(R.string.bonus_myself);
        } else {
            showToast(R.string.bonus_fail);
        }

        StatDispatcher.dispatch("reward_bonus_fail", new StatEntity("", fromSource, ""));
    }

    /**
     * Does not finish the screen itself; callers decide that. It also calls
     * LiveManager.setAudioVideoState(false, false).
     */
    private void onPaymentSuccess() {
        LogUtils.d("vip", "onPaymentSuccess ");
        showToast(R.string.recharge_success);

        String sku = payManager.currentPurchase != null ? payManager.currentPurchase.getOrderId() : "";
        StatDispatcher.dispatch("reward_recharge_success", new StatEntity(sku, fromSource, User.getInstance().getId(), roomId));

        LiveManager.getInstance().setAudioVideoState(false, false);
    }

    /**
     * Removes the wait view so the user can try again.
     */
    private void onPaymentFailed(int errCode) {
        LogUtils.d("vip", "onPaymentFailed ");
        showToast(R.string.recharge_fail);

        removeWaitView();

        StatDispatcher.dispatch("reward_recharge_fail", new StatEntity(String.valueOf(errCode), fromSource, "", roomId));
    }

    /**
     * Resends the same order confirmation as onPayFinished, using the stored order id and the
     * current purchase, and marks purchasing again.
     */
    @Override
    public void onServerRetry() {
        if (payManager != null && viewModel != null) {
            Purchase purchase = payManager.currentPurchase;

            int payChannel = purchaseLayout != null ? purchaseLayout.getFirstPayMode() : 0;
            purchasing = true;

            viewModel.requestOrder(orderId, purchase.getOrderId(), purchase.getPurchaseToken(), payChannel);
        }
    }

    /**
     * -1 and 0 are the Activity result codes for OK and cancelled. The return value says whether a
     * result was set, which handleBonusResponse uses to decide whether to finish.
     */
    private boolean returnResult(boolean success) {
        if (bonusAttachment != null) {
            Intent intent = new Intent();
            intent.putExtra("key_attachment", bonusAttachment);
            setResult(success ? -1 : 0, intent);

            return true;
        }

        return false;
    }

    /**
     * No fragment is hosted; both panels come straight from the layout.
     */
    @Override
    public Fragment getInitialFragment() {
        return null;
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bonus;
    }

    @Override
    protected boolean showsToolbar() {
        return false;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    /**
     * Receives web payment results on the local broadcast action registered in onCreate. It
     * ignores them once the activity is finishing.
     */
    public class PayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction()) || AndroidUtilsCompat.isActivityFinishing(BonusActivity.this))
                return;

            if ("action_web_pay_result".equals(intent.getAction())) {
                String status = intent.getStringExtra("status");
                String type = intent.getStringExtra("type");
                long coin = intent.getLongExtra("coin", 0l);

                LogUtils.d("vip", "PAY_RESULT status:" + status + " type:" + type + " coin:" + coin);

                // Only the "Purchase" type is handled, compared case-insensitively. Other types
                // are logged and dropped.
                if ("Purchase".equalsIgnoreCase(type)) { //支付结果
                    if ("Success".equalsIgnoreCase(status)) {
                        onPaymentSuccess();

                        // A positive coin count becomes the new cached balance and closes the
                        // screen. With 0 coins the screen stays open.
                        if (coin > 0) {
                            VipManager.getInstance().setExpireTime(coin);
                            returnResult(false);
                            finish();
                        }

                        AppEventsLogger.newLogger(AppContext.getContext()).logEvent("purchase_web");

                    } else {
                        onPaymentFailed(-1);
                    }
                }
            }
        }
    }
}

/*
 * Adds in-app purchasing to the live web page: the page asks for store prices and starts
 * purchases, and the activity drives each order with a PayManager and the VipRepository view
 * model. A purchase passes through a pay-channel request, then an optional channel choice or web
 * payment page, then a pre-order that yields an order id. After that come the store purchase and
 * server verification. Server results observed through the view model either consume the purchase
 * or retry verification. The fields orderId and paying carry state between these asynchronous
 * steps, so the order in which they are updated matters.
 */
package com.DraleRel.openlive;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProviders;

import com.DraleRel.R;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.vip.PayManager;
import com.DraleRel.vip.VipManager;
import com.DraleRel.vip.bean.CoinRemoteData;
import com.DraleRel.vip.bean.PayChannelRemoteData;
import com.DraleRel.vip.data.VipRepository;
import com.DraleRel.vip.view.PayChannelDialog;
import com.DraleRel.webview.LemonWebViewActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.dralerel.live.data.response.PreOrderResp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live page
 */

public class LiveWebBaseActivity extends LemonWebViewActivity implements PayManager.PayCallback {

    /**
     * Source tag sent with most payment statistics from this class.
     */
    private final String source = "h5";

    private PayManager billingHelper;
    /**
     * SKUs last requested by the page; onProductsLoaded answers in this order.
     */
    private String[] skus;
    /**
     * Set while a pay-channel, pre-order or server verification request is outstanding;
     * purchaseInApp refuses new purchases while it is true, and the pay-channel, pre-order and
     * recharge handlers clear it.
     */
    protected boolean paying;

    /**
     * Time of the last accepted purchaseInApp call, used for a 2000 ms debounce.
     */
    private long lastPurchaseTime;
    /**
     * Server order id; while it is empty, startPurchase must create a pre-order first.
     */
    private String orderId;
    private int orderStatus;
    private VipRepository vipViewModel;

    protected String roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads room_id first so the payment statistics sent later can carry it.
        readRoomId();

        billingHelper = new PayManager(this);
        billingHelper.productType = 2;

        initPayViewModel();
    }

    @Override
    protected void onDestroy() {
        billingHelper.release();
        super.onDestroy();
    }

    protected void readRoomId() {
        if (getIntent() != null) {
            roomId = getIntent().getStringExtra("room_id");
        }
    }

    public void loadSkuDetails(String[] skus) {
        this.skus = skus;
        // A null array skips the store query, and onProductsLoaded then ignores any callback
        // because skus is null.
        if (this.skus != null) {
            billingHelper.queryProducts(skus);
        }
    }

    protected void retryPurchase() {
        billingHelper.retryServerPayment();
    }

    protected void addPaymentView() {
        // The waiting view fills the root layout; removeWaitView later looks for a child with the
        // layout_wait id.
        View waitView = billingHelper.createWaitingView();
        ViewGroup container = findViewById(R.id.root_layout);
        if (container != null && waitView != null) {
            container.addView(waitView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    protected void removeWaitView() {
        ViewGroup container = findViewById(R.id.root_layout);
        if (container != null) {
            View loadingView = container.findViewById(R.id.layout_wait);
            if (loadingView != null) {
                container.removeView(loadingView);
            }
        }
    }

    protected void purchaseSku(SkuDetails details) {
        billingHelper.updatePrice(details);
    }

    @Override
    public void onTabClick(int tab) {

    }

    /**
     * Passes the prices of the requested SKUs to the page.
     */
    @Override
    public void onProductsLoaded() {
        // Sends nothing to the page when no SKUs were requested or the activity is gone.
        if (AndroidUtilsCompat.isDestroyed((Context) this) || skus == null || skus.length == 0) {
            return;
        }

        List<SkuDetails> skuList = new ArrayList<>();
        JSONArray array = new JSONArray();
        // Keeps the page's order and skips SKUs the store did not return: requesting a and b with
        // only b loaded sends a one-item array. price_long is the store amount in micro-units, so
        // 0.99 becomes 990000.
        for (int i = 0; i < skus.length; i++) {
            String sku = skus[i];
            SkuDetails details = billingHelper.skuDetailsMap.get(sku);
            if (details != null) {
                skuList.add(details);
                JSONObject item = new JSONObject();
                try {
                    item.put("price", details.getPrice());
                    item.put("sku", details.getSku());
                    item.put("des", details.getDescription());
                    item.put("price_long", details.getPriceAmountMicros());
                    array.put(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        String jsonStr = array.toString();
        LogUtils.debug("vip", "getSkuPriceResult " + jsonStr);
        // The JSON array is written straight into the script as the argument of the page function
        // getSkuPriceResult.
        evaluateJs("getSkuPriceResult(" + jsonStr + ")");
    }

    /**
     * Store purchase finished.
     */
    @Override
    public void onPayFinished() {
        // Shows the waiting overlay before server verification; the handlers remove it only on a
        // successful server result.
        addPaymentView();

        Purchase purchase = billingHelper.currentPurchase;
        if (purchase != null && vipViewModel != null) {
            paying = true;
            // Verifies with the server using the pre-order id plus the store's order id and
            // purchase token; paying blocks new purchases until a result handler clears it.
            vipViewModel.requestOrderDefault(orderId, purchase.getOrderId(), purchase.getPurchaseToken());
        }

        // The statistic logs the store order id in the sku slot, or an empty string when no
        // purchase is held.
        String sku = purchase != null ? purchase.getOrderId() : "";
        StatDispatcher.dispatch("reward_purchase_success",
                new StatEntity(sku, source, User.getInstance().getId(), roomId));
    }

    @Override
    public void onPayError(int code, String message) {
        String info = AppContext.getContext().getString(R.string.vip_pay_failed);
        // Only the toast is skipped for a destroyed activity; the statistic below is still sent.
        if (!AndroidUtilsCompat.isDestroyed((Context) this)) {
            ThreadUtils.runAsync(() -> showPurchaseMessage(info, message, code));
        }

        // Code 1 is recorded as a return event, and every other code as a failure together with
        // its message.
        if (code == 1) {
            StatDispatcher.dispatch("reward_gpay_return", new StatEntity("", source, "", roomId));
        } else {
            StatDispatcher.dispatch("reward_gpay_fail",
                    new StatEntity(String.valueOf(code), source, message, roomId));
        }
    }

    private void showPurchaseMessage(String info, String message, int code) {
        ToastUtils.showToast(this, info + " " + message + " " + code);
    }

    private void initPayViewModel() {
        vipViewModel = ViewModelProviders.of(this).get(VipRepository.class);
        // Each LiveData from the repository feeds one handler below, and the observers are tied to
        // this activity's lifecycle.
        vipViewModel.getBalanceData().observe(this, this::onBalanceResult);
        vipViewModel.getDeductCoinData().observe(this, this::onCoinResult);
        vipViewModel.getPayChannelData().observe(this, this::onPayChannelResult);
        vipViewModel.getPreOrderData().observe(this, this::onPreOrderResult);
        vipViewModel.getPreOrderData2().observe(this, this::onRechargeResult);
    }

    private void onBalanceResult(CoinRemoteData data) {
        if (data == null) {
            return;
        }
        if (data.data != null) {
            if (AndroidUtilsCompat.isDestroyed((Context) this)) {
                return;
            }
            LogUtils.debug("vip", "requestBalance " + data.data.coin + " " + data.data.withdraw_coin);
            // The coin value of the balance response is passed to VipManager.setExpireTime.
            VipManager.getInstance().setExpireTime(data.data.coin);
        }
    }

    private void onCoinResult(CoinRemoteData remoteData) {
        // Error code 0 removes the overlay, consumes the purchase when data came back, and closes
        // the page; any other code retries while the billing helper still has retries left, and
        // otherwise reports failure.
        if (remoteData.getErrCode() == 0) {
            removeWaitView();

            if (remoteData.data != null) {
                handlePaymentSuccess();
                VipManager.getInstance().setExpireTime(remoteData.data.coin);
            }
            if (AndroidUtilsCompat.isDestroyed((Context) this)) {
                return;
            }
            finish();
        } else {
            if (billingHelper != null && billingHelper.retryCount > 0) {
                retryPurchase();
            } else {
                handlePaymentFailed(String.valueOf(remoteData.getErrCode()));
            }
        }
    }

    private void onPayChannelResult(PayChannelRemoteData payChannelData) {
        // Clears paying first, so even a null or failed response lets a new purchase start.
        paying = false;
        if (payChannelData == null) {
            return;
        }
        // Storing the order id here lets startPurchase skip the pre-order when the server has
        // already created one.
        if (payChannelData.data != null && payChannelData.data.order_info != null) {
            orderId = payChannelData.data.order_info.order_id;
            orderStatus = payChannelData.data.order_info.status;
        }
        // jump selects the route: google goes straight to the store, ris chooses among channels,
        // and a value containing openpay with a jump_url opens a web page. Anything else,
        // including a missing data block, falls through to the store purchase at the end.
        if (payChannelData.data != null && !TextUtils.isEmpty(payChannelData.data.jump)) {
            String jump = payChannelData.data.jump;
            // 1. google play store
            if ("google".equals(jump)) {
                startPurchase(payChannelData.paySku, payChannelData.bonusCoin);
                return;
            }

            // 2. choose among the payment channels
            if ("ris".equals(jump)) {
                // check payment channel
                if (payChannelData.data.list != null && payChannelData.data.list.size() > 0
                        && payChannelData.getErrCode() == 0) {
                    List<PayChannelRemoteData.PayChannel> list = payChannelData.data.list;
                    // Example: a valid list holding one google channel goes straight to the store,
                    // while two channels, or a single non-google channel, show the picker.
                    if (list.size() == 1 && "google".equals(list.get(0).pay_type)) { // play store
                        startPurchase(payChannelData.paySku, payChannelData.bonusCoin);
                    } else { // let the user choose a channel
                        PayChannelDialog dialog = new PayChannelDialog(this, list);
                        dialog.setClickListener(v -> onPayChannelClick(list, payChannelData, v));
                        dialog.show();
                        StatDispatcher.dispatch("payment_choice_show", new StatEntity("", source, ""));
                    }
                } else { // fall back to google play store
                    // An error code or an empty or missing channel list also falls back to the
                    // store.
                    startPurchase(payChannelData.paySku, payChannelData.bonusCoin);
                }
                return;
            }

            // A jump containing openpay but without a jump_url falls through to the store purchase
            // below.
            if (jump.contains("openpay")) {
                // 3. open the payment page
                if (!TextUtils.isEmpty(payChannelData.data.jump_url)) {
                    Navigator.openActivityWebView(this, payChannelData.data.jump_url, true);
                    return;
                }
            }
        }

        startPurchase(payChannelData.paySku, payChannelData.bonusCoin);
    }

    private void onPayChannelClick(List<PayChannelRemoteData.PayChannel> list,
                                   PayChannelRemoteData payChannelData, View v) {
        // Dialog items carry their list index as an Integer tag; an untagged view or an index
        // outside the list is ignored, and no statistic is sent for it.
        if (v.getTag() == null) {
            return;
        }
        int position = (int) v.getTag();
        if (position >= 0 && position < list.size()) {
            PayChannelRemoteData.PayChannel maxItem = list.get(position);
            // pay type
            if ("google".equals(maxItem.pay_type)) {
                startPurchase(payChannelData.paySku, payChannelData.bonusCoin);
            } else {
                // Non-store channels open their url in a web view, and a channel with no url falls
                // back to the store.
                if (!TextUtils.isEmpty(maxItem.url)) {
                    Navigator.openActivityWebView(this, maxItem.url, true);
                } else {
                    startPurchase(payChannelData.paySku, payChannelData.bonusCoin);
                }
            }
            StatDispatcher.dispatch("payment_choice_click", new StatEntity(maxItem.title, source, ""));
        }
    }

    private void onPreOrderResult(PreOrderResp preOrderResp) {
        paying = false;
        // The order id is stored before startPurchase runs, so that call takes the launch branch
        // instead of requesting another pre-order. A response without order info, or with an empty
        // id, shows a toast instead.
        if (preOrderResp != null && preOrderResp.data != null && preOrderResp.data.order_info != null) {
            orderId = preOrderResp.data.order_info.order_id;
            orderStatus = preOrderResp.data.order_info.status;
            if (!TextUtils.isEmpty(orderId)) { // order created, start the store purchase
                startPurchase(preOrderResp.sku, 0);
                StatDispatcher.dispatch("pre_order",
                        new StatEntity("success", source, orderId, String.valueOf(orderStatus)));
            } else {
                showToast(R.string.get_preoder_fail);
                StatDispatcher.dispatch("pre_order", new StatEntity("fail", source, "order_id_null", preOrderResp.sku, "pre_order"));
            }
        } else {
            showToast(R.string.get_preoder_fail);
            String errorCode = preOrderResp != null ? String.valueOf(preOrderResp.getErrCode()) : "";
            String sku = preOrderResp != null ? preOrderResp.sku : "";
            StatDispatcher.dispatch("pre_order", new StatEntity("fail", source, errorCode, sku, "pre_order"));
        }
    }

    private void onRechargeResult(PreOrderResp preOrderResp) {
        paying = false;
        // Success requires a response with error code 0, and the balance is updated only when
        // wallet_info reports more than 0 coins.
        if (preOrderResp != null && preOrderResp.getErrCode() == 0) {
            if (preOrderResp.data != null && preOrderResp.data.wallet_info != null
                    && preOrderResp.data.wallet_info.coin_balance > 0) {
                VipManager.getInstance().setExpireTime(preOrderResp.data.wallet_info.coin_balance);
            }
            removeWaitView();
            handlePaymentSuccess();
        } else {
            // Failures retry server verification while the billing helper's retryCount is above 0;
            // after that the failure is reported with the error code, which is empty for a null
            // response.
            if (billingHelper != null && billingHelper.retryCount > 0) {
                retryPurchase();
            } else {
                String errorCode = preOrderResp != null ? String.valueOf(preOrderResp.getErrCode()) : "";
                handlePaymentFailed(errorCode);
            }
        }
    }

    /**
     * Server payment retry
     */
    @Override
    public void onServerRetry() {
        // Reached through PayManager.PayCallback on a server retry; it resends verification for
        // the current purchase with the stored orderId.
        if (billingHelper == null || vipViewModel == null) {
            return;
        }
        Purchase purchase = billingHelper.currentPurchase;
        if (purchase != null) {
            paying = true;
            vipViewModel.requestOrderDefault(orderId, purchase.getOrderId(), purchase.getPurchaseToken());
        }
    }

    public void purchaseInApp(String sku, int bonus, String orderId) {
        LogUtils.debug("vip", "purchaseInApp...");
        // Rejects calls within 2000 ms of the last accepted one, or while a request is
        // outstanding: a tap 1500 ms after the previous accepted call is dropped, while one at
        // 2500 ms proceeds. Rejected calls do not reset the timer.
        if (System.currentTimeMillis() - lastPurchaseTime <= 2000 || paying) {
            return;
        }
        lastPurchaseTime = System.currentTimeMillis();

        // Only SKUs already loaded through loadSkuDetails can be bought; any other SKU shows an
        // error toast.
        SkuDetails details = billingHelper.skuDetailsMap.get(sku);
        if (details != null) {
            paying = true;
            // Clearing orderId forces a fresh pre-order unless the pay-channel response supplies
            // an order.
            this.orderId = "";
            vipViewModel.requestPayChannel(details.getSku(), bonus);
            StatDispatcher.dispatch("reward_recharge_click",
                    new StatEntity("", source, sku, roomId));
        } else {
            toast(R.string.vip_pay_error);
            StatDispatcher.dispatch("payment_error", new StatEntity("purchase_h5_null", source, sku));
        }
    }

    private void startPurchase(String sku, int bonusCoin) {
        // Without an order id this only requests a pre-order; onPreOrderResult calls back here
        // once the id is set.
        if (TextUtils.isEmpty(orderId)) {
            vipViewModel.requestPreOrder(sku);
            paying = true;
        } else {
            // order already exists, launch the store purchase
            SkuDetails details = billingHelper.skuDetailsMap.get(sku);
            // The launch is skipped without feedback when the store client or the SKU details are
            // missing.
            if (billingHelper.billingHelper != null && details != null) {
                purchaseSku(details);
                billingHelper.launchPurchase(this, details, orderId);
            }
        }
    }

    private void handlePaymentSuccess() {
        LogUtils.debug("vip", "onPaymentSuccess ");
        // consume the purchase
        if (billingHelper.currentPurchase == null) {
            StatDispatcher.dispatch("payment_error", new StatEntity("purchase_null"));
        } else {
            billingHelper.consumePurchase(billingHelper.currentPurchase.getPurchaseToken(),
                    billingHelper.currentPurchase.getSkus().get(0));
        }
        toast(R.string.recharge_success);

        String sku = billingHelper.currentPurchase != null ? billingHelper.currentPurchase.getOrderId() : "";
        StatDispatcher.dispatch("reward_recharge_success",
                new StatEntity(sku, source, User.getInstance().getId(), roomId));

        LiveManager.getInstance().setAudioVideoState(false, true);
    }

    private void handlePaymentFailed(String errorCode) {
        LogUtils.debug("vip", "onPaymentFailed ");
        toast(R.string.recharge_fail);
        StatDispatcher.dispatch("reward_recharge_fail",
                new StatEntity(String.valueOf(errorCode), source, "", roomId));
    }

    public boolean isPaymentBusy() {
        // Reports the billing helper's own paying flag, which is separate from this activity's
        // paying field; it is false before onCreate creates the helper.
        return billingHelper != null && billingHelper.paying;
    }
}

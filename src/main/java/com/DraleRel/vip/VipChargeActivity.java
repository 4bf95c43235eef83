/*
 * Shows the VIP purchase screen and drives one subscription purchase from SKU selection to server
 * confirmation. On creation it reads the intent flags, builds the views, subscribes to two
 * LiveData streams from VipRepository, starts the optional quarter-sale countdown and asks the
 * inherited pay manager to load four SKUs. A purchase runs as a chain of callbacks: a button click
 * requests a pre-order, onPreOrderResponse launches billing with the returned order id,
 * onPayFinished sends the purchase token back, and onOrderStatusResponse ends in success, a retry
 * or a failure toast. The sale countdown's remaining time is saved in onPause and read back on the
 * next creation.
 */
package com.DraleRel.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DraleRel.R;
import com.DraleRel.config.remoteconfig.RemoteConfigHelper;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.vip.bean.VipBannerBean;
import com.DraleRel.vip.data.VipRepository;
import com.DraleRel.vip.view.VipHintBannerView;
import com.DraleRel.vip.view.VipPriceView;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.peldavo.gids.baselibs.utils.TimeFormatUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.live.data.response.PreOrderResp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipChargeActivity extends VipBaseActivity implements View.OnClickListener, PayManager.PayCallback {
    /**
     * Keys into payManager.skuDetailsMap. The discount SKU replaces the quarter SKU whenever
     * useDiscountSku is true.
     */
    private final String yearSkuId = "001";
    private final String quarterSkuId = "002";
    private final String monthSkuId = "003";
    private final String discountSkuId = "004";
    private boolean isFullScreen;
    private boolean isVip;
    /**
     * Set only by initSaleCountdown, before any prices are shown. When true, the quarter tile
     * shows and buys discountSkuId.
     */
    private boolean useDiscountSku;
    private VipPriceView yearPrice;
    private VipPriceView quarterPrice;
    private VipPriceView monthPrice;
    private SkuDetails selectedSku;
    private VipHintBannerView bannerView;
    private TextView saleText;
    private VipChargeActivity.SaleCountdown saleTimer;
    private VipRepository viewModel;

    /**
     * Stays -1 until the countdown first ticks, so onPause saves nothing when no sale timer ran.
     */
    private long saleRemainingMillis = -1;

    /**
     * All four SKUs are always requested, including the discount one, so that showPrices can
     * switch between quarter and discount without another query.
     */
    String[] skuOrder = new String[]{monthSkuId, quarterSkuId, yearSkuId, discountSkuId};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews and initSaleCountdown, because both read isVip and
        // isFullScreen.
        readIntentExtras();
        initViews();
        initViewModel();
        StatDispatcher.dispatch("vip_pay_popup", new StatEntity("show", fromSource, User.getInstance().isLogin() ? "1" : "0", isFullScreen ? "1" : "0"));
        // Set before loadSkus so that the SKU query uses this product type.
        payManager.productType = 1;
        // Runs before loadSkus, so useDiscountSku is already decided when onProductsLoaded later
        // calls showPrices.
        if (!isVip) initSaleCountdown();
        loadSkus(skuOrder);
    }

    @Override
    public void onTabClick(int tab) {
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so it stops touching the views after the activity is gone, then
        // releases the billing resources.
        if (saleTimer != null) {
            saleTimer.cancel();
            saleTimer = null;
        }
        if (payManager != null) payManager.release();
        super.onDestroy();
    }

    @Override
    protected void onViewReady() {

    }

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public Fragment getInitialFragment() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_charge_vip;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            isVip = getIntent().getBooleanExtra("key_is_vip", false);
            // Defaults to full screen when the extra is missing; false switches to the
            // bottom-sheet style in applyNonFullLayout.
            isFullScreen = getIntent().getBooleanExtra("key_is_full", true);
            fromSource = getIntent().getStringExtra("from");
        }
    }

    private void initViews() {
        // A logged-out user only gets a toast and no name or avatar, but the buttons and price
        // tiles are still wired below.
        if (!User.getInstance().isLogin()) {
            ToastUtils.show(this, R.string.user_not_login);
        } else {
            TextView nameView = (TextView) findViewById(R.id.author_name);
            nameView.setText(User.getInstance().getName());
            SimpleDraweeView avatarView = (SimpleDraweeView) findViewById(R.id.author_avatar);
            ImageLoader.display(avatarView, User.getInstance().getAvatar());
            if (isVip) {
                nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, AndroidUtilsCompat.getDrawable(getResources(), R.drawable.vip_small), null);
            }
        }
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tv_feedback).setOnClickListener(this);
        findViewById(R.id.tv_vip_btn).setOnClickListener(this);
        yearPrice = (VipPriceView) findViewById(R.id.price_view_year);
        quarterPrice = (VipPriceView) findViewById(R.id.price_view_quarter);
        monthPrice = (VipPriceView) findViewById(R.id.price_view_month);
        quarterPrice.setLabelText(getResources().getString(R.string.vip_label_recommend));
        // The same format string is filled with 12, 3 and 1 to label the year, quarter and month
        // tiles.
        String desc = getResources().getString(R.string.vip_month);
        yearPrice.setPriceName(String.format(desc, 12));
        quarterPrice.setPriceName(String.format(desc, 3));
        monthPrice.setPriceName(String.format(desc, 1));
        yearPrice.setOnClickListener(this);
        quarterPrice.setOnClickListener(this);
        monthPrice.setOnClickListener(this);
        // Must come after the listeners above, because it adds one more listener to the root
        // layout when not full screen.
        applyNonFullLayout();
        initBanner();
    }

    private void initBanner() {
        List<VipBannerBean> items = new ArrayList<>();
        VipBannerBean item1 = new VipBannerBean();
        item1.icon = R.drawable.vip_banner_hint_1;
        item1.vipHintTitle = getString(R.string.match_vip_title_1);
        item1.vipHint = getString(R.string.match_vip_describe_1);
        // Items 1 to 3 have vipHintShow false and items 4 to 8 have it true. Each icon, title and
        // description comes from its own numbered resource.
        item1.vipHintShow = false;
        items.add(item1);
        VipBannerBean item2 = new VipBannerBean();
        item2.icon = R.drawable.vip_banner_hint_2;
        item2.vipHintTitle = getString(R.string.match_vip_title_2);
        item2.vipHint = getString(R.string.match_vip_describe_2);
        item2.vipHintShow = false;
        items.add(item2);
        VipBannerBean item3 = new VipBannerBean();
        item3.icon = R.drawable.vip_banner_hint_3;
        item3.vipHintTitle = getString(R.string.match_vip_title_3);
        item3.vipHint = getString(R.string.match_vip_describe_3);
        item3.vipHintShow = false;
        items.add(item3);
        VipBannerBean item4 = new VipBannerBean();
        item4.icon = R.drawable.vip_banner_hint_4;
        item4.vipHintTitle = getString(R.string.match_vip_title_4);
        item4.vipHint = getString(R.string.match_vip_describe_4);
        item4.vipHintShow = true;
        items.add(item4);
        VipBannerBean item5 = new VipBannerBean();
        item5.icon = R.drawable.vip_banner_hint_5;
        item5.vipHintTitle = getString(R.string.match_vip_title_5);
        item5.vipHint = getString(R.string.match_vip_describe_5);
        item5.vipHintShow = true;
        items.add(item5);
        VipBannerBean item6 = new VipBannerBean();
        item6.icon = R.drawable.vip_banner_hint_6;
        item6.vipHintTitle = getString(R.string.match_vip_title_6);
        item6.vipHint = getString(R.string.match_vip_describe_6);
        item6.vipHintShow = true;
        items.add(item6);
        VipBannerBean item7 = new VipBannerBean();
        item7.icon = R.drawable.vip_banner_hint_7;
        item7.vipHintTitle = getString(R.string.match_vip_title_7);
        item7.vipHint = getString(R.string.match_vip_describe_7);
        item7.vipHintShow = true;
        items.add(item7);
        VipBannerBean item8 = new VipBannerBean();
        item8.icon = R.drawable.vip_banner_hint_8;
        item8.vipHintTitle = getString(R.string.match_vip_title_8);
        item8.vipHint = getString(R.string.match_vip_describe_8);
        item8.vipHintShow = true;
        items.add(item8);

        bannerView = (VipHintBannerView) findViewById(R.id.banner_layout);
        bannerView.setRoundCorner(7f);
        // Comparing the constant with fromSource, rather than the reverse, keeps a null fromSource
        // from throwing. The mode is 1 for that source and 0 otherwise.
        if (MatchFragment.filterPage.equals(fromSource)) {
            bannerView.setBanners(items, 1);
        } else {
            bannerView.setBanners(items, 0);
        }
        bannerView.setEventKey("vip_banner");
    }

    private void applyNonFullLayout() {
        // In non-full mode the screen acts as a sheet: the header views are hidden, the background
        // is transparent, and the scroll area starts a third of the way down. For example, a
        // screen 1920 px tall gives a top margin of 640.
        if (!isFullScreen) {
            findViewById(R.id.immersive_view).setVisibility(View.GONE);
            findViewById(R.id.title_bar_layout).setVisibility(View.GONE);
            findViewById(R.id.author_layout).setVisibility(View.GONE);
            View scrollView = findViewById(R.id.scroll_view);
            findViewById(R.id.scroll_content).setBackgroundResource(R.drawable.author_list_bg);
            DisplayMetrics outMetrics = ScreenUtils.getMetrics(this);
            int height = outMetrics.heightPixels;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            params.topMargin = height / 3;
            View root = findViewById(R.id.root_layout);
            root.setBackgroundColor(getResources().getColor(R.color.transparent));
            // Tapping the transparent area outside the sheet reaches onClick as root_layout and
            // closes the screen.
            root.setOnClickListener(this);
        }
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(VipRepository.class);
        viewModel.getPreOrderData().observe(this, this::onPreOrderResponse);
        // Two streams for two steps: the first answers requestPreOrder, and the second answers
        // requestOrderDefault after billing completes.
        viewModel.getPreOrderData2().observe(this, this::onOrderStatusResponse);
    }

    private void onPreOrderResponse(PreOrderResp resp) {
        // Clears the in-flight flag on every response, so the buy button works again even after a
        // failure.
        purchasing = false;
        // A null response, data or order_info counts as a pre-order failure. The error code and
        // SKU are logged only when the response object itself exists.
        if (resp == null || resp.data == null || resp.data.order_info == null) {
            onPayFailed(R.string.get_preoder_fail, getString(R.string.get_preoder_fail));
            String errCode = resp != null ? String.valueOf(resp.getErrCode()) : "";
            String sku = resp != null ? resp.sku : "";
            StatDispatcher.dispatch("pre_order", new StatEntity("fail", fromSource, errCode, sku, "pre_order"));
            return;
        }
        orderId = resp.data.order_info.order_id;
        orderStatus = resp.data.order_info.status;
        // An order_info without an order id also fails, so billing is never launched without an id
        // to tie it to.
        if (TextUtils.isEmpty(orderId)) {
            onPayFailed(R.string.get_preoder_fail, getString(R.string.get_preoder_fail));
            StatDispatcher.dispatch("pre_order", new StatEntity("fail", fromSource, "order_id_null", resp.sku, "pre_order"));
        } else {
            // selectedSku is the SKU that the click sent to requestPreOrder, and the order id
            // links the store purchase to the server order.
            payManager.launchPurchase(this, selectedSku, orderId);
            StatDispatcher.dispatch("pre_order", new StatEntity("success", fromSource, orderId, String.valueOf(orderStatus)));
        }
    }

    private void onOrderStatusResponse(PreOrderResp resp) {
        purchasing = false;
        // Error code 0 means the server accepted the purchase. On any other result, a positive
        // retryCount on the pay manager shows the retry UI before the failure path is taken.
        if (resp != null && resp.getErrCode() == 0) {
            removeWaitView();
            startSuccessCallbacks();
        } else if (payManager != null && payManager.retryCount > 0) {
            showRetry();
        } else selectTab(resp != null ? String.valueOf(resp.getErrCode()) : "");
    }

    @Override
    public void onProductsLoaded() {
        showPrices();
    }

    @Override
    public void onPayFinished() {
        // Shows the waiting view until onOrderStatusResponse removes it. purchasing is set again
        // so the buy button stays locked while the token is being verified.
        addPaymentView();
        Purchase purchase = payManager.currentPurchase;
        purchasing = true;
        // Requires currentPurchase to be set by the pay manager. The server order id from the
        // pre-order step is paired with the store order id and the purchase token.
        viewModel.requestOrderDefault(orderId, purchase.getOrderId(), purchase.getPurchaseToken());
        LogUtils.d("vip", purchase.getPackageName() + "\n" + purchase.getOrderId() + "\n" + purchase.isAcknowledged() + "\n" + purchase.getOriginalJson() + "\n" + purchase.getSkus().get(0) + "\n");
        StatDispatcher.dispatch("vip_pay_success", new StatEntity(purchase.getOrderId(), fromSource, purchase.getSkus().get(0), String.valueOf(purchase.getSignature()), String.valueOf(purchase.getPurchaseTime())));
    }

    @Override
    public void onPayError(int errCode, String msg) {
        // Posted to the main looper so the toast and the stats always run on the UI thread,
        // whatever thread the billing error arrives on.
        new Handler(Looper.getMainLooper()).post(() -> {
            onPayFailed(errCode, msg);
        });
    }

    private void onPayFailed(int errCode, String msg) {
        // The toast is skipped for a destroyed activity, but the failure stat is still sent.
        if (!AndroidUtilsCompat.isActivityDestroyed((Context) this)) {
            ToastUtils.show(this, R.string.vip_pay_failed);
        }
        String skuId = payManager.currentPurchase != null ? payManager.currentPurchase.getOrderId() : "";
        StatDispatcher.dispatch("vip_pay_failed", new StatEntity(skuId, fromSource, String.valueOf(errCode), msg));
    }

    @Override
    public void onServerRetry() {
        // Sends the same order id and token again. The reply comes back through
        // onOrderStatusResponse, the same as the first attempt.
        purchasing = true;
        Purchase purchase = payManager.currentPurchase;
        viewModel.requestOrderDefault(orderId, purchase.getOrderId(), purchase.getPurchaseToken());
    }

    private void startSuccessCallbacks() {
        // The success toast is posted at once, and the refresh broadcasts and finish follow 2000
        // ms later, so the user sees the VIP badge before the screen closes.
        new Handler(Looper.getMainLooper()).post(this::onPaySubmitSuccess);
        new Handler(Looper.getMainLooper()).postDelayed(this::notifyAuthorRefresh, 2000);
    }

    private void onPaySubmitSuccess() {
        if (!AndroidUtilsCompat.isActivityDestroyed((Context) this)) {
            ToastUtils.show(this, R.string.vip_pay_success);
            showVipBadge();
        }
        // The stat carries the purchase details when they are still available, and only the source
        // otherwise.
        if (payManager != null && payManager.currentPurchase != null) {
            Purchase purchase = payManager.currentPurchase;
            StatDispatcher.dispatch("vip_pay_submit_success", new StatEntity(purchase.getOrderId(), fromSource, purchase.getSkus().get(0), String.valueOf(purchase.getSignature()), String.valueOf(purchase.getPurchaseTime())));
        } else {
            StatDispatcher.dispatch("vip_pay_submit_success", new StatEntity("", fromSource));
        }
    }

    private void notifyAuthorRefresh() {
        // Web端派发事件刷新
        Intent intent = new Intent("action_web_refresh");
        // Local broadcasts reach only receivers inside this app process.
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
        // 更新作者信息
        Intent intent2 = new Intent("action_update_author_info");
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent2);
        // Runs 2000 ms after success, so the activity may already be gone by then; finish is
        // skipped in that case.
        if (!AndroidUtilsCompat.isActivityDestroyed((Context) this)) {
            finish();
        }
    }

    private void selectTab(String errCode) {
        // Posted to the main looper so the wait view and the toast are changed on the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> onSubmitFailed(errCode));
    }

    private void onSubmitFailed(String errCode) {
        if (!AndroidUtilsCompat.isActivityDestroyed((Context) this)) {
            removeWaitView();
            ToastUtils.showLong(this, R.string.vip_pay_failed2);
        }
        // The user-facing part above runs even without a pay manager; only the stat needs it.
        if (payManager == null) return;
        String skuId = payManager.currentPurchase != null ? payManager.currentPurchase.getOrderId() : "";
        StatDispatcher.dispatch("vip_pay_submit_failed", new StatEntity(skuId, fromSource, String.valueOf(errCode), ""));
    }

    private void showVipBadge() {
        // Setting isVip makes any further buy click show the duplicate-charge toast instead of
        // starting a new purchase.
        isVip = true;
        TextView nameView = (TextView) findViewById(R.id.author_name);
        if (nameView != null) {
            nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, AndroidUtilsCompat.getDrawable(getResources(), R.drawable.vip_small), null);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit goes through here, whether by the back button, an outside tap or the
        // automatic close after success, so the back stat is sent once per close.
        StatDispatcher.dispatch("vip_pay_back", new StatEntity("", fromSource, User.getInstance().isLogin() ? "1" : "0", isFullScreen ? "1" : "0"));
        if (!isFullScreen) {
            // The sheet layout slides out downward instead of using the default transition.
            overridePendingTransition(0, R.anim.bottom_out);
        }
    }

    @Override
    protected void onPause() {
        // Stored as remaining-millis and wall-clock time joined by "_", for example "240000_T".
        // initSaleCountdown subtracts the time since T when the screen opens again.
        if (saleRemainingMillis >= 0) {
            SpUtils.getSp("author_conf").put("vip_sal_t", saleRemainingMillis + "_" + System.currentTimeMillis());
        }
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
            case R.id.root_layout: {
                finish();
                break;
            }
            case R.id.price_view_year: {
                yearPrice.setSelected(true);
                quarterPrice.setSelected(false);
                monthPrice.setSelected(false);
                // The tile selection and selectedSku change together, so the highlighted tile is
                // always the SKU that gets bought. The value is null until the SKUs have loaded.
                selectedSku = payManager.skuDetailsMap.get(yearSkuId);
                break;
            }
            case R.id.price_view_quarter: {
                yearPrice.setSelected(false);
                quarterPrice.setSelected(true);
                monthPrice.setSelected(false);
                // The quarter tile buys the discount SKU whenever the sale is active, matching the
                // price that showPrices put on it.
                selectedSku = useDiscountSku ? payManager.skuDetailsMap.get(discountSkuId) : payManager.skuDetailsMap.get(quarterSkuId);
                break;
            }
            case R.id.price_view_month: {
                yearPrice.setSelected(false);
                quarterPrice.setSelected(false);
                monthPrice.setSelected(true);
                selectedSku = payManager.skuDetailsMap.get(monthSkuId);
                break;
            }
            case R.id.tv_vip_btn: {
                if (LoginHelper.getInstance().isLoggedIn(this)) {
                    //禁用 vip充值入口过快操作，防止重复提交
                    if (System.currentTimeMillis() - lastPurchaseTime > 2000 && !purchasing) {
                        lastPurchaseTime = System.currentTimeMillis();
                        // Nothing is bought until billing is set up and a SKU is selected; the
                        // click stat is still sent.
                        if (payManager.billingHelper != null && selectedSku != null) {
                            if (isVip) {
                                ToastUtils.show(this, R.string.vip_charge_duplicated);
                                // Returns before the click stat, so a click by an existing VIP is
                                // not counted.
                                return;
                            }
                            applySkuDetails(selectedSku);
                            // Set before the request and cleared in onPreOrderResponse, so no
                            // second pre-order can start while one is in flight.
                            purchasing = true;
                            viewModel.requestPreOrder(selectedSku.getSku());
                        }
                        StatDispatcher.dispatch("vip_pay_popup", new StatEntity("click", fromSource, User.getInstance().isLogin() ? "1" : "0", isFullScreen ? "1" : "0"));
                    }
                } else {
                    // Logged-out clicks are still counted. isLoggedIn is passed the activity and
                    // may itself start a login flow.
                    StatDispatcher.dispatch("vip_pay_popup", new StatEntity("click", fromSource, User.getInstance().isLogin() ? "1" : "0", isFullScreen ? "1" : "0"));
                }
                break;
            }
            case R.id.tv_feedback: {
                Map<String, String> params = new HashMap<>();
                params.put("vip", "charge_activity");
                Navigator.openFeedbackWithParams(this, params);
                StatDispatcher.dispatch("vip_pay_feedback", new StatEntity("click"));
                break;
            }
        }
    }

    private void showPrices() {
        SkuDetails yearInfo = payManager.skuDetailsMap.get(yearSkuId);
        if (yearInfo != null) yearPrice.setPrice(yearInfo.getPrice(), yearInfo.getPriceAmountMicros());
        // During a sale, the tile shows the discount SKU's price text together with the amount of
        // the regular quarter SKU. If the regular SKU is missing, the discount SKU's own amount is
        // used.
        SkuDetails quarterInfo = useDiscountSku ? payManager.skuDetailsMap.get(discountSkuId) : payManager.skuDetailsMap.get(quarterSkuId);
        if (quarterInfo != null) {
            SkuDetails quarterOri = payManager.skuDetailsMap.get(quarterSkuId);
            if (useDiscountSku && quarterOri != null) {
                quarterPrice.setPrice(quarterInfo.getPrice(), quarterOri.getPriceAmountMicros());
                quarterPrice.setPrice(quarterInfo.getPrice(), quarterOri.getPriceAmountMicros());
            } else {
                quarterPrice.setPrice(quarterInfo.getPrice(), quarterInfo.getPriceAmountMicros());
            }
        }
        SkuDetails monthInfo = payManager.skuDetailsMap.get(monthSkuId);
        if (monthInfo != null) monthPrice.setPrice(monthInfo.getPrice(), monthInfo.getPriceAmountMicros());
        //默认选择季度付费, 设置默认购买
        yearPrice.setSelected(false);
        quarterPrice.setSelected(true);
        monthPrice.setSelected(false);
        // Resets the selection each time SKUs load, so the quarter (or discount) tile is always
        // preselected and a buy click works without a tap on a tile.
        selectedSku = useDiscountSku ? payManager.skuDetailsMap.get(discountSkuId) : payManager.skuDetailsMap.get(quarterSkuId);
    }

    private void initSaleCountdown() {
        // A negative remote value turns the sale off completely, and useDiscountSku stays false.
        long longLimitTime = RemoteConfigHelper.getLong2(R.string.fbr_vip_quarter, false);
        long expiredTime = 0;
        if (longLimitTime >= 0) {
            // With no saved value, a fresh 600000 ms window starts now. Once saved, the window
            // keeps shrinking across visits: "300000_T" read 60000 ms after T gives 240000 ms.
            String saleTime = SpUtils.getSp("author_conf").getString("vip_sal_t", "600000_" + System.currentTimeMillis()); //10min
            if (TextUtils.isEmpty(saleTime)) return;
            String[] times = saleTime.split("_");
            if (times != null && times.length == 2) {
                try {
                    long t1 = Long.parseLong(times[0]);
                    long t2 = Long.parseLong(times[1]);
                    // When parsing fails, expiredTime stays 0, so the sale is treated as over.
                    expiredTime = t1 - (System.currentTimeMillis() - t2);
                    LogUtils.d("vip", "initSaleView timeLeft=" + expiredTime);
                } catch (NumberFormatException e) {
                }
                // The sale runs only with more than one tick interval (1000 ms) left. A timer that
                // finished was saved as "0_T", which now gives a negative value, so the discount
                // never comes back.
                if (expiredTime > 1000) {
                    useDiscountSku = true;
                    // The sale badge is a child view inside the quarter price tile.
                    saleText = (TextView) quarterPrice.findViewById(R.id.tv_sale);
                    saleText.setBackgroundResource(R.drawable.vip_price_label_bg2);
                    saleText.setVisibility(View.VISIBLE);
                    String timeShow = TimeFormatUtils.format(expiredTime);
                    saleText.setText(timeShow);

                    // initSaleCountdown runs once per onCreate, so this check only guards against
                    // creating a second timer for the same activity.
                    if (saleTimer == null) {
                        saleTimer = new VipChargeActivity.SaleCountdown(saleText, expiredTime, 1000);
                    }
                    saleTimer.start();
                }
            }
        }
    }

    public class SaleCountdown extends CountDownTimer {
        /**
         * Held weakly so the running timer does not keep the TextView, and through it the screen,
         * alive.
         */
        WeakReference<TextView> textRef;

        public SaleCountdown(TextView view, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            textRef = new WeakReference<>(view);
        }

        @Override
        public void onTick(long leftTimeInMilliseconds) {
            // Stops ticking once the view is collected or the activity is destroyed, before
            // anything is written to the field or the view.
            if (textRef == null || textRef.get() == null || AndroidUtilsCompat.isActivityDestroyed((Context) VipChargeActivity.this)) {
                cancel();
            } else {
                // Keeps the latest value for onPause, which saves it so that the next visit
                // resumes the countdown.
                saleRemainingMillis = leftTimeInMilliseconds;
                String timeShow = TimeFormatUtils.format(leftTimeInMilliseconds);
                textRef.get().setText(timeShow);
            }
        }

        @Override
        public void onFinish() {
            if (textRef == null || textRef.get() == null || AndroidUtilsCompat.isActivityDestroyed((Context) VipChargeActivity.this)) {
                cancel();
            } else {
                // Setting 0 makes onPause save "0_T", which ends the sale for later visits too.
                saleRemainingMillis = 0;
                String timeShow = TimeFormatUtils.format(0L);
                textRef.get().setText(timeShow);
            }
        }
    }
}

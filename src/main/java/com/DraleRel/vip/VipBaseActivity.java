/*
 * Base for the payment screens: holds the PayManager and the fields subclasses share, such as
 * source, room, order id and status, and the submit guard. It also wraps PayManager calls and
 * toast and keyboard helpers. onCreate runs onPreCreate before the platform setup, creates
 * PayManager after it, then calls onViewReady and onInitData.
 */
package com.DraleRel.vip;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;
import com.android.billingclient.api.SkuDetails;
import com.peldavo.gids.baselibs.utils.ToastUtils;

public class VipBaseActivity extends BunBaseActivity {
    protected final String logTag = "vip";

    /**
     * Null until onCreate creates it. Subclasses use it only after super.onCreate returns.
     */
    protected PayManager payManager;

    protected String fromSource;
    protected String roomId;

    protected String orderId;
    protected int orderStatus;

    /**
     * Submit guard state, set and read by subclasses: a pending-request flag and the time of the
     * last accepted submit.
     */
    protected boolean purchasing;
    protected long lastPurchaseTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onPreCreate();
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, so the subclass can configure it as soon as the base
        // onCreate returns.
        payManager = new PayManager(this);
        onViewReady();
        onInitData();
    }

    /** Hook run before the content view is set. */
    protected void onPreCreate() {
    }

    /** Hook run once the content view is set. */
    protected void onViewReady() {
    }

    /** Hook run after onViewReady. */
    protected void onInitData() {
    }

    /**
     * Both toolbar queries default to hasToolbar, which is false here. Subclasses can override
     * them separately.
     */
    protected boolean isToolbarEnabled() {
        return hasToolbar();
    }

    protected boolean showsToolbar() {
        return hasToolbar();
    }

    protected boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        payManager.release();
        super.onDestroy();
    }

    protected void loadSkus(String[] skuIds) {
        payManager.queryProducts(skuIds);
    }

    protected void showRetry() {
        payManager.retryServerPayment();
    }

    /**
     * Added only when root_layout exists and PayManager supplies a view. removeWaitView finds it
     * by layout_wait, so the waiting view needs that id to be removed.
     */
    protected void addPaymentView() {
        View waitView = payManager.createWaitingView();
        ViewGroup rootView = findViewById(R.id.root_layout);
        if (rootView != null && waitView != null) {
            rootView.addView(waitView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    protected void removeWaitView() {
        ViewGroup rootGroup = findViewById(R.id.root_layout);
        if (rootGroup != null) {
            View view = rootGroup.findViewById(R.id.layout_wait);
            if (view != null) {
                rootGroup.removeView(view);
            }
        }
    }

    protected void applySkuDetails(SkuDetails skuDetails) {
        payManager.updatePrice(skuDetails);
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
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    protected void showToast(int resId) {
        ToastUtils.showToast(this, resId);
    }

    protected void showToast(String text) {
        ToastUtils.showToast(this, text);
    }

    protected void showLongToast(int resId) {
        ToastUtils.showLongToast(this, resId);
    }

    /** A failure the user should read: shown as a long toast. */
    protected void showTip(int resId) {
        ToastUtils.showLongToast(this, resId);
    }

    /**
     * Does nothing when no view has focus.
     */
    protected void hideKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}

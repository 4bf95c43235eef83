/*
 * Base view for the limited-offer, weekly and gift-pack pay panels. It holds the offer data, the
 * SKU list and the SKU chosen for purchase. It also handles the close and OK buttons. Subclasses
 * fill skus and selectedSku in getSkuList and override setPrice and release, which do nothing
 * here. A confirmed payment is passed to the BonusLayoutListener as a submit.
 */
package com.DraleRel.vip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.DraleRel.R;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.vip.listener.BonusLayoutListener;
import com.android.billingclient.api.SkuDetails;
import com.dralerel.live.data.bean.GiftPackInfo;
import com.dralerel.live.data.bean.PayLimitBean;

import java.util.List;

public class PayLimitBaseLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * May be null; each callback checks it first, so without a listener the clicks do nothing.
     */
    protected BonusLayoutListener layoutListener;
    protected PayLimitBean payLimitData;
    protected GiftPackInfo giftPackData;
    /**
     * Filled by subclasses in getSkuList; the first entry becomes selectedSku.
     */
    protected String[] skus;
    /**
     * Null until a subclass's getSkuList has run, and then passed as-is to onSubmit.
     */
    protected String selectedSku;

    public PayLimitBaseLayout(Context context) {
        super(context);
    }

    public PayLimitBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayLimitBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLayoutListener(BonusLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    public void setData (PayLimitBean data) {
        payLimitData = data;
    }

    public void setData(GiftPackInfo giftPack) {
        this.giftPackData = giftPack;
    }

    /**
     * No products by default; subclasses return their own IDs.
     */
    public String[] getSkuList() {
        return null;
    }

    public void setPrice (List<SkuDetails> details) {

    }

    public void release() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                if (layoutListener != null) {
                    // Closing is reported as onInputCleared; no other close callback exists here.
                    layoutListener.onInputCleared();
                }
                break;
            case R.id.tv_ok:
                confirmPay();
                break;
        }
    }

    protected void confirmPay () {
        // Needs one of the two data objects and a logged-in user; checkLogin runs only when data
        // is present.
        if ((payLimitData != null || (giftPackData != null )) && LoginHelper.getInstance().checkLogin(getContext())) {
            int amount = 0;
            if (payLimitData != null) {
                // A gift pack sends amount 0 unless limited-offer data is also set, in which case
                // its product_coin is sent.
                amount = payLimitData.product_coin;
            }
            if (layoutListener != null) {
                // The last argument is an empty URL; these panels never pass one.
                layoutListener.onSubmit(selectedSku, amount, "");
            }
        }
    }
}

/*
 * Weekly pack panel. setData shows the pack's title and calendar image from data2, and getSkuList
 * asks for that single product. setPrice shows the price together with a coin count doubled from
 * the product description. Clicks on the background or the title buy the pack, like the OK button.
 */
package com.DraleRel.vip.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.R;
import com.android.billingclient.api.SkuDetails;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.dralerel.live.data.bean.PayLimitBean;

import java.util.List;

public class PayWeekLayout extends PayLimitBaseLayout implements View.OnClickListener {

    public PayWeekLayout(Context context) {
        super(context);
        initView(context);
    }

    public PayWeekLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayWeekLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_pay_week, this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.iv_background).setOnClickListener(this);
    }

    @Override
    public void setData(PayLimitBean bean) {
        super.setData(bean);
        TextView titleText = findViewById(R.id.tv_title);
        // data2 must be present; its title and calendar image come from the bound PayLimitBean.
        titleText.setText(payLimitData.data2.title);
        // The title is clickable only after setData and then counts as a purchase tap.
        titleText.setOnClickListener(this);
        ImageLoader.load(findViewById(R.id.iv_sign), payLimitData.data2.calendar);
    }

    @Override
    public String[] getSkuList() {
        // One product, taken from data2.id and preselected for confirmPay.
        skus = new String[] {payLimitData.data2.id};
        selectedSku = skus[0];
        return skus;
    }

    /**
     * Unlike the base version, nothing is shown for an empty list, an empty description or a bad
     * number; the label keeps its previous text.
     */
    @Override
    public void setPrice(List<SkuDetails> details) {
        if (details == null || details.size() == 0) {
            return;
        }

        SkuDetails detail = details.get(0);
        TextView coinText = findViewById(R.id.tv_coin);
        if (TextUtils.isEmpty(detail.getDescription())) {
            return;
        }
        int coin;
        try {
            // The store description must be a plain integer; for example "300" becomes 600 coins.
            coin = Integer.parseInt(detail.getDescription()) * 2;
            // Zero or a negative result leaves the label unchanged.
            if (coin <= 0) {
                return;
            }
        } catch (NumberFormatException e) {
            return;
        }
        // The format string takes the store price first and then the doubled coin count.
        String coinStr = String.format(AppContext.getContext().getString(R.string.live_pay_week_coin), detail.getPrice(), coin);
        coinText.setText(coinStr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The background and the title fall through to the same purchase call.
            case R.id.iv_background:
            case R.id.tv_title:
                confirmPay();
                break;
            default:
                super.onClick(v);
                break;
        }
    }
}

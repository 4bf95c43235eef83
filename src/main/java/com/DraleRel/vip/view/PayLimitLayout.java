/*
 * Limited-time offer panel. It shows the offer's coin amount, how many users have bought it, the
 * offer price and a struck-through reference price. It also shows a countdown to the end of the
 * offer. setData fills the labels and starts a one-second countdown, and getSkuList asks for the
 * offer product plus a fixed reference SKU. setPrice then shows the prices it gets back. release
 * cancels the timer, so it should be called when the panel goes away.
 */
package com.DraleRel.vip.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.R;
import com.android.billingclient.api.SkuDetails;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.TimeFormatUtils;
import com.dralerel.live.data.bean.PayLimitBean;

import java.lang.ref.WeakReference;
import java.util.List;

public class PayLimitLayout extends PayLimitBaseLayout implements View.OnClickListener {

    private TextView goldText;
    private TextView coinText;
    private TextView numText;
    private TextView userText;
    private TextView timeText;
    private View okButton;
    /**
     * Created afresh by each setData call, and cancelled and cleared by release.
     */
    private PayLimitCountDown countDownTimer;
    /**
     * Always the second SKU requested, after the offer's own product.
     */
    private final String defaultSkuId = "1001";
    private String timeHint;
    private String dayUnit, daysUnit;

    public PayLimitLayout(Context context) {
        super(context);
        initView(context);
    }

    public PayLimitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayLimitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_pay_limit, this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_cover).setOnClickListener(this);
        okButton = findViewById(R.id.tv_ok);
        okButton.setOnClickListener(this);
        goldText = findViewById(R.id.tv_gold);
        coinText = findViewById(R.id.tv_coin);
        numText = findViewById(R.id.tv_num);
        userText = findViewById(R.id.tv_user);
        timeText = findViewById(R.id.tv_time);
        // The hint and day units are read once, so each tick only builds the string.
        timeHint = AppContext.getContext().getString(R.string.payment_limit_time_hint);
        dayUnit = AppContext.getContext().getString(R.string.day);
        daysUnit = AppContext.getContext().getString(R.string.days);
    }

    @Override
    public String[] getSkuList() {
        // The offer product is listed first and is the one selected for purchase; the fixed SKU is
        // only queried for its price.
        skus = new String[] {payLimitData.product_id, defaultSkuId};
        selectedSku = skus[0];
        return skus;
    }

    @Override
    public void onClick(View v) {
        // The cover image also starts the purchase; every other click goes to the base handler.
        if (v.getId() == R.id.iv_cover) {
            confirmPay();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void setPrice(List<SkuDetails> details) {
        super.setPrice(details);
        if (details != null) {
            if (details.size() > 0) {
                // The first detail's price goes to the main price label.
                goldText.setText(details.get(0).getPrice());
            }
            if (details.size() > 1) {
                // The second price is drawn struck through; anti-aliasing is kept, because
                // setFlags replaces every paint flag.
                numText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
                numText.setText(details.get(1).getPrice());
            }
        }
    }

    @Override
    public void setData(PayLimitBean bean) {

        super.setData(bean);
        // Example: pay_num 120 gives "120 " followed by the localized users text.
        String userStr = payLimitData.pay_num + " " + AppContext.getContext().getString(R.string.payment_limit_user);
        userText.setText(userStr);
        String coinStr = String.format(AppContext.getContext().getString(R.string.payment_limit_coin), payLimitData.product_coin);
        coinText.setText(coinStr);
        // activityCycleTime is the countdown length in milliseconds, ticking every 1000 ms.
        countDownTimer = new PayLimitCountDown(timeText, bean.activityCycleTime, 1000);
        countDownTimer.start();
    }

    public class PayLimitCountDown extends CountDownTimer {
        /**
         * Held weakly so that a pending tick does not keep the label alive once the view is gone.
         */
        WeakReference<TextView> timeView;

        PayLimitCountDown(TextView textView, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.timeView = new WeakReference<>(textView);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // If the label has been collected, the timer stops itself instead of ticking on.
            if (timeView == null || timeView.get() == null) {
                cancel();

            } else {
                // getContext() is the enclosing layout's, so text is skipped once that context is
                // no longer valid.
                if (!AndroidUtilsCompat.isContextInvalid(getContext())) {
                    String ms = timeHint + " " + TimeFormatUtils.formatCountdown(millisUntilFinished, dayUnit, daysUnit);
                    timeView.get().setText(ms);
                }
            }
        }

        @Override
        public void onFinish() {

            if (timeView == null || timeView.get() == null) {
                cancel();

            } else {
                if (!AndroidUtilsCompat.isContextInvalid(getContext())) {
                    // At the end the label shows the formatted zero time without the hint prefix.
                    String ms = TimeFormatUtils.formatCountdown(0, dayUnit, daysUnit);
                    timeView.get().setText(ms);
                }
            }
        }
    }

    @Override
    public void release() {
        super.release();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }
}

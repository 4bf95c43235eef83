/*
 * Price card for a VIP option that inflates its own layout and exposes setters for the label,
 * name, price, coin bonus and discount. Each setter hides a view or leaves it unchanged when its
 * input is empty or non-positive. setOriginalPrice and setDiscount scale by the same doubled base,
 * so the discount label agrees with the struck-through value. setSelected mirrors selection onto
 * the background, name and price views for state-based styling.
 */
package com.DraleRel.vip.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.LogUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class VipPriceView extends RelativeLayout {

    private TextView labelView;
    private TextView priceView;
    private TextView originalPriceView;
    private TextView priceNameView;
    private TextView coinView;
    private View priceBackground;

    public VipPriceView(Context context) {
        super(context);
        initViews();
    }

    public VipPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_vip_price, this);
        labelView = findViewById(R.id.tv_price_label);
        priceView = findViewById(R.id.tv_price);
        originalPriceView = findViewById(R.id.tv_price_origin);
        priceBackground = findViewById(R.id.price_bg);
        priceNameView = findViewById(R.id.tv_price_name);
        coinView = findViewById(R.id.tv_coin);
    }


    public void setLabelText(String label) {
        // A null or empty label hides the view; setDiscount also routes its text through here.
        if (TextUtils.isEmpty(label)) {
            labelView.setVisibility(GONE);
            return;
        }
        labelView.setText(label);
        labelView.setVisibility(VISIBLE);
    }

    public void setPriceName(String priceName) {
        // An empty name keeps whatever text the view already had.
        if (!TextUtils.isEmpty(priceName)) {
            priceNameView.setText(priceName);
        }
    }

    public void setPrice(String price, long originalPrice) {
        // The price string is shown exactly as given; only the original price is computed.
        this.priceView.setText(price);
        setOriginalPrice(originalPrice);
    }

    public void setCoin(int coin) {
        // A coin value of 20 shows "+20 " followed by the coins string. Zero or a negative value
        // hides the view.
        if (coin > 0) {
            LogUtils.d("vip", "setCoin " + coin);
            String text = "+" + coin + " " + getContext().getString(R.string.coins);
            coinView.setText(text);
            coinView.setVisibility(VISIBLE);
        } else {
            coinView.setVisibility(GONE);
        }
    }

    // Prices come in micro units; the struck-through original price is shown as twice the base price.
    private void setOriginalPrice(long originalPrice) {
        // Example: 5,000,000 becomes 5.0, doubled to 10.0, and is shown as "10.00" after
        // truncation to two decimals. A non-positive value, or an exception swallowed by the
        // catch, leaves the view unchanged.
        if (originalPrice > 0) {
            float price = originalPrice / 1000000f;
            float price1 = price * 2;
            try {
                BigDecimal bigDecimal = new BigDecimal(price1).setScale(2, BigDecimal.ROUND_DOWN);
                originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                originalPriceView.setText(bigDecimal.toString());
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        priceBackground.setSelected(selected);
        priceNameView.setSelected(selected);
        priceView.setSelected(selected);
    }

    public void setDiscount(long price, long origin) {
        // Discount is 1 minus price over the doubled origin, and the micro-unit scaling cancels
        // out. Price and origin of 5,000,000 give 1 - 5/10 = 0.5. An origin of 0 makes the result
        // infinite; BigDecimal then throws, and the catch leaves the label as it was.
        float discount = 1 - (price / 1000000f) / (origin / 1000000f * 2);
        try {
            BigDecimal bigDecimal = new BigDecimal(discount).setScale(2, BigDecimal.ROUND_DOWN);
            // The default-locale percent format multiplies by 100, so 0.5 is shown in that
            // locale's form of 50%.
            NumberFormat numberFormat = NumberFormat.getPercentInstance();
            numberFormat.setMaximumFractionDigits(2);
            setLabelText(numberFormat.format(bigDecimal.doubleValue()) + " off");
            // Horizontal padding is added only when a discount is shown; setLabelText alone does
            // not change it.
            int padding = DensityUtils.dp2px(15);
            labelView.setPadding(padding, 0, padding, 0);
        } catch (Exception e) {}
    }
}

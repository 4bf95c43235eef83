/*
 * A pay button for one gold product, placed on top of PayLimitBaseLayout. setProduct stores the
 * product id and gold amount. getSkuList reports that single id so the base layout can ask for its
 * price, and setPrice then shows the price of the first SKU returned. A tap on the content area
 * submits the purchase only for a logged-in user, and the close and OK views are handled by the
 * base class.
 */
package com.DraleRel.vip.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.login.LoginHelper;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class PayGoldButton extends PayLimitBaseLayout implements View.OnClickListener {
    private TextView priceView;
    private TextView valueView;
    private String productId;
    private int value;
    /**
     * This must be called before getSkuList, because that method builds its list from productId.
     * The gold amount is shown only when it is positive.
     */
    public void setProduct(String id, int goldValue) {
        this.productId = id;
        this.value = goldValue;
        if(value>0) {
            valueView.setText(String.valueOf(value));
        }
    }

    public PayGoldButton(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_pay_button,  this);

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.content_layout).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        priceView=(TextView)findViewById(R.id.tv_price);
        valueView=(TextView)findViewById(R.id.tv_gold);
    }


    @Override
    public void setPrice(List<SkuDetails> skuDetailsList) {
        super.setPrice(skuDetailsList);
        if(skuDetailsList!=null&&skuDetailsList.size()>0){
            SkuDetails priceDetails=skuDetailsList.get(0);
            priceView.setText(priceDetails.getPrice());
            if(value<=0){
                try {
                    int priceValue=Integer.parseInt(priceDetails.getDescription());
                    if(priceValue>0){
                        valueView.setText(String.valueOf(value));
                    }
                }catch (NumberFormatException e){
                    // not a number: leave the value text unchanged
                }
            }
        }
    }

    @Override
    public String[] getSkuList() {
        // A new single-item array is built on every call, and that product is made the selected
        // SKU.
        skus = new String[]{productId};
        selectedSku=skus[0];
        return skus;
    }

    @Override
    public void onClick(View view) {
        // Only the content area leads to confirmPay here. The close icon and OK button go to the
        // base class handler.
        if(view.getId()!=R.id.content_layout){
            super.onClick(view);
        }else{
            confirmPay();
        }
    }

    @Override
    protected void confirmPay() {
        // When checkLogin returns false, nothing is submitted.
        if(!LoginHelper.getInstance().checkLogin(getContext())){
            return;
        }
        if(layoutListener!=null){
            // The SKU submitted is the one set by getSkuList, together with the gold amount from
            // setProduct and an empty string.
            layoutListener.onSubmit(selectedSku,value,"");
        }

    }
}

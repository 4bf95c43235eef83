/*
 * Builds a bottom sheet with one row for each payment channel, in list order, plus a cancel view.
 * Tapping a row shows the selected image on it and passes the row to the listener. The row carries
 * its list index as its tag, and the sheet then closes. After the rows are added, the sheet
 * container and window are made transparent and stretched to the full screen width at the bottom.
 */
package com.DraleRel.vip.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.vip.bean.PayChannelRemoteData;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

public class PayChannelDialog extends BottomSheetDialog implements View.OnClickListener {
    private View.OnClickListener clickListener;
    private List<PayChannelRemoteData.PayChannel> items;

    public PayChannelDialog(Context context,List<PayChannelRemoteData.PayChannel> items){
        super(context);
       this.items=items;
        initChannels(context);
    }
    private void initChannels(Context context) {

        View root = this.getLayoutInflater().inflate(R.layout.dialog_payment_bottom, null);


        this.setContentView(root);
       View cancelView= root.findViewById(R.id.cancel);
       cancelView.setOnClickListener(this);
        LinearLayout content = root.findViewById(R.id.content);
        int padding = DensityUtils.dp2px(18);
        int miniPadding=DensityUtils.dp2px(10);

        // A single layout params object is passed for every row. It gives each row the full width
        // and a height that wraps its content.
        RelativeLayout.LayoutParams contentLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        for (int index = 0; index <items.size(); index++) {
            PayChannelRemoteData.PayChannel channel =items.get(index);
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_payment_child_layout, null);
            View paymentChild = itemView.findViewById(R.id.item_pay_child);
            TextView title = (TextView) itemView.findViewById(R.id.item_pay_child_title);
            TextView des = (TextView) itemView.findViewById(R.id.item_pay_child_des);
            ImageView imgSelected = (ImageView) itemView.findViewById(R.id.item_pay_child_img);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // The selected image is shown on the tapped row just before the sheet closes.
                    // The listener receives the row view, whose tag is its index in items.
                    imgSelected.setImageResource(R.drawable.pay_payment_select_bg);
                    if(clickListener != null){
                        clickListener.onClick(view);
                    }
                    PayChannelDialog.this.dismiss();
                }
            });

            // An empty title leaves the layout's default text in place.
            if(!TextUtils.isEmpty(channel.title)){
                title.setText(channel.title);
            }
            // A row with a description uses 10 dp of vertical padding. A row without one hides the
            // description and uses 18 dp.
            if(!TextUtils.isEmpty(channel.description)){
                des.setVisibility(View.VISIBLE);
                des.setText(channel.description);
                paymentChild.setPadding(0, miniPadding, 0, miniPadding);
            }else{
                des.setVisibility(View.GONE);
                paymentChild.setPadding(0, padding, 0, padding);
            }

            itemView.setTag(index);

            content.addView(itemView, contentLP);
        }
        adjustWindow();
    }



    private void adjustWindow() {
        // design_bottom_sheet is the Material bottom sheet container, and its background is
        // cleared here so that the layout's own background shows.
        View paymeng = this.getDelegate().findViewById(
                R.id.design_bottom_sheet);
        if (paymeng != null) {
            paymeng.setBackgroundColor(getContext().getResources()
                    .getColor(R.color.transparent));
        }

        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }

        // If no window manager is returned, these metrics keep their default width of 0, and that
        // value is used as the window width.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
      WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dm.widthPixels;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }
    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * In this class, only the cancel view is registered with this listener, so a tap on it closes
     * the sheet without notifying the listener.
     */
    @Override
    public void onClick(View v) {
        if (clickListener != null&&v.getId()!=R.id.cancel){
            clickListener.onClick(v);
        }
        this.dismiss();
    }
}

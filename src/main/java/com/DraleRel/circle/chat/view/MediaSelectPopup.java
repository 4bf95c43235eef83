/*
 * Shows a full-screen popup with two media options and a cancel control, and reports which option
 * was tapped. bindView looks up the views and routes every click to this popup's onClick.
 * updateOptionLabels picks the two labels, and showAtLocation stretches the bottom spacer to cover
 * the screen below the anchor before showing. Tapping either option calls the listener, if one is
 * set, and every handled click dismisses the popup. The label and show methods use views found in
 * bindView, so they rely on it having run first.
 */
package com.DraleRel.circle.chat.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.view.popup.BasePopupWindow;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

public class MediaSelectPopup extends BasePopupWindow {
    private TextView firstText;
    private TextView secondText;
    private View bottomView;
    /**
     * Optional; when null, tapping an option only dismisses the popup.
     */
    private MediaSelectListener listener;

    public MediaSelectPopup(Context context) {
        super(context, R.layout.media_select_layout);
        // With clipping off and the height set to the full display height, the window may extend
        // past the screen bounds instead of being fitted to them.
        setClippingEnabled(false);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(ScreenUtils.getDisplayMetrics(context).heightPixels);
    }

    public void setListener(MediaSelectListener listener1) {
        listener = listener1;
    }


    @Override
    public void bindView(View contentView) {
        bottomView = contentView.findViewById(R.id.bottom_view);
        firstText = (TextView) contentView.findViewById(R.id.tv_1);
        firstText.setOnClickListener(this);
        secondText = (TextView) contentView.findViewById(R.id.tv_2);
        secondText.setOnClickListener(this);
        contentView.findViewById(R.id.cancel).setOnClickListener(this);
        // The outer layout and the bottom spacer also route here, so a tap outside the options
        // closes the popup.
        contentView.findViewById(R.id.content_layout).setOnClickListener(this);
        bottomView.setOnClickListener(this);
    }

    //  根据type设置两个选项的文字
    //  10: 选择照片 / 选择视频
    //  11: 拍摄照片 / 拍摄视频
    //  12: 拍摄照片 / 从相册选择
    public void updateOptionLabels(int type) {
        // Any other type leaves both labels unchanged.
        switch (type) {
            case 10:
                firstText.setText(AppContext.getContext().getString(R.string.select_photo));
                secondText.setText(AppContext.getContext().getString(R.string.select_video));
                break;
            case 11:
                firstText.setText(AppContext.getContext().getString(R.string.take_photo));
                secondText.setText(AppContext.getContext().getString(R.string.take_video));
                break;
            case 12:
                firstText.setText(AppContext.getContext().getString(R.string.take_photo));
                secondText.setText(AppContext.getContext().getString(R.string.album_selection));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_1:
                if (listener != null) {
                    listener.onFirstClick();
                }
                dismiss();
                break;
            case R.id.tv_2:
                if (listener != null) {
                    listener.onSecondClick();
                }
                dismiss();
                break;
            case R.id.content_layout:
            case R.id.bottom_view:
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // With a null anchor or an invalid context the popup is not shown and nothing is reported.
        if (parent != null) {
            if (!AndroidUtilsCompat.isContextInvalid(parent.getContext())) {
                // This cast requires the bottom view's parent to be a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomView.getLayoutParams();

                int[] location = new int[2];
                parent.getLocationOnScreen(location);
                // Example: with a 2000 px display and the anchor's top at y = 1500, the spacer
                // becomes 500 px tall.
                int bottomHeight = ScreenUtils.getDisplayMetrics(AppContext.getContext()).heightPixels - location[1];
                params.height = bottomHeight;

                bottomView.setLayoutParams(params);
                super.showAtLocation(parent, gravity, x, y);
            }
        }
    }


    public interface MediaSelectListener {
        void onFirstClick();

        void onSecondClick();
    }


}

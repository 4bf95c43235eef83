/*
 * Shows a cancel hint during voice recording; after inflation it finds the text and icon children,
 * and showCancelTip swaps both between two text and icon pairs and makes the layout visible.
 */
package com.DraleRel.circle.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;

/**
 * des:录音时上滑取消的提示文案
 */
public class ChatVoiceCancelLayout extends RelativeLayout {

    private TextView tipText;
    private ImageView tipIcon;


    public ChatVoiceCancelLayout(Context context) {
        super(context);
    }

    public ChatVoiceCancelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatVoiceCancelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tipText = findViewById(R.id.tip);
        tipIcon = findViewById(R.id.icon);
    }

    public void showCancelTip(boolean showReleaseToCancel) {
        // True picks tip_cancel_3 with the grey alert icon, false picks tip_cancel_2 with the
        // cancel icon; the view becomes visible either way and nothing here hides it again.
        if (showReleaseToCancel) {
            tipText.setText(getContext().getString(R.string.tip_cancel_3));
            tipIcon.setImageResource(R.drawable.icon_alert_grey);
        } else {
            tipText.setText(getContext().getString(R.string.tip_cancel_2));
            tipIcon.setImageResource(R.drawable.icon_cancel);
        }
        setVisibility(VISIBLE);
    }

}

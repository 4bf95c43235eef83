/*
 * Shows an announcement strip with an expandable text child and a close icon, both looked up once
 * the layout is inflated. showAnnouncement puts the text in and makes the strip visible; tapping
 * the close icon hides it with GONE, so it takes no layout space until the next showAnnouncement.
 */
package com.DraleRel.circle.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.DraleRel.R;

/**
 * des:显示公告
 */
public class AnnouncementTipView extends LinearLayout implements View.OnClickListener {

    private ExpandableTextView expandTextView;


    public AnnouncementTipView(Context context) {
        super(context);
    }

    public AnnouncementTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnnouncementTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children exist only after inflation, so showAnnouncement must not run before
        // onFinishInflate or expandTextView is still null.
        expandTextView = findViewById(R.id.expand_text_view);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.content_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            setVisibility(GONE);
        }
    }


    /**
     * 显示公告内容
     */
    public void showAnnouncement(String announcement) {
        expandTextView.setText(announcement);
        setVisibility(VISIBLE);
    }

}

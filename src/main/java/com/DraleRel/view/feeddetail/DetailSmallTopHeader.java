/*
 * Compact top bar with a back button, a more button and a title. initialize finds these children
 * and hooks up their clicks, and the setters then show or hide them. Back taps go to the hosting
 * Activity, and more taps run the Runnable that was passed to initialize.
 */
package com.DraleRel.view.feeddetail;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;

public class DetailSmallTopHeader extends RelativeLayout implements View.OnClickListener {
    private ImageView moreView;
    private ImageView returnView;
    private TextView titleView;

    private Runnable moreAction;

    public DetailSmallTopHeader(Context context) {
        super(context);
    }

    public DetailSmallTopHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailSmallTopHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Call this once the children exist, since it finds them with findViewById; a null moreAction
     * makes more taps do nothing.
     */
    public void initialize(Runnable moreAction) {
        this.moreAction = moreAction;

        returnView = findViewById(R.id.player_return);
        if (returnView != null) {
            returnView.setOnClickListener(this);
        }

        moreView = findViewById(R.id.small_more);
        if (moreView != null) {
            moreView.setOnClickListener(this);
        }

        titleView = findViewById(R.id.fulls_video_title);
    }

    public void setMoreModel(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        if (moreView != null) {
            moreView.setVisibility(visibility);
        }
    }

    /**
     * The title is shown only in full-screen mode and removed with GONE otherwise.
     */
    public void setFullScreenModel(boolean isFullScreen) {
        if (titleView != null) {
            titleView.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Needs initialize to have found the title view first; a null title leaves the current text
     * unchanged.
     */
    public void setTitle(final String title) {
        if (title != null) {
            titleView.setText(title);
        }
    }

    public View getTextView() { return titleView; }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        // Back is sent only when the view's own context is an Activity; with any other context the
        // tap does nothing.
        if (v == returnView) {
            Context context = v.getContext();
            if (context instanceof Activity) {
                ((Activity)context).onBackPressed();
            }
        }

        else if (v == moreView) {
            if (moreAction != null) {
                moreAction.run();
            }
        }
    }
}

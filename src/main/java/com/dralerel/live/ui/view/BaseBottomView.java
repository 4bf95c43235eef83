/*
 * Makes a bottom panel slide a chosen child view in and out instead of appearing or vanishing at
 * once. setVisibility intercepts changes to VISIBLE and GONE: showing starts the slide-in and
 * clears hiddenByAnim, while hiding is handed to slideOut, whose end callback calls setVisibility
 * again. Until setAnimView is called, the panel shows and hides with no animation. Setting the
 * anim view also makes a tap on the panel slide it out.
 */
package com.dralerel.live.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.dralerel.live.R;

public class BaseBottomView extends RelativeLayout {
    /**
     * Set by the slide-out listener, both at start and at end. While it is true, a GONE request
     * skips slideOut and hides at once, so a second hide during the slide-out takes effect
     * immediately.
     */
    private boolean hiddenByAnim;
    private View animView;

    public BaseBottomView(Context context) {
        super(context);
    }

    public BaseBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseBottomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setVisibility(int visibility) {

        // A change to GONE that did not come from the slide-out starts the slide-out and returns,
        // unless no anim view is set, in which case the panel is hidden at once.
        // The animation's end callback calls this again with hiddenByAnim set, and only that call
        // hides the panel.
        if(visibility != getVisibility()&& visibility == GONE) {
            if(!hiddenByAnim && animView != null) {
                slideOut();
                return;
            }
        }else  if(visibility != getVisibility() && visibility == VISIBLE) {
            // The slide-in starts before super makes the panel visible. INVISIBLE takes neither
            // branch and goes straight to super.
            slideIn();
            hiddenByAnim = false;
        }

        super.setVisibility(visibility);
    }

    public void setAnimView(View view) {
        animView = view;
        // Replaces any click listener set on the panel before.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slideOut();
            }
        });
    }

    protected void slideIn() {
        if (animView == null) {
            return;
        }

        Animation slideIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
        animView.startAnimation(slideIn);

    }

    protected void slideOut() {
        if (animView == null) {
            return;
        }

        Animation slideOut = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // From here on, a GONE request made during the slide-out hides the panel without
                // starting a second animation.
                hiddenByAnim = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hiddenByAnim = true;
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animView.startAnimation(slideOut);
    }


}

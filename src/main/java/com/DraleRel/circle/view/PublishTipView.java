/*
 * Text view that shows the topic-publishing tip until it has been seen, keeping that state as a
 * JSON PublishTipBean in the SHOW_TOPIC_PUBLISH_TIP preference. setVisible(true) posts TipRunnable
 * to show the tip after 3 s. The runnable re-posts itself, hides the tip 3 s later and keeps
 * setting GONE every 3 s until callbacks are removed or the context is destroyed. setVisibility
 * saves an incremented count before each show, and onVisibilityChanged latches tipShown once the
 * view becomes visible, after which VISIBLE requests are dropped.
 */
package com.DraleRel.circle.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.DraleRel.circle.data.PublishTipBean;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * A view that shows the topic publishing tip; once shown, it is not shown again.
 *
 */
public class PublishTipView extends AppCompatTextView {

    /**
     * Once true, setVisibility(VISIBLE) is ignored. It is restored from preferences and latched by
     * onVisibilityChanged.
     */
    private boolean tipShown;
    /**
     * Number of times the tip was made visible; it is saved before each show and restored in
     * restoreState.
     */
    private int count;
    private TipRunnable tipRunnable;

    public PublishTipView(Context context) {
        this(context, null);
    }

    public PublishTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        tipRunnable = new TipRunnable();
        restoreState();
    }

    public void setVisible(boolean visible) {
        if (visible) {
            if (!tipShown) {
                tipRunnable.shouldShow = true;
                postDelayed(tipRunnable, 3000);
            }
        } else {
            setVisibility(GONE);
            removeCallbacks(tipRunnable);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            if (tipShown) {
                return;
            } else {
                // The count is pre-incremented, so with no saved state the first show stores a
                // count of 1.
                PublishTipBean tipBean = new PublishTipBean(10640, ++count);
                String json = new Gson().toJson(tipBean);
                SpUtils.put("dralerel_config", "SHOW_TOPIC_PUBLISH_TIP", json);
            }
        }

        super.setVisibility(visibility);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (!tipShown) {
            tipShown = visibility == VISIBLE;
        }
    }

    public void cancelHide() {
        removeCallbacks(tipRunnable);
    }

    /**
     * restore state from share preference config file
     */
    private void restoreState() {
        String tipConfig = SpUtils.getString("dralerel_config", "SHOW_TOPIC_PUBLISH_TIP", "");

        if (!TextUtils.isEmpty(tipConfig)) {
            try {
                PublishTipBean tipBean = new Gson().fromJson(tipConfig, PublishTipBean.class);
                count = tipBean.getCount();
                tipShown = tipBean.showTip();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    private class TipRunnable implements Runnable {

        private boolean shouldShow;

        @Override
        public void run() {
            if (!AndroidUtilsCompat.isContextDestroyed(getContext())) {
                setVisibility(shouldShow ? VISIBLE : GONE);
                shouldShow = false;
                postDelayed(this, 3000);
            }
        }
    }
}

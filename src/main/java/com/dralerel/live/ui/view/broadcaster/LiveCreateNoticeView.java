/*
 * Layout that shows a one-second countdown in its tv_num text and tells a listener when it ends.
 * showNotice picks a longer duration the first time it is ever called, stored in shared
 * preferences, and starts a fresh timer. Detaching from the window or dismissNotice cancels the
 * timer, so no callback follows.
 */
package com.dralerel.live.ui.view.broadcaster;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldavo.gids.baselibs.utils.SpUtils;
import com.dralerel.live.R;

import java.lang.ref.WeakReference;

public class LiveCreateNoticeView extends LinearLayout {
    private NoticeCountdown countdown;
    private TextView countText;
    private NoticeListener listener;

    public LiveCreateNoticeView(Context context) {
        super(context);
    }

    public LiveCreateNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveCreateNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        countText = (TextView) findViewById(R.id.tv_num);
    }

    public void dismissNotice() {
        cancelCountdown();
    }

    public void setListener(NoticeListener listener) {
        this.listener = listener;
    }

    /**
     * The flag is false until the first call, so the first notice runs 11000 ms and later ones
     * 6000 ms; the flag is saved only after the timer starts. Returns the chosen duration.
     */
    public long showNotice() {
        // 首次展示倒计时更长
        boolean result = SpUtils.getInstance("live_conf").getBoolean("create_notice");
        long countdownMill;
        if(result) {
            countdownMill = 6000;
        } else {
            countdownMill = 11000;
        }
        startCountdown(countdownMill);
        if(!result) {
            SpUtils.getInstance("live_conf").putBoolean("create_notice", true);
        }
        return countdownMill;
    }

    private void startCountdown(long duration) {
        countText.setText("");
        // Cancelling also nulls countdown, so a new timer is always built with the current
        // duration.
        cancelCountdown();
        if (countdown == null) {
            countdown = new NoticeCountdown(countText, duration, 1000);
        }
        countdown.start();
        countText.setVisibility(VISIBLE);
    }

    private void cancelCountdown() {
        if (countdown != null) {
            countdown.cancel();
            countdown = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelCountdown();
        super.onDetachedFromWindow();
    }

    /**
     * Non-static so onFinish can reach the outer view's listener; the TextView is held weakly so a
     * pending timer does not keep it alive.
     */
    public class NoticeCountdown extends CountDownTimer {
        WeakReference<TextView> textRef;

        public NoticeCountdown(TextView textView, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            textRef = new WeakReference<>(textView);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // If the TextView has been collected the timer stops itself, and onFinish then never
            // runs.
            if (textRef == null || textRef.get() == null) {
                cancel();
                return;
            }
            // Whole seconds are rounded down, e.g. 5999 ms left shows 5; at under one second the
            // count is 0 and the last shown number stays.
            int count = (int) (millisUntilFinished / 1000);
            if (count > 0) {
                textRef.get().setText(String.valueOf(count));
            }
        }

        @Override
        public void onFinish() {
            if (listener != null) {
                listener.onCountdownFinished();
            }
        }
    }

    public interface NoticeListener {
        void onCountdownFinished();
    }
}

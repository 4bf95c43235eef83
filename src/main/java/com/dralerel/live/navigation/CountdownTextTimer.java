package com.dralerel.live.navigation;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Counts down on CountDownTimer ticks, writes the remaining whole seconds into a TextView through
 * a format pattern, and calls an optional listener at the end. The view is held weakly. A tick
 * that finds the view gone, or the pattern empty, cancels the timer instead of updating it.
 */
public class CountdownTextTimer extends CountDownTimer {
    private long remainingMillis;
    private WeakReference<TextView> textViewRef;
    private String formatPattern;
    private OnTimerFinishListener finishCallback;

    public CountdownTextTimer(TextView textView, String formatPattern, long totalMillis, long intervalMillis) {
        super(totalMillis, intervalMillis);
        this.textViewRef = new WeakReference<>(textView);
        this.formatPattern = formatPattern;
    }

    public void setOnFinishListener(OnTimerFinishListener listener) {
        this.finishCallback = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (this.textViewRef == null || this.textViewRef.get() == null || TextUtils.isEmpty(this.formatPattern)) {
            this.cancel();
            return;
        }
        this.remainingMillis = millisUntilFinished;
        // Integer division drops the fraction, so 4,999 ms left formats as 4. The pattern needs a
        // specifier that accepts a long, such as %d.
        String formattedText = String.format(this.formatPattern, this.remainingMillis / 1000L);
        (this.textViewRef.get()).setText(formattedText);
    }

    @Override
    public void onFinish() {
        // onFinish leaves the TextView alone, so it keeps whatever the last tick wrote.
        this.remainingMillis = 0L;
        if (this.finishCallback != null) {
            this.finishCallback.onTimerFinish();
        }
    }

    public interface OnTimerFinishListener {
        void onTimerFinish();
    }
}

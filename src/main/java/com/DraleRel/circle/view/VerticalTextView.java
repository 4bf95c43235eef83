/*
 * TextSwitcher that cycles through a list of strings, sliding each new one in from below and the
 * old one out upward. A SwitchHandler holding the view weakly drives the loop: message 0 advances
 * currentIndex, shows textList[currentIndex % size] and reschedules itself after stillTime, so the
 * cycle wraps without end. setTextList and onAttachedToWindow restart the loop, and
 * onDetachedFromWindow stops it. Taps report the wrapped index to the OnItemClickListener.
 * setAnimTime is what installs this class as the view factory that creates the text views.
 */
package com.DraleRel.circle.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.peldavo.gids.baselibs.utils.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * vertical text view
 *
 */
public class VerticalTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * Delay in milliseconds passed to sendEmptyMessageDelayed between switches; it is 0 unless
     * setTextStillTime is called.
     */
    private long stillTime;
    private float textSize = 16;
    private int padding = 5;
    private int textColor = Color.BLACK;
    private int lineCount = 2;

    private List<String> textList;
    private Context context;

    /**
     * -1 means no text has been shown yet. The handler increments this before showing, so the
     * first message shows item 0. The counter is never wrapped; it is only taken modulo the list
     * size when read.
     */
    private int currentIndex = -1;

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        textList = new ArrayList<String>();
    }

    /**
     * animation duration
     * @param animTime duration of the switch animation, also used as its travel distance
     */
    public void setAnimTime(long animTime) {
        setFactory(this);
        // animTime is also the distance in pixels. For example, 300 gives a 300 ms slide in from
        // 300 px below, while the old text moves 300 px up.
        Animation in = new TranslateAnimation(0.0f, 0.0f, animTime, 0f);
        in.setDuration(animTime);
        in.setInterpolator(new AccelerateInterpolator());
        Animation out = new TranslateAnimation(0.0f, 0.0f, 0.0f, -animTime);
        out.setDuration(animTime);
        out.setInterpolator(new AccelerateInterpolator());
        setInAnimation(in);
        setOutAnimation(out);

    }

    /**
     * time each text stays before switching to the next one
     * @param animTime delay between two switches
     */
    public void setTextStillTime(long animTime) {
        this.stillTime = animTime;
    }

    public void setTextList(List<String> texts) {
        this.textList.clear();
        this.textList.addAll(texts);
        // Resetting to -1 and dropping pending messages restarts the cycle from the first string.
        // An empty list stops the cycle and leaves the old text shown.
        currentIndex = -1;
        handler.removeMessages(0);
        if (!textList.isEmpty()) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setMaxLines(1);
        textView.setPadding(padding, padding, padding, padding);
        textView.setMaxWidth(DensityUtils.dpToPx(getContext(), 330));
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        textView.setClickable(true);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // currentIndex != -1 blocks taps before the first text appears. The modulo maps
                // the ever-growing counter to a list position, so 5 with 3 texts gives 2.
                if (null != itemClickListener && textList.size() > 0 && currentIndex != -1) {
                    itemClickListener.onItemClick(currentIndex % textList.size());
                }
            }
        });
        return textView;
    }
    

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The handler refers to the view only weakly, so queued messages do not keep a dropped view
     * alive.
     */
    private Handler handler = new SwitchHandler(this);

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (handler != null && !textList.isEmpty()) {
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // Removing all messages stops the cycle. onAttachedToWindow restarts it from the next
            // index, because currentIndex is not reset here.
            handler.removeCallbacksAndMessages(null);
        }
    }

    static class SwitchHandler extends Handler {
        private WeakReference<VerticalTextView> viewRef;

        public SwitchHandler(VerticalTextView verticalTextView) {
            this.viewRef = new WeakReference<>(verticalTextView);
        }

        @Override
        public void handleMessage(Message msg) {
            VerticalTextView verticalTextView = viewRef.get();
            if (verticalTextView != null) {
                switch (msg.what) {
                    case 0:
                        if (verticalTextView.textList.size() > 0) {
                            verticalTextView.currentIndex++;
                            verticalTextView.setText(verticalTextView.textList.get(verticalTextView.currentIndex % verticalTextView.textList.size()));
                        }

                        // The message is rescheduled even for an empty list, so the loop keeps
                        // running until its messages are removed.
                        sendEmptyMessageDelayed(0, verticalTextView.stillTime);
                        break;
                    // Message 1 removes the pending switch and stops the cycle.
                    case 1:
                        removeMessages(0);
                        break;
                }

            }
        }
    }
}

/*
 * Cycles through a list of items one at a time, sliding each new item in vertically with the two
 * child views a ViewSwitcher flips between. A MatchHandler drives the loop: message 0 advances the
 * index, fills the hidden view, shows it and reschedules itself after textStillTime, while message
 * 1 cancels pending advances. Callers set padding, then call setAnimTime, which installs the view
 * factory, then setTextList and startScroll. Detaching from the window drops every pending
 * message, so the loop stays stopped until startScroll is called again.
 */
package com.DraleRel.vip.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.DraleRel.R;
import com.DraleRel.vip.bean.MatchVerticalBean;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MatchVerticalTextView extends ViewSwitcher implements ViewSwitcher.ViewFactory {

    private int padding = 5;

    /**
     * Stores the padding applied to each item view. makeView reads it only when the views are
     * created, so this must be called before setAnimTime.
     */
    public void setText(int padding) {
        this.padding = padding;
    }

    private List<MatchVerticalBean.VerticalData> textList;
    // 文字停留时间
    private long textStillTime;
    private Context context;
    private int switchState = 2;// 停止

    public MatchVerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        textList = new ArrayList<>();
    }

    public MatchVerticalTextView(Context context) {
        this(context, null);
        this.context = context;
    }

    /**
     * 设置文字动画时间
     *
     * @param time
     */
    public void setAnimTime(long time) {
        // setFactory makes the ViewSwitcher build its two child views through makeView right away,
        // so this call must come before scrolling starts and after padding is set.
        setFactory(this);
        // time doubles as the travel distance in pixels: with 300, the new view rises from 300px
        // below and the old one leaves to 300px above, each over 300ms.
        Animation in = new TranslateAnimation(0.0f, 0.0f, time, 0.0f);
        in.setDuration(time);
        in.setInterpolator(new AccelerateInterpolator());

        Animation out = new TranslateAnimation(0.0f, 0.0f, 0.0f, -time);
        out.setDuration(time);
        out.setInterpolator(new AccelerateInterpolator());

        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setTextStillTime(long time) {
        textStillTime = time;
    }

    // 传递Text文字组
    public void setTextList(List<MatchVerticalBean.VerticalData> texts) {
        // Copies the items into this view's own list. Resetting currentIndex to -1 makes the next
        // tick show the first item.
        textList.clear();
        textList.addAll(texts);
        currentIndex = -1;
    }

    public void startScroll() {
        // Clears both message kinds so repeated starts don't stack extra loops, then advances at
        // once instead of waiting textStillTime.
        switchState = 3;
        scrollHandler.removeMessages(0);
        scrollHandler.removeMessages(1);
        scrollHandler.sendEmptyMessage(0);
    }

    public void stopScroll() {
        switchState = 2;
        // Stopping goes through the queue: message 1 removes pending advances only when it is
        // handled, after any message already ahead of it.
        scrollHandler.sendEmptyMessage(1);
    }

    /**
     * Grows by one for each shown item and is reduced modulo the list size wherever it is used. -1
     * means nothing has been shown since the last setTextList.
     */
    private int currentIndex = -1;
    private Handler scrollHandler = new MatchHandler(this);

    @Override
    public View makeView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_match_vertical_layout, null);
        v.setPadding(padding, padding, padding, padding);
        v.setClickable(true);
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the first item is shown, or with an empty list, are ignored.
                // Otherwise the position is currentIndex modulo the size; for example, index 4
                // over 3 items reports 1.
                if (itemClickListener != null
                        && textList.size() > 0
                        && currentIndex != -1) {
                    itemClickListener.onItemClick(currentIndex % textList.size());
                }
            }
        });
        return v;
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Holds the view weakly, so delayed messages don't keep a removed view alive. Once the view
     * has been collected, incoming messages are dropped.
     */
    static class MatchHandler extends Handler {
        private WeakReference<MatchVerticalTextView> viewRef;

        public MatchHandler(MatchVerticalTextView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {


            MatchVerticalTextView t = viewRef.get();
            if (t == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    removeMessages(0);
                    break;
                case 0:
                    // With an empty list nothing is shown but the loop still reschedules, so items
                    // supplied later through setTextList appear without another startScroll.
                    if (t.textList.size() > 0) {
                        t.currentIndex++;
                        View next = t.getNextView();
                        TextView title = next.findViewById(R.id.item_match_vertical_title);
                        SimpleDraweeView circleImageView = next.findViewById(R.id.item_match_vertical_icon);
                        ImageView display = next.findViewById(R.id.item_match_vertical_vip);
                        // Content type "c" shows the VIP badge plus the avatar when an avatar URL
                        // exists. Any other type hides both and shows the text alone.
                        if ("c".equals(t.textList.get(t.currentIndex % t.textList.size()).content_type)) {
                            title.setText(
                                    t.textList.get(t.currentIndex % t.textList.size()).content);

                            display.setVisibility(View.VISIBLE);

                            if (TextUtils.isEmpty(t.textList.get(t.currentIndex % t.textList.size()).avatars)) {
                                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                                circleImageView.setVisibility(View.INVISIBLE);

                            } else {
                                circleImageView.setVisibility(View.VISIBLE);
                                ImageLoader.loadImage(circleImageView,
                                        t.textList.get(t.currentIndex % t.textList.size()).avatars);

                            }

                        } else {
                            display.setVisibility(View.GONE);
                            circleImageView.setVisibility(View.INVISIBLE);
                            title.setText(t.textList.get(t.currentIndex % t.textList.size()).content);
                        }
                        // The next view was filled while hidden, and showNext now runs the in and
                        // out animations set by setAnimTime.
                        t.showNext();
                    }

                    // Reschedules itself after textStillTime milliseconds. A value never set stays
                    // 0, so the next advance is posted with no delay.
                    sendEmptyMessageDelayed(0, t.textStillTime);
                    break;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollHandler != null) {
            // Removes both message kinds so a detached view stops cycling; scrolling resumes only
            // after another startScroll.
            scrollHandler.removeCallbacksAndMessages(null);
        }
    }
}

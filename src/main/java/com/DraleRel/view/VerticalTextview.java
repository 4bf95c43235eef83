/*
 * A TextSwitcher that cycles through a list of strings with a vertical slide, driven by a Handler
 * message loop. setAnimTime installs the view factory and the slide animations, setTextList
 * replaces the strings, and setTextStillTime starts a loop that shows the next string and
 * reschedules itself. The factory is installed only in setAnimTime, so that call has to come
 * before the loop first sets text. Attaching restarts the loop, detaching clears it, and clicks
 * report the index of the string on screen.
 */
package com.DraleRel.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

/**
 * 自定义上下滚动TextView
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private Context context;

    /**
     * 文本大小
     */
    private float textSize = 16;
    /**
     * 文本内边距
     */
    private int padding = 5;
    /**
     * 文本颜色
     */
    private int textColor = 0xff000000;

    /**
     * 文本最大行数
     */
    private int maxLines = 2;

    /**
     * 字幕列表
     */
    private ArrayList<String> textList;


    /**
     * 文本展示当前序号
     */
    private int currentIndex = -1;

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        textList = new ArrayList<>();
    }

    /**
     * 设置翻页动画时间
     * 
     * @param animTime 动画执行时间
     */
    public void setAnimTime(long animTime) {
        setFactory(this);

        // animTime serves as both the duration and the pixel offset: text slides in from animTime
        // px below its place and leaves animTime px upward.
        Animation animIn = new TranslateAnimation(0, 0, animTime, 0);
        animIn.setDuration(animTime);
        animIn.setInterpolator(new AccelerateInterpolator());

        Animation animOut = new TranslateAnimation(0, 0, 0, -animTime);
        animOut.setDuration(animTime);
        animOut.setInterpolator(new AccelerateInterpolator());

        setInAnimation(animIn);
        setOutAnimation(animOut);
    }

    /**
     * 内部类---处理消息 使字幕不停切换
     *
     * @param stillTime 文字停留间隔时间
     */
    public void setTextStillTime(long stillTime) {
        // Message 0 advances to the next string and queues another 0 after stillTime, so the loop
        // keeps running even with an empty list. Message 1 stops it by dropping pending 0
        // messages.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (textList.size() > 0) {
                            currentIndex++;
                            // currentIndex counts up from -1, so with three strings the ticks show
                            // indexes 0, 1, 2, 0 and so on through the modulo.
                            setText(textList.get(currentIndex % textList.size()));
                        }
                        handler.sendEmptyMessageDelayed(0, stillTime);
                        break;
                    case 1:
                        handler.removeMessages(0);
                        break;
                }
            }
        };
        handler.sendEmptyMessage(0);
    }

    private Handler handler;

    /**
     * textView数据初始化
     * 
     * @param textList 文本列表
     */
    public void setTextList(ArrayList<String> textList) {
        this.textList.clear();
        this.textList.addAll(textList);
        // Resetting to -1 makes the next tick show the first string, and clicks are ignored until
        // that tick.
        currentIndex = -1;
    }

    @Override
    public View makeView() {
        TextView t = new TextView(context);
        t.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Each view shows a single line, ellipsized at the end, using the padding, colour and size
        // fields as they are when setFactory runs.
        t.setMaxLines(1);
        t.setPadding(padding, padding, padding, padding);
        t.setTextColor(textColor);
        t.setTextSize(textSize);
        t.setEllipsize(TextUtils.TruncateAt.END);
        t.setClickable(true);
        t.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener == null) {
                    return;
                }
                // -1 means no string has been shown since the list was set, so there is no
                // position to report.
                if (textList.size() > 0 && currentIndex != -1) {
                    itemClickListener.onItemClick(currentIndex % textList.size());
                }
            }
        });

        return t;
    }

    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resume the loop that onDetachedFromWindow cleared, keeping a single pending tick.
        if (handler != null) {
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing every message stops the loop while detached; onAttachedToWindow starts it
        // again.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }
}

/*
 * Attaches a click listener to the view that forwards a click only when more than throttleInterval
 * milliseconds have passed since the last forwarded one.
 */
package com.DraleRel.view;

import android.view.View;

/**
 * 防抖动点击事件
 */
public class DebouncedClickListener {
    /**
     * 点击间隔
     */
    private int throttleInterval;

    /**
     * 上一次点击的毫秒数
     */
    private long lastClickTime;

    /**
     * 监听器
     */
    private View.OnClickListener listener;

    public DebouncedClickListener(View v, int throttleInterval, View.OnClickListener listener) {
        this.throttleInterval = throttleInterval;
        this.listener = listener;
        v.setOnClickListener(clickedView -> handleClick(clickedView));
    }

    private void handleClick(View clickedView) {
        long current = System.currentTimeMillis();
        // The comparison is strict: with 500 and a forwarded click stamped at 1000, a click at
        // 1500 is dropped and one at 1501 passes.
        if (current - lastClickTime > throttleInterval) {
            listener.onClick(clickedView);
            lastClickTime = System.currentTimeMillis();
        }
    }
}

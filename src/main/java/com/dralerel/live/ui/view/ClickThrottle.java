/*
 * Reports whether a call comes within the given milliseconds of the last unthrottled call, using
 * one timestamp shared by all callers.
 */
package com.dralerel.live.ui.view;

public class ClickThrottle {
    private static long lastTime;

    public static boolean isThrottled(long throttle) {
        long now = System.currentTimeMillis();
        long duration = now - lastTime;
        if(duration >= 0 && duration <= throttle) {
            return true;
        } else {
            // 更新时间点
            lastTime = now;
            return false;
        }
    }
}

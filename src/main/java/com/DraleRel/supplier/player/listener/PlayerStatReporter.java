/*
 * Reports player statistics by action name, optionally with an error code and type, timing values,
 * or extra text.
 */
package com.DraleRel.supplier.player.listener;

/**
 * 播放器统计事件上报.
 */

public interface PlayerStatReporter {
    void onEvent(String action);
    void onEventWithCode(String action, int errCode, String errType);
    void onEventTiming(String action, long startTime, long eventTime, double duration);
    void onEventWithValue(String action, String additional_info);
}

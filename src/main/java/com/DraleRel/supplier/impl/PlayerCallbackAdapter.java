/*
 * Forwards each of the four stat callbacks unchanged to the wrapped reporter, and drops the call
 * when the reporter is null. A subclass can override one callback while the others keep
 * forwarding.
 */
package com.DraleRel.supplier.impl;

import com.DraleRel.supplier.player.listener.PlayerStatReporter;

/**
 * Passes every stat event on to the reporter it wraps (which may be null).
 */
public class PlayerCallbackAdapter implements PlayerStatReporter {

    /**
     * Protected and not final, so a subclass may read it or replace it. Each call reads the field
     * again, so a replacement takes effect on the next event.
     */
    protected PlayerStatReporter reporter;

    public PlayerCallbackAdapter(PlayerStatReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onEvent(String action) {
        if (reporter != null) {
            reporter.onEvent(action);
        }
    }

    @Override
    public void onEventWithCode(String action, int errCode, String errType) {
        if (reporter != null) {
            reporter.onEventWithCode(action, errCode, errType);
        }
    }

    @Override
    public void onEventTiming(String action, long startTime, long eventTime, double duration) {
        if (reporter != null) {
            reporter.onEventTiming(action, startTime, eventTime, duration);
        }
    }

    @Override
    public void onEventWithValue(String action, String additional_info) {
        if (reporter != null) {
            reporter.onEventWithValue(action, additional_info);
        }
    }
}

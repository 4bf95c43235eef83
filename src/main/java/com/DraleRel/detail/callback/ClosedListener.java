/*
 * Single no-argument callback that signals a close event to listeners.
 */
package com.DraleRel.detail.callback;

/**
 * closed listener
 */
public interface ClosedListener {
    void OnClosed();
}

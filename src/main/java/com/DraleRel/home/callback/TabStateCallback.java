/*
 * Exposes whether a tab is active and gives a hook to release it.
 */
package com.DraleRel.home.callback;

public interface TabStateCallback {
    boolean isActive();

    void release();
}

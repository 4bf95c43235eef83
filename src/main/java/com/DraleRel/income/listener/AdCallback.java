/*
 * Receives an ad's start, fail, show, click and timeout events from an AdManager.
 */
package com.DraleRel.income.listener;

public interface AdCallback {
    void onStart();

    void onFail();

    void onShow();

    void onClick();

    void onTimeout();
}

/*
 * Callback contract for an ad becoming ready, closing and expanding.
 */
package com.sdk.api;

public interface AdStateListener {
    void onReady();

    void onClose();

    void onExpand();
}

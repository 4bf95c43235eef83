package com.sdk.imp.internal.request;

import com.sdk.imp.IntentHelper;

/**
 * Result of one ad request: the list of ads, or a response carrying the error code.
 */
public interface AdLoadCallback {
    void onLoadSuccess(IntentHelper response);

    void onLoadFailed(IntentHelper response);
}

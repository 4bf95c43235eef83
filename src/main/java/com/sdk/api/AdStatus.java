package com.sdk.api;

/**
 * Outcome of an ad that was fetched, reported back to the ad server.
 */
public enum AdStatus {
    SHOW,
    CLICK,
    ABANDON
}

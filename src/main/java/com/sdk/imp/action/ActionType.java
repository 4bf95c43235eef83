package com.sdk.imp.action;

/**
 * What an ad click leads to, as reported through AdViewBase.Listener.onAction.
 */
public enum ActionType {
    /** The ad's landing page opens in the browser. */
    OPEN_BROWSER,
    /** The promoted app's store page opens. */
    OPEN_MARKET,
    /** The ad's detail page opens inside the app. */
    OPEN_DETAIL,
    /** An app package download starts. */
    DOWNLOAD
}

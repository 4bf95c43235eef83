package com.DraleRel.webview;

/**
 * Marker interface.
 */
public interface WebViewMarker { }

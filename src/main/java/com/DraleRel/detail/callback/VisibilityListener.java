package com.DraleRel.detail.callback;

/**
 * Receives show and hide notices for the view it is registered on.
 */
public interface VisibilityListener {

    /**
     * When it displays
     */
    void onShow();

    /**
     * When it hidden
     */
    void onHide();
}

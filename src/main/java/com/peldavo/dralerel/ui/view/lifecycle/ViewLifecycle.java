/*
 * Callbacks for show, hide and integer state changes, plus typed view lookup by resource id.
 */
package com.peldavo.dralerel.ui.view.lifecycle;

import android.view.View;

public interface ViewLifecycle {
    void onShow();
    void onHide();

    void onStateChanged(int state);

    <T extends View> T findView(int resId);
}

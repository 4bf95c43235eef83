/*
 * Single no-argument callback, onDismiss, for telling an implementer about a dismissal.
 */
package com.dralerel.live.ui;

public interface GuideDismissListener {
    void onDismiss();
}

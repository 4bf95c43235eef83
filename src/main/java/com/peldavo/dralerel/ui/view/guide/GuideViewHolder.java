package com.peldavo.dralerel.ui.view.guide;

import android.view.View;
import android.view.ViewGroup;

/**
 * A guide on screen: its overlay, the inflated guide layout, and its removal.
 */
public class GuideViewHolder {

    private final ViewGroup host;
    private final View overlay;
    private final View content;
    private final Runnable onDismiss;
    private boolean dismissed;

    GuideViewHolder(ViewGroup host, View overlay, View content, Runnable onDismiss) {
        this.host = host;
        this.overlay = overlay;
        this.content = content;
        this.onDismiss = onDismiss;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return content == null ? null : (T) content.findViewById(id);
    }

    public View getContentView() {
        return content;
    }

    public boolean isShowing() {
        return !dismissed;
    }

    /** Removes the overlay; the guide's listener hears of it once. */
    public void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        host.removeView(overlay);
        if (onDismiss != null) {
            onDismiss.run();
        }
    }
}

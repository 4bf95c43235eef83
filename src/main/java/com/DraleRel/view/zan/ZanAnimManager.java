/*
 * Keeps one lazily created ZanAnimView laid over an activity's content area and forwards show,
 * hide, tap and status calls to it.
 */
package com.DraleRel.view.zan;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

public class ZanAnimManager {

    private ZanAnimView view;
    private String lastTag;


    public void show(Activity activity, boolean needDelay, String tag, float x, float y) {
        // With needDelay false the show always proceeds; with needDelay true it proceeds only when
        // tag repeats a non-empty lastTag, so a delayed show needs an earlier show of the same
        // tag.
        if (!needDelay || (!TextUtils.isEmpty(lastTag) && lastTag.equals(tag))) {
        ensureView(activity);
        view.setSmallVideo(false);
            view.showAt(needDelay,tag, x, y);
            lastTag = tag;

        }

    }

    private void ensureView(Activity activity) {
        if (view == null) {
            ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            view = new ZanAnimView(activity);
            content.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void hide() {
        if (view != null) {
            view.stop();
        }
    }

    public boolean isShowing() {
        return view != null && view.isEmitting();
    }

    public boolean handleTap() {
        if (view != null) {
            return view.handleTap();
        }
        return false;
    }
}

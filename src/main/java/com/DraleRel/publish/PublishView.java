package com.DraleRel.publish;

import android.content.Context;

/**
 * The upload progress row as a list header (home "news" feed): {@link PublishProgressLayout}
 * listening for submitted posts between start() and release().
 */
public class PublishView extends PublishProgressLayout {

    public PublishView(Context context) {
        super(context);
        // Built in code, not inflated: run the set-up inflation would run (creates the receiver)
        onFinishInflate();
    }

    public void start() {
        setActive(true);
    }

    public void release() {
        setActive(false);
    }
}

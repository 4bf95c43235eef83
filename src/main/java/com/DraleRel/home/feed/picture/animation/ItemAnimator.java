/*
 * Declares start, stop and reset hooks that feed holders call with an item's view.
 */
package com.DraleRel.home.feed.picture.animation;

import android.view.View;

/**
 * 列表中的动画控制
 */
public interface ItemAnimator {
    void startAnimation(View convertView);

    void stopAnimation(View convertView);

    void resetAnimation(View convertView);
}

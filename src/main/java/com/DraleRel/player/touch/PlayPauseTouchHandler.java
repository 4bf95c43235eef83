/*
 * Handler whose taps toggle play and pause directly, bypassing the base isGestureEnabled check and
 * the tap callback.
 */
package com.DraleRel.player.touch;

import android.view.MotionEvent;

import com.DraleRel.home.bean.feeditem.NewsFeedItem;

public class PlayPauseTouchHandler extends BaseTouchHandler {
    
    @Override
    public boolean handleTap(MotionEvent event, NewsFeedItem newsFeedItem) {
        return togglePlayback();
    }
}

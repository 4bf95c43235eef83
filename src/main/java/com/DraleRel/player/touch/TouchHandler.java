/*
 * Contract for player gesture handlers: taps and raw touch events arrive with their feed item and
 * each returns a boolean, while attach supplies the handler's ViewGroup.
 */
package com.DraleRel.player.touch;

import android.view.MotionEvent;
import android.view.ViewGroup;

import com.DraleRel.home.bean.feeditem.NewsFeedItem;

public interface TouchHandler {
    
    boolean handleTap(MotionEvent event, NewsFeedItem newsFeedItem);
    
    boolean dispatchTouch(MotionEvent event, NewsFeedItem newsFeedItem);
    
    void attach(ViewGroup viewGroup);
}

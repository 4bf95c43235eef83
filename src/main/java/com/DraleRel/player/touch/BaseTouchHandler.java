/*
 * Default TouchHandler that handles gestures only while the callback reports isGestureEnabled, so
 * nothing is handled without a callback. Taps go to GestureCallback.onTap, and other touches go to
 * a DoubleLikeHelper that attach creates. Subclasses may use togglePlayback to pause or start the
 * player. The setters return this for chaining.
 */
package com.DraleRel.player.touch;

import android.view.MotionEvent;
import android.view.ViewGroup;

import com.DraleRel.feedops.DoubleLikeHelper;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.supplier.player.GestureCallback;
import com.DraleRel.supplier.player.PlayerEntity;

public class BaseTouchHandler implements TouchHandler {
    private PlayerEntity player;
    private GestureCallback callback;
    private DoubleLikeHelper touchDetector;
    
    public BaseTouchHandler setPlayer(PlayerEntity player) {
        this.player = player;
        return this;
    }
    
    public BaseTouchHandler setCallback(GestureCallback callback) {
        this.callback = callback;
        return this;
    }
    
    @Override
    public boolean handleTap(MotionEvent event, NewsFeedItem newsFeedItem) {
        if (!isActive()) {
            return false;
        }
        if (callback == null) {
            return true;
        }
        // Forwarding a tap still returns false.
        callback.onTap();
        return false;
    }
    
    @Override
    public boolean dispatchTouch(MotionEvent event, NewsFeedItem newsFeedItem) {
        if (!isActive()) {
            return false;
        }
        // Before attach there is no detector, and touches are not consumed.
        if (touchDetector != null) {
            return touchDetector.showLike(event, newsFeedItem);
        }
        return false;
    }
    
    @Override
    public void attach(ViewGroup viewGroup) {
        // Created only once; later attach calls with another ViewGroup keep the first detector.
        if (touchDetector == null) {
            touchDetector = new DoubleLikeHelper(viewGroup);
        }
    }
    
    protected boolean isActive() {
        return callback != null ? callback.isGestureEnabled() : false;
    }
    
    /**
     * Returns true whenever a player is set, even when it was neither playing nor paused and
     * nothing changed.
     */
    protected boolean togglePlayback() {
        if (player == null) {
            return false;
        }
        if (player.isPlaying()) {
            player.pause();
        } else if (player.isPaused()) {
            player.start();
        }
        return true;
    }
}

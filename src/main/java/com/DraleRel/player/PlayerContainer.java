/*
 * Holds the player and controller views and turns raw touches into taps for a replaceable
 * TouchHandler. onFinishInflate builds a TouchGestureHelper. onTouchEvent hands each event to the
 * helper first and falls back to the default handling. A double tap goes to dispatchTouch and a
 * confirmed single tap goes to handleTap, each with the feed item bound at that moment.
 */
package com.DraleRel.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.DraleRel.feedops.TouchGestureHelper;
import com.DraleRel.gesture.TapListener;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.player.touch.TouchHandler;

public class PlayerContainer extends RelativeLayout {

    private TouchHandler touchHandler;
    private NewsFeedItem feedItem;

    public PlayerContainer(Context context) {
        super(context);
    }

    public PlayerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null handler clears the field without attaching anything. The method returns this for
     * chaining.
     */
    public PlayerContainer setTouchHandler(TouchHandler handler) {
        this.touchHandler = handler;
        if (this.touchHandler != null) {
            this.touchHandler.attach(this);
        }
        return this;
    }

    public void setFeedItem(NewsFeedItem feedItem){
        this.feedItem = feedItem;
    }

    private TouchGestureHelper touchHelper;


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initTouchHelper();

    }

    /**
     * Calling it again replaces the helper and its callback.
     */
    public void initTouchHelper() {

        touchHelper = new TouchGestureHelper();
        touchHelper.attach(this, getContext());
        // The callbacks read touchHandler and feedItem at tap time, so later setter calls take
        // effect without rebuilding the helper.
        touchHelper.setCallback(new TapListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (touchHandler != null) {
                    touchHandler.dispatchTouch(e, feedItem);
                }
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (touchHandler != null) {
                    touchHandler.handleTap(e, feedItem);
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the helper consumes the event, the default RelativeLayout handling is skipped.
        if (touchHelper != null && touchHelper.handleTouch(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}

/*
 * A card that sits in the player callback chain for a feed video but draws nothing itself:
 * createPlayerView returns null and most callbacks are empty. Only two events reach the feed item
 * listener set through setFeedViewEvent: progress updates, and replay, which is passed on as
 * onRelease. Seeking and full screen are reported as unsupported.
 */
package com.DraleRel.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.DraleRel.supplier.player.GestureCallback;
import com.DraleRel.supplier.player.PlayerEntity;
import com.DraleRel.supplier.video.VideoItem;

public class VideoPlayLayout extends CardView implements GestureCallback{

	public VideoPlayLayout(Context context) {
		super(context);
	}

	public VideoPlayLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoPlayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * May be null; each forward checks it first.
	 */
	private FeedItemView.FeedItemListener feedEvent;

	public void setFeedViewEvent(FeedItemView.FeedItemListener event) {
		feedEvent = event;
	}


	@Override
	public View createPlayerView(Context context) {
		return null;
	}

	@Override
	public void setVideo(VideoItem item) {

	}

	@Override
	public void setPlayerEntity(PlayerEntity entity) {

	}

	@Override
	public void onPlayingChanged(boolean isPlaying) {

	}

	@Override
	public void onProgress(long progress, long duration, int percent) {
		// Passes on progress and duration; percent is dropped.
		if (feedEvent != null) {
			feedEvent.onProgress(progress, duration);
		}
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onEnd() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResult(boolean success, String msg) {

	}

	@Override
	public void onComplete() {

	}

	@Override
	public void onReplay() {
		Log.d("VideoPlayLayout", "onreplay");
		if (feedEvent != null) {
			// A replay reaches the listener as a release call.
			feedEvent.onRelease();
		}
	}

	@Override
	public void onRelease() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onFullScreenChanged(boolean isFullScreen) {

	}

	@Override
	public boolean isSeekable() {
		// Fixed false, as is isFullScreen below.
		return false;
	}

	@Override
	public boolean isFullScreen() {
		return false;
	}


}

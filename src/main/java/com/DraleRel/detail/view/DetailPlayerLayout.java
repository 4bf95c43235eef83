/*
 * FrameLayout that receives player callbacks through GestureCallback and passes a finished
 * playback on to a PlayFinishListener set with setListener. onPlayFinished forwards that event,
 * and onLayout logs each layout pass. The other callbacks have empty bodies, createView returns
 * null, and isPlaybackActive and isFullScreen both return false.
 */
package com.DraleRel.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.DraleRel.supplier.player.GestureCallback;
import com.DraleRel.supplier.player.PlayerEntity;
import com.DraleRel.supplier.video.VideoItem;

public class DetailPlayerLayout extends FrameLayout implements GestureCallback {

	/**
	 * Null until setListener is called; onPlayFinished checks for null, so finishing without a
	 * listener does nothing.
	 */
	private PlayFinishListener listener;

	/**
	 * Callback for the end of playback, called from onPlayFinished.
	 */
	public interface PlayFinishListener {
		void onFinished();
	}

	public DetailPlayerLayout(Context context) {
		super(context);
	}

	public DetailPlayerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailPlayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public DetailPlayerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void setListener(PlayFinishListener listener) {
		// Replaces any earlier listener; passing null stops the forwarding.
		this.listener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Logs the changed flag and the four edges under the video_feed_detail tag after the
		// normal layout.
		Log.d("video_feed_detail", "onlayout " + changed + " " + left + "  " + top + " " + right + " " + bottom);
	}

	@Override
	public View createView(Context context) {
		return null;
	}

	@Override
	public void onReady() {

	}

	@Override
	public void onProgress(long pogress, long buffer, int duration) {

	}

	@Override
	public void onPlayingChanged(boolean isPlaying) {

	}

	@Override
	public void setPlayerEntity(PlayerEntity entity) {

	}

	@Override
	public void setVideo(VideoItem video) {

	}

	@Override
	public void onPlayFailed(boolean isValidUrl, String errorMsg) {

	}

	@Override
	public void setMuted(boolean muted) {

	}

	@Override
	public void onPlayFinished() {
		// Forwards the end of playback to the listener when one is set.
		if (listener != null) {
			listener.onFinished();
		}
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public boolean isPlaybackActive() {
		return false;
	}

	@Override
	public boolean isFullScreen() {
		return false;
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onRelease() {

	}

	@Override
	public void onDestroyPlayer() {

	}
}

/*
 * Plays a feed's video at the top of the detail page and resizes the player between a collapsed
 * height and full height as comments are shown or hidden. onCreateView sets the starting heights
 * and either loads the video at once or, when no feed item was passed, marks the load pending so
 * onFeedItemChanged does it. loadVideo binds the feed to the player and on its first pass builds
 * the player control and gesture handling and starts playback. Comment clicks, onFeedBound, drags
 * and releases change the player's layout height through setHeights, animateHeight and
 * changeHeightBy, which share collapsedHeight. Lifecycle callbacks pause a playing video, resume a
 * paused one, and release and destroy the player on destroy.
 */
package com.DraleRel.detail.feed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.DraleRel.R;
import com.DraleRel.api.ApiManager;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.navigation.DetailRouter;
import com.DraleRel.player.DralerelPlayer;
import com.DraleRel.player.control.LemonFeedPlayerControl;
import com.DraleRel.player.touch.BaseTouchHandler;
import com.DraleRel.supplier.impl.SimpleAnimatorListener;
import com.DraleRel.supplier.player.PlayerEntity;
import com.DraleRel.supplier.player.listener.PlayerCallback;
import com.DraleRel.supplier.player.listener.PlayerEventListener;
import com.DraleRel.supplier.video.VideoItem;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils2;

public class VideoDetailFragment extends FeedDetailFragment {
	/**
	 * Set when the view is created without a feed item, so the item's later arrival starts the
	 * load.
	 */
	private boolean pendingLoad = false;
	private DralerelPlayer player;
	private LemonFeedPlayerControl playerControl;
	private VideoItem videoEntity;
	/**
	 * Starts as commentAllowed; true while the player is shrunk to collapsedHeight with the chat
	 * panel and bottom buttons on.
	 */
	private boolean fullscreen;
	/**
	 * Target when collapsing; set by setFullscreen from ScreenUtils.getVideoHeight.
	 */
	public int collapsedHeight = 0;
	public int mediaHeight = 0;
	/**
	 * Stored by setHeights as 270dp in pixels.
	 */
	public int expandedHeight;

	private void setFullscreen(boolean requestLayout, boolean fullscreen) {
		// Without requestLayout the heights are set at once: collapsedHeight becomes the video
		// height, expandedHeight 270dp, and the player gets the video height when fullscreen,
		// MATCH_PARENT when not; with requestLayout it animates instead.
		int h = ScreenUtils.getVideoHeight(getContext());
		int collapsedH = ScreenUtils2.dipToPx(getContext(), 270);
		int y = fullscreen ? h : ViewGroup.LayoutParams.MATCH_PARENT;
		if (!requestLayout) {
			setHeights(h,collapsedH,y);
		} else {
			animateToMode(fullscreen, true);
		}
	}

	private void animateToMode(boolean expand, final boolean suppressRefresh) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Comments are refreshed only after a collapse that asked for it, as from zoomOut;
				// the snap-back from onRelease passes false and does not refresh.
				if(expand && suppressRefresh) {
					refreshComments();
				}
			}
		};
		// A collapse animates to collapsedHeight; an expand animates to the root's current height.
		animateHeight(expand,rootView.getHeight(), runnable);
	}

	private void zoomIn(String label) {
		// Passing false takes the expand branch, so the player grows to full height.
		applyFullscreenState(false);
		reportExchange("zoom on", label);
	}

	private void zoomOut(String label) {
		applyFullscreenState(true);
		reportExchange("zoom off", label);
	}

	private void applyFullscreenState(boolean fullscreen) {
		// The one value drives the stored flag, the height animation, the chat panel and the
		// bottom buttons.
		this.fullscreen = fullscreen;
		setFullscreen(true, fullscreen);
		if (playerControl != null) {
			playerControl.toggleChatPanel(fullscreen);
		}

		setBottomButtonsVisible(fullscreen);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		// The starting mode follows whether comments are allowed.
		this.fullscreen = commentAllowed;
		// The inflated view is cast to the player; player stays null when there is no inflated
		// view.
		this.player = (DralerelPlayer) inflatedView;
		if(player != null) {
			player.addPlayerListener(playerListener);
			setFullscreen(false, fullscreen);
		}
		if(feedItem != null) {
			loadVideo(feedItem.feed_id, feedItem);
		} else {
			Bundle extra = getArgs();
			String videoMask = DetailRouter.getVideoMask(extra);
			// The mask from the arguments is used only if it is non-empty and ApiManager accepts
			// it as an HTTP URL.
			if(player !=null && !TextUtils.isEmpty(videoMask) && ApiManager.isHttpUrl(videoMask)) {
				player.setVideoMask(videoMask);
			}
			pendingLoad = true;
		}
		return root;
	}

	@Override
	  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view,savedInstanceState);
	}

	@Override
	protected void onFeedItemChanged(NewsFeedItem newsFeedItem) {
		super.onFeedItemChanged(newsFeedItem);
		// Runs whenever an item arrives while pendingLoad is set; loadVideo's own check keeps the
		// control from being built twice.
		if (newsFeedItem != null && pendingLoad) {
			loadVideo(newsFeedItem.feed_id, newsFeedItem);
		}
		if (playerControl != null) {
			playerControl.setFeedItem(feedItem);
		}

	}
	@Override
	public void onFeedBound() {
		// Expands the player to full height.
		zoomIn("close");
	}
	@Override
	public void onCommentClick() {
		super.onCommentClick();
		zoomOut("comment");
	}

	@Override
	public boolean onDrag(float deltaY) {
		if(player == null) {
			return false;
		}
		// The float delta is cut to whole pixels before changeHeightBy clamps it.
		return changeHeightBy((int) deltaY);
	}

	@Override
	public boolean onRelease(int deltaY) {
		// bindFeedToViews gives the distance from collapsedHeight; within 100px, or with deltaY
		// -1, the player snaps back to collapsed without refreshing comments, otherwise it
		// expands; e.g. collapsed 600 and height 680 give 80, so it snaps back.
		if(Math.abs(bindFeedToViews()) < 100 || deltaY == -1) {
			animateToMode(true, false);
		} else {
			zoomIn("slidedown");
		}
		return true;
	}

	@Override
	int getStubId() {
		return R.id.video_player;
	}
	@Override
	void onStubReady(ViewStub stub) {
	}

	public void loadVideo(String feedId, NewsFeedItem feedItem) {
		Context context = getContext();
		// Nothing is done once the context is invalid.
		if (AndroidUtilsCompat.isContextInvalid(getContext())) {
			return;
		}

		if (player != null && feedItem != null) {
			// The feed is bound with the screen width on every call.
			int width = ScreenUtils.getDisplayMetrics(getContext()).widthPixels;
			player.bindFeedItem(feedItem, width);
		}
		// Control, gestures and playback are set up only on the first call, while videoEntity is
		// still null.
		if (videoEntity == null && context != null) {
			videoEntity = DetailRouter.toVideoItem(feedItem);
			if (player != null && feedItem != null) {
				player.setPlayScene("feed_detail");
						playerControl = LemonFeedPlayerControl.create(getContext());
				playerControl.bindFeed(feedItem, commentAllowed);
				playerControl.setBottomButtonsListener(this);
				setBottomButtonsVisible(commentAllowed);
				player.setGesturePolicy(new BaseTouchHandler() {
					@Override
					public boolean dispatchTouch(MotionEvent event, NewsFeedItem feedItem) {
						// Touches are ignored while the fragment is not active; otherwise they
						// toggle playback.
						if (!isActive()) {
							return false;
						}

						return togglePlayback();
					}
				});
				player.setPlayerControl(playerControl);
				player.startPlay();
			}
		}
	}

	/**
	 * Keeps the back button in step with the player's requests and hides it when the player's
	 * state is reset.
	 */
	private PlayerEventListener playerListener = new PlayerCallback() {
		@Override
		public void hideBackButton() {
			if (backButton != null)
				backButton.setVisibility(View.GONE);
		}

		@Override
		public void showBackButton() {
			if (backButton != null)
				backButton.setVisibility(View.VISIBLE);
		}

		@Override
		public void onStateReset() {
			hideBackButton();
		}

	};

	@Override
	public void onStart() {
		super.onStart();
		// onStart and onResume resume only a paused video; onPause and onStop pause only a playing
		// one.
		if (player!=null){
			PlayerEntity playerEntity = player.getPlayerEntity();
			if (playerEntity!=null && playerEntity.isPaused()){
				playerEntity.resume();
			}
		}
	}

	@Override
	public void onPause() {
		if (player!=null){
			PlayerEntity playerEntity = player.getPlayerEntity();
			if (playerEntity!=null && playerEntity.isPlaying()){
				playerEntity.pause();
			}
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (player!=null){
			PlayerEntity playerEntity = player.getPlayerEntity();
			if (playerEntity!=null && playerEntity.isPaused()){
				playerEntity.resume();
			}
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		if (player!=null){
			PlayerEntity playerEntity = player.getPlayerEntity();
			if (playerEntity!=null && playerEntity.isPlaying()){
				playerEntity.pause();
			}
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if (player != null) {
			// The player is released first, then destroyed with the context, before the base
			// onDestroy.
			player.release();
		}
		if(player != null) {
			player.destroy(getContext());
		}

		super.onDestroy();
	}

	public void setHeights(int collapsed, int expanded, int mediaHeight) {
		// Stores both heights and applies mediaHeight to the player right away.
		expandedHeight = expanded;
		collapsedHeight = collapsed;
		setPlayerHeight(mediaHeight);
	}

	public void animateHeight(final boolean shouldCollapse, int toHeight, final Runnable onComplete) {
		// Animates from the player's current height over 500 ms, applying each step through
		// setPlayerHeight.
		int from=player.getHeight();
		int to;
		if(shouldCollapse) {
			to = collapsedHeight;
			from = player.getHeight();
		} else {
			to = toHeight;
		}
		final ValueAnimator heightAnimator = ValueAnimator.ofInt(from,to);
		heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int height = (Integer) animation.getAnimatedValue();
				setPlayerHeight(height);
			}
		});
		heightAnimator.addListener(new SimpleAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// After an expand the height becomes MATCH_PARENT so the player keeps filling its
				// parent; a collapse keeps its pixel height.
				if(!shouldCollapse) {
					setPlayerHeight(ViewGroup.LayoutParams.MATCH_PARENT);
				}
				if(onComplete != null) {
					onComplete.run();
				}
			}
		});

		heightAnimator.setDuration(500);
		heightAnimator.start();
	}

	public void setPlayerHeight(int heightValue) {
		// New FrameLayout params each time, full width with the given height.
		FrameLayout.LayoutParams videoLp= new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightValue);
		player.setLayoutParams(videoLp);
	}

	public boolean changeHeightBy(int deltaY) {
		ViewGroup.LayoutParams layoutParams = player.getLayoutParams();
		// At collapsedHeight only a positive (downward) delta is taken; otherwise the delta is
		// added and clamped, e.g. 700 with -150 and floor 600 gives 600, while at 600 a -20
		// returns false.
		if ((layoutParams.height != collapsedHeight) || deltaY > 0) {
			layoutParams.height = layoutParams.height + deltaY;
			if(layoutParams.height < collapsedHeight) {
				layoutParams.height = collapsedHeight;
			}
			player.setLayoutParams(layoutParams);
			return true;
		}

		return false;
	}

	public float bindFeedToViews() {
		// Current layout height minus collapsedHeight, e.g. 680 - 600 = 80.
		int videoheight = player.getLayoutParams().height;
		return videoheight - collapsedHeight;
	}

}

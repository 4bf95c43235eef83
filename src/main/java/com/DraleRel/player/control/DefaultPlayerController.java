/*
 * Video control bar inflated from the player_control layout. findViews gathers the play button,
 * header background, top header, bottom box and bottom block into controlViews. showControls and
 * hideControls fade that list as one batch, then setBottomShown fixes every collected view's alpha
 * and the play button's visibility. Clicks on play, next and previous drive the base class's
 * playerEntity, and other clicks go to PlayCtrlBase. Full-screen changes switch the header
 * background and the return button's opacity.
 */
package com.DraleRel.player.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.DraleRel.R;
import com.DraleRel.supplier.impl.ViewAnimations;
import com.DraleRel.supplier.video.VideoItem;
import com.DraleRel.view.feeddetail.DetailSmallTopHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认的视频播放控制条
 */
public class DefaultPlayerController extends PlayCtrlBase {

    /**
     * Filled in findViews in the order play button, header background, top header, bottom box,
     * bottom block, skipping any the layout lacks; the first and last entries are the ones that
     * carry the batch callbacks.
     */
    private List<View> controlViews = new ArrayList<>();
    private DetailSmallTopHeader topHeader;
    private View headerBackground;
    private View bottomBlock;
    private ImageView playButton;
    private ImageView nextButton;
    private ImageView previousButton;
    private View bottomBox;// 底栏播放bottom box

    private DefaultPlayerController(Context context) {
        super(context);
    }

    public DefaultPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private DefaultPlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static DefaultPlayerController create(Context context) {
        // Inflating with a null root returns the layout's root view, so the cast holds only if
        // that root is declared as this class.
        return (DefaultPlayerController)DefaultPlayerController.inflate(context, R.layout.player_control, null);
    }

    @Override
    public void setVideo(VideoItem videoItem) {
        super.setVideo(videoItem);
        // videoItem itself must be non-null; the title is copied only when the layout has a small
        // top header.
        if (topHeader != null) {
            topHeader.setTitle(videoItem.getTitle());
        }
    }

    @Override
    public void onFullScreenChanged(boolean fullScreen) {
        super.onFullScreenChanged(fullScreen);
        if (topHeader != null) {
            topHeader.setFullScreenModel(fullScreen);
        }

        // The return button is shown only in full screen by switching its alpha, matching the
        // alpha 0 set in findViews, while the header background leaves the layout through GONE.
        if (returnButton != null)
            returnButton.setAlpha(fullScreen ? 1f : 0f);
        if (headerBackground != null)
            headerBackground.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
    }

    /**
     * 控制显示与隐藏动画
     */
    private void animateControlViews(boolean visible, Runnable onFirstAnimationEnd, Runnable onLastAnimationEnd) {
        // Only index 0 gets the first runnable and only the last index gets the second, so each
        // caller callback fires once per batch rather than once per view. Example: with four
        // views, view 0 receives onFirstAnimationEnd as its start action, view 3 receives
        // onLastAnimationEnd as its end action, and views 1 and 2 receive none.
        for (int i = 0; i < controlViews.size(); i++) {

            Runnable startAction = null;
            Runnable endAction = null;
            if (i == 0) {
                startAction = onFirstAnimationEnd;
            }else if (i == controlViews.size() - 1) {
                endAction = onLastAnimationEnd;
            }

            if (visible){
                ViewAnimations.fadeIn(controlViews.get(i), startAction, endAction);
            }else {
                ViewAnimations.fadeOut(controlViews.get(i), startAction, endAction);
            }
        }
    }

    /**
     * 刷新播放按钮图标
     */
    @Override
    protected void refreshBottomBar() {
        super.refreshBottomBar();
        if (playerEntity != null && playButton != null) {
            // Shows the pause icon while the entity is playing and the play icon in any other
            // state.
            int playResId = playerEntity.isPlaying() ? R.drawable.pause_icon : R.drawable.play_icon;
            playButton.setImageResource(playResId);
        }
    }

    @Override
    protected boolean adjustPlaying(boolean playing) {
        return false;
    }

    @Override
    protected void findViews() {
        super.findViews();
        playButton = (ImageView)findViewById(R.id.img_ic_play);
        if (playButton != null) {
            playButton.setOnClickListener(this);
            // Only the play button joins controlViews; next and previous get click handling but
            // are never faded or hidden here.
            controlViews.add(playButton);
        }
        nextButton = (ImageView)findViewById(R.id.img_ic_next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        previousButton = (ImageView)findViewById(R.id.img_ic_previous);
        if (previousButton != null) {
            previousButton.setOnClickListener(this);
        }

        headerBackground = findViewById(R.id.header_layout_bg);
        if (headerBackground != null) {
            controlViews.add(headerBackground);
            // Starts GONE because this background is shown only in full screen; fading it changes
            // alpha only, so it stays out of layout until onFullScreenChanged.
            headerBackground.setVisibility(View.GONE);
        }
        topHeader = (DetailSmallTopHeader)findViewById(R.id.small_top_header);
        if (topHeader != null) {
            topHeader.initialize(null);
            topHeader.setMoreModel(false);
            controlViews.add(topHeader);
        }
        bottomBox = findViewById(R.id.app_video_bottom_box);
        if (bottomBox != null) {
            controlViews.add(bottomBox);
        }
        bottomBlock = findViewById(R.id.bottom_block);
        if (bottomBlock != null) {
            controlViews.add(bottomBlock);
        }
        
        if (returnButton != null) {
            // Fully transparent at start; only onFullScreenChanged makes it opaque.
            returnButton.setAlpha(0f);
        }
    }

    /**
     * This fades the control views in. If they are already shown, it only marks them shown;
     * otherwise they are marked shown as soon as the first view's fade starts.
     */
    @Override
    public void showControls() {
        super.showControls();
        Runnable endAction = () -> initReturnButton();
        // isBottomShown reflects the last setBottomShown call, so a repeated show skips the
        // animation and only reapplies alpha.
        if (isBottomShown()) {
            endAction.run();
        } else {
            animateControlViews(true, endAction, null);
        }
    }

    private void resetProgress() {
        // Only records the controls as hidden and zeroes their alpha through setBottomShown.
        setBottomShown(false);
    }

    /**
     * The reverse of showControls: the views fade out. If they are already hidden, it only marks
     * them hidden; otherwise the mark is set when the last fade ends.
     */
    @Override
    public void hideControls() {
        super.hideControls();
        Runnable endAction = () -> resetProgress();
        if (!isBottomShown()) {
            endAction.run();
        } else {
            animateControlViews(false, null, endAction);
        }
    }

    private void initReturnButton() {
        setBottomShown(true);
    }

    @Override
    protected void setBottomShown(boolean shown) {
        // Fixes alpha at exactly 1 or 0 wherever the fade left it, and the play button also leaves
        // the layout when hidden so it cannot be tapped.
        super.setBottomShown(shown);
        float k = shown ? 1f : 0f;
        for (View view : controlViews) {
            if (view != null) {
                view.setAlpha(k);
            }
        }
        if (playButton != null)
            playButton.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // The toggle checks isPlaying only, so any non-playing state, not just paused, calls
        // start.
        if (view == playButton) {
            if (playerEntity != null) {
                if (playerEntity.isPlaying()) {
                    playerEntity.pause();
                } else {
                    playerEntity.start();
                }
            }
        } else if (view == nextButton) {
            if (playerEntity != null) {
                playerEntity.playNext();
            }
        } else if (view == previousButton) {
            if (playerEntity != null) {
                playerEntity.playPrevious();
            }
        } else {
            // Views this class does not handle fall through to PlayCtrlBase.
            super.onClick(view);
        }
    }
}

/*
 * Minimal feed control inflated from layout_feeds_player_control. Its bottom box is hidden on
 * lookup, leaving a play button that appears on pause and disappears on resume. onPlayStateChanged
 * only records the playing flag, without calling the base method.
 */
package com.DraleRel.player.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.DraleRel.R;

public class NewFeedCtrlView extends PlayCtrlBase {
    private ImageView playButton;//播放按钮

    public NewFeedCtrlView(Context context) {
        super(context);
    }

    public NewFeedCtrlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NewFeedCtrlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static NewFeedCtrlView create(Context context) {
        return (NewFeedCtrlView)NewFeedCtrlView.inflate(context, R.layout.layout_feeds_player_control, null);
    }

    @Override
    public void onPlayStateChanged(boolean playing, String message) {
        this.playing = playing;
    }

    @Override
    protected void findViews() {
        super.findViews();
        playButton = (ImageView)findViewById(R.id.img_ic_play);
    
        // 不显示底部
        View humansg = findViewById(R.id.app_video_bottom_box);
        // The bottom box is removed from the layout for this control.
        if (humansg != null) {
            humansg.setVisibility(View.GONE);
        }
    
    }
    
    @Override
    public void onPlayPause() {
        super.onPlayPause();
        initReturnButton();
    }

    @Override
    public void onPlayResume() {
        super.onPlayResume();
        resetProgress();
    }

    /**
     * resetProgress and initReturnButton only hide and show the play button; resume calls the
     * first and pause the second.
     */
    private void resetProgress() {
        if (playButton != null) {
            playButton.setVisibility(GONE);
        }
    }

    private void initReturnButton() {
        if(playButton != null) {
            playButton.setVisibility(View.VISIBLE);
        }
    }
}

// Stand-in for ExoPlayer 2 (not available to the build): see SimpleExoPlayer for how playback is
// simulated.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/**
 * Only stores the player and settings; unlike ExoPlayer's PlayerView, it shows no video or
 * playback controls.
 */
public class PlayerView extends FrameLayout {
    public static final int RESIZE_MODE_ZOOM = 4;

    private Player player;
    private boolean keepContentOnPlayerReset;
    private int resizeMode;

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public void setKeepContentOnPlayerReset(boolean keep) {
        this.keepContentOnPlayerReset = keep;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
        requestLayout();
    }

    public int getResizeMode() {
        return resizeMode;
    }
}

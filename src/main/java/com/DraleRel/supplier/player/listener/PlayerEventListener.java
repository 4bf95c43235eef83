/*
 * Extends the player callback contract with buffering progress, video size, error reports,
 * fullscreen toggling and start/stop notifications.
 */
package com.DraleRel.supplier.player.listener;

import com.DraleRel.supplier.player.PlayerCallback;

public interface PlayerEventListener extends PlayerCallback{
    void onBufferingUpdate(int percent);
    void onVideoSizeChanged(int width, int height);
    void onError(int errType, String method_desc, String additional_msg);

    void setFullscreen(boolean fullscreen);
    void onStart();
    void onStop();
}

package com.DraleRel.supplier.player;

import android.content.Context;

/**
 * Makes and keeps the player view of each host (activity) of one player engine.
 */
public interface PlayerProvider {

    /** the view of this host, made on the first call */
    PlayerView createView(Context context, String id);

    /** the view of this host, or null */
    PlayerView getView(Context context);

    /** releases and forgets the view of this host */
    void removeView(Context context);

    /** the view of this host, made on the first call; network is the caller's network state */
    default PlayerView createPlayerView(Context context, Object network) {
        return createView(context, null);
    }

    default PlayerView getPlayerView(Context context) {
        return getView(context);
    }

    default void release(Context context) {
        removeView(context);
    }

    /** stops what the view of this host plays */
    default void stop(Context context) {
        PlayerView view = getView(context);
        if (view != null && view.getPlayerEntity() != null) {
            view.getPlayerEntity().stop();
        }
    }

    /** asks the engine for the feedback of the last playback; engines without one do nothing */
    default void fetchPlayFeedback(Context context) {
    }
}

/*
 * Connects feed items to a player: it reports whether playback is running, binds feeds with or
 * without a gesture listener, attaches and detaches player event listeners, and exposes the
 * container the player sits in. It also decides whether a feed at a list position can play inside
 * an item view, given the visible size of that view.
 */
package com.DraleRel.home.callback;

import android.util.Size;
import android.view.ViewGroup;

import com.DraleRel.gesture.FeedItemListener;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.supplier.player.listener.PlayerEventListener;

public interface FeedPlayerCallback {
    boolean isPlaying();

    void onFeedBind(NewsFeedItem feed);

    void onPlayerStop();

    void onFeedBindWithView(NewsFeedItem feed, FeedItemListener feedItemListener);

    void onPlayerAttached(PlayerEventListener playerEventListener);

    boolean canPlayInto(ViewGroup itemView, Size visibleSize, NewsFeedItem feed, int position);

    void onPlayerDetached(PlayerEventListener playerEventListener);

    ViewGroup getPlayerContainer();
}

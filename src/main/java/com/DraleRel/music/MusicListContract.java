/*
 * Types for the music list screen. The presenter observes a lifecycle, takes arguments and a view,
 * and supplies the list's data source. AlbumIdListener is a data source that must receive its
 * album id before it loads.
 */
package com.DraleRel.music;

import android.os.Bundle;

import androidx.lifecycle.LifecycleObserver;

import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;

public class MusicListContract {

    public interface Presenter extends LifecycleObserver {
        void loadArguments(Bundle arguments);
        void attachView(MusicListView view);
        BunRecycleView.DataSource getAdapter();
    }

    /**
     * The presenter's loader has this type, so a single object both takes the album id and feeds
     * the list.
     */
    public interface AlbumIdListener extends BunRecycleView.DataSource {
        void onAlbumId(String albumId);
    }

    /**
     * An empty type; implementing it lets the fragment be handed to attachView.
     */
    public interface MusicListView {

    }

}

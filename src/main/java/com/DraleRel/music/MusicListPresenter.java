/*
 * Connects the music list fragment to one MusicListLoader. The album id from the arguments goes to
 * the loader, and the loader itself serves as the list's data source.
 */
package com.DraleRel.music;

import android.os.Bundle;

import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;

public class MusicListPresenter implements MusicListContract.Presenter {

    private MusicListContract.MusicListView view;
    /**
     * One loader per presenter, so the page counter and playlist last as long as the presenter.
     */
    private MusicListContract.AlbumIdListener loader = new MusicListLoader();

    @Override
    public void loadArguments(Bundle arguments) {
        // The arguments must be non-null; a missing ALBUM_ID key gives the loader a null id.
        loader.onAlbumId(arguments.getString("ALBUM_ID"));
    }

    @Override
    public void attachView(MusicListContract.MusicListView view) {
        this.view = view;
    }

    @Override
    public BunRecycleView.DataSource getAdapter() {
        return loader;
    }
}

/*
 * Groups the music list interfaces: a lifecycle-observing presenter that takes a play listener,
 * supplies the list's DataLoader and reads a Bundle of arguments, plus view and listener types.
 */
package com.DraleRel.music;

import androidx.lifecycle.LifecycleObserver;
import android.os.Bundle;

import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;

public class IMusicListContract {


    public interface IMusicListPresenter extends LifecycleObserver {

        void attachView(IMusicListContract.MusicPlayListener playlistListener);

        BunRecycleView.DataLoader getAdapter();

        void loadArguments(Bundle bundle);
    }


    public interface MusicListView extends BunRecycleView.DataLoader {

        void showCover(String coverUrl);
    }

    public interface MusicPlayListener {

    }
}

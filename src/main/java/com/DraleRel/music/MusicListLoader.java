/*
 * Feeds the album list from the network API and keeps the player's playlist matched to the rows
 * shown. loadPage resets the page counter on a create action, and requestPage asks for the next
 * page. On success, the server's page number replaces the counter, tracks saved on local storage
 * are marked, the player gets the updated list and the list receives the result. onAlbumId must be
 * called before any loadPage.
 */
package com.DraleRel.music;

import android.os.Environment;
import android.view.View;

import com.DraleRel.music.data.MusicItem;
import com.DraleRel.music.data.MusicListData;
import com.DraleRel.music.data.PlayMusicItem;
import com.DraleRel.navigation.AppHelper;
import com.DraleRel.api.ApiManager;
import com.DraleRel.player.BillingManager;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.supplier.music.Music;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.dralerel.network.NetworkRequester;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages through an album's music, 10 items per request, and hands the loaded pages to the player.
 */
public class MusicListLoader extends NetworkRequester implements MusicListContract.AlbumIdListener {

    /**
     * Computed once when the class loads: the external storage root, then /Music/, then the app
     * name with a trailing slash.
     */
    private static final String MUSIC_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Music/" + AppHelper.getAppName() + "/";

    private String albumId;
    /**
     * The last page loaded, or 0 before the first request.
     */
    private int page;
    /** The songs of the pages that the list shows, in its order, as the player's index counts them. */
    private final List<Music> playList = new ArrayList<>();

    @Override
    public View onCreateItemView(BunRecycleView parent, LoadRequest request) {
        return null;
    }

    @Override
    public void release() {

    }

    @Override
    public void onAlbumId(String id) {
        albumId = id;
    }

    @Override
    public void loadPage(HttpLoader.HttpLoadPos pos, boolean isCreateAction, LoadListener<ListItem> listener) {
        if (isCreateAction) {
            // Resetting to 0 makes the pre-increment below request page 1; a load-more without a
            // create continues from the stored page.
            page = 0;
        }
        requestPage(pos, albumId, listener);
    }

    private void requestPage(HttpLoader.HttpLoadPos pos, final String albumId, final LoadListener<ListItem> loadListener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return;
        }
        final RequestTracker tracker = new RequestTracker(pos, HttpLoader.ItemInsertMode.INSERT_MODE);
        // The counter is raised before the call, so from 0 this asks for page 1 with 10 items,
        // then page 2 on the next load-more.
        requestWithHandler(service.getMusicByTopic(albumId, ++page, 10), tracker, new LoadListenerAdapter<MusicListData>(loadListener) {
            @Override
            public void onSuccess(MusicListData data, RequestTracker tracker) {
                // The page number in the response replaces the local counter, so the next request
                // continues from what the server reported.
                page = data.data.page;
                data.setAlbumId(albumId);
                // Local files are marked first, so the play items built next already carry the
                // local path and state.
                markDownloadedFiles(data);
                dispatchToPlayer(data, pos);
                if (loadListener != null) {
                    MusicListLoader.this.dispatchResult(data, tracker, loadListener);
                }
            }
        });
    }

    private void markDownloadedFiles(MusicListData data) {
        // Invalid data leaves every item unchanged.
        if (!data.dataIsValid()) {
            return;
        }
        List<MusicItem> musicList = data.data.music_list;
        for (MusicItem item : musicList) {
            // The file name is the song name plus ".mp3", so two songs with the same name map to
            // one file.
            File file = new File(MUSIC_DIR + item.song_name + ".mp3");
            if (file.exists()) {
                // A present file sets state 3 and points song_src at the local copy; otherwise the
                // state is 1 and song_src stays as received.
                item.fileState = 3;
                item.song_src = file.getAbsolutePath();
            } else {
                item.fileState = 1;
            }
        }
    }

    private void dispatchToPlayer(MusicListData data, HttpLoader.HttpLoadPos pos) {
        // Invalid data leaves both the playlist and the player unchanged.
        if (!data.dataIsValid()) {
            return;
        }
        List<MusicItem> musicList = data.data.music_list;
        List<Music> list = new ArrayList<>();
        for (MusicItem item : musicList) {
            PlayMusicItem playMusicItem = new PlayMusicItem(item);
            list.add(playMusicItem);
        }
        // A first page or a refresh replaces the list's rows; a next page is added below them. The
        // player is given the items of every page the list shows, so a row's position is its index.
        if (pos != HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE) {
            playList.clear();
        }
        playList.addAll(list);
        // The whole collected list is handed over on every page, not only the new items.
        BillingManager.setPlayList(AppContext.getContext(), playList);
    }

}

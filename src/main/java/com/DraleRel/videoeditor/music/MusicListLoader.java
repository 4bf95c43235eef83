/*
 * Builds music list and detail requests from a pluggable EditorRequestImpl and hands them to the
 * inherited NetworkRequester helpers. setRequestSource must run first; until then both load
 * methods return without doing anything or notifying a listener. The list is paged with a fixed
 * size of 20 and a page counter that starts at 1.
 */
package com.DraleRel.videoeditor.music;

import com.DraleRel.supplier.ListItem;
import com.DraleRel.videoeditor.data.EditorRequestImpl;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.dralerel.network.NetworkRequester;

import io.reactivex.Observable;

import java.util.concurrent.atomic.AtomicInteger;

class MusicListLoader extends NetworkRequester {
    private EditorRequestImpl requestSource;
    private int pageSize = 20;
    /**
     * Page to ask for next; it only moves forward, by one step per successful list response.
     */
    private AtomicInteger currentPage = new AtomicInteger(1);

    void setRequestSource(EditorRequestImpl requestSource) {
        this.requestSource = requestSource;
    }

    void loadMusicList(HttpLoader.HttpLoadPos loadPos, LoadListener<ListItem> loadListener) {
        if (requestSource != null) {
            RequestTracker tracker = new RequestTracker(loadPos, HttpLoader.ItemInsertMode.INSERT_MODE);
            Observable requestObservable = requestSource.getRequestObservable(EditorRequestImpl.REQUEST_MUSIC_LIST,
                    currentPage.get(), pageSize);
            if (requestObservable == null) {
                // A source that returns no Observable for the type is reported as error code -1
                // with an empty message, and the page stays unchanged.
                if (loadListener != null) loadListener.onError(-1,
                        "", loadPos);
                return;
            }
            requestWithHandler(requestObservable, tracker, new LoadListenerAdapter<VideoMusicData>() {
                @Override
                public void onSuccess(VideoMusicData data, RequestTracker tracker) {
                    dispatchResult(data, tracker, loadListener);
                    // Incremented after dispatch, so a failed request leaves the page as it was
                    // and the next load asks for the same page again.
                    currentPage.getAndIncrement();
                }
            });
        }
    }

    void loadMusicDetail(String id, ResultListener<VideoMusicDetail> resultListener) {
        if (requestSource != null) {
            Observable requestObservable = requestSource.getRequestObservable(EditorRequestImpl.REQUEST_MUSIC_DETAIL, id);
            if (requestObservable == null) {
                if (resultListener != null) resultListener.onError(null, 0, "");
                return;
            }
            request(requestObservable, resultListener);
        }
    }
}

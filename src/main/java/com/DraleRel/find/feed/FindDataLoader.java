/*
 * Fires one-shot requests for two lists on the find page, the top list and the talk list. Each
 * builds its Observable from ApiManager's ApiService and hands it with the listener to
 * NetworkRequester.request.
 */
package com.DraleRel.find.feed;

import com.DraleRel.api.ApiManager;
import com.DraleRel.api.ApiManager.ApiService;
import com.DraleRel.find.bean.FindTopData;
import com.DraleRel.find.bean.TalkRemoteData;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.dralerel.network.NetworkRequester;

import io.reactivex.Observable;

public class FindDataLoader extends NetworkRequester {
    public void loadTopList(final ResultListener<FindTopData> listener) {
        ApiService apiService = ApiManager.getInstance().getService();
        // With no ApiService the method returns silently and the listener is never called.
        if (null == apiService) {
            return;
        }

        Observable<FindTopData> request = apiService.getTopList();
        request(request, listener);

    }

    public void loadTalkList(final ResultListener<TalkRemoteData> listener) {
        ApiService apiService = ApiManager.getInstance().getService();
        if (null == apiService) {
            // The same silent return applies here: no callback reaches the listener.
            return;
        }

        Observable<TalkRemoteData> request = apiService.getTalkList();
        request(request, listener);

    }

}

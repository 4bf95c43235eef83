/*
 * Deletes a feed on the server through the API service and reports the outcome. Both callbacks
 * switch to the main thread to show a toast and send a "feed_delete" stat tagged with the source
 * given to the constructor. Success also broadcasts the deletion with the id and type. When no API
 * service is available, nothing is requested and nothing is shown.
 */
package com.DraleRel.share.feedaction;

import com.DraleRel.R;
import com.DraleRel.api.ApiManager;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.peldavo.dralerel.network.NetworkRequester;

public class FeedDeleter extends NetworkRequester {

    /**
     * Label sent as part of each delete stat.
     */
    private String source;

    public FeedDeleter(String source) {
        this.source = source;
    }

    public void deleteFeed(String id, String url, final int type) {
        ApiManager.ApiService apiService = ApiManager.getInstance().getService();

        if (apiService != null) {
            // Only id goes to the server; type is used only in the local broadcast on success.
            request(apiService.deleteFeed(id), new LoadListenerAdapter<LemonRemoteData>() {
                @Override
                public void onSuccess(LemonRemoteData success, RequestTracker tracker) {
                    LogUtils.d("delete","OnSucess");
                    ThreadUtils.runOnMainThread(() -> showDeleteSuccess(id, type));
                }

                @Override
                public void onError(RequestTracker tracker, int errorCode, String message) {
                    LogUtils.d("delete","onFailed");
                    ThreadUtils.runOnMainThread(() -> showDeleteFailure());
                }

                private void showDeleteSuccess(String id, int type) {
                    // The broadcast goes out before the toast; the stat carries an empty id, so it
                    // records only the source and the result.
                    FeedUpdataRecevier.sendDelete(AppContext.getContext(), id, type);
                    ToastUtils.showToast(AppContext.getContext(), R.string.delete_success);
                    StatEntity stat = new StatEntity("", source, "success");
                    StatDispatcher.dispatch("feed_delete", stat);
                }

                private void showDeleteFailure() {
                    ToastUtils.showToast(AppContext.getContext(), R.string.delete_failed);
                    StatEntity stat = new StatEntity("", source, "fail");
                    StatDispatcher.dispatch("feed_delete", stat);
                }
            });
        }
    }

}

/*
 * Asks the server whether a feed with the given id and hash already exists. The static variant
 * turns the raw answer into a pass or reject callback, posted through ThreadUtils.
 */
package com.DraleRel.publish.remote;

import android.text.TextUtils;

import com.DraleRel.api.ApiManager;
import com.DraleRel.publish.bean.PublishCheckRemoteData;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.peldavo.dralerel.network.NetworkRequester;

/**
 * 发布检测请求
 */
public class PublishCheckRequest extends NetworkRequester {

    public void checkPublish(String feedId, String feedHash, ResultListener<PublishCheckRemoteData> listener) {
        // With an empty hash no request is made, so neither the listener nor a
        // PublishCheckCallback is ever called.
        if (TextUtils.isEmpty(feedHash)) {
            return;
        }
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return;
        }
        request(service.checkFeedExists(feedId, feedHash), listener);
    }

    public interface PublishCheckCallback {
        void onRejected(String errorReason);
        void onPassed();
    }

    /**
     * Wraps the instance method with a new request object each time. An outcome is reported only
     * if a request was actually sent.
     */
    public static void checkPublish(String feedId, String feedHash, final PublishCheckCallback callback) {
        new PublishCheckRequest().checkPublish(feedId, feedHash, new NoOpResultListener<PublishCheckRemoteData>() {
            @Override
            public void onSuccess(PublishCheckRemoteData data, RequestTracker pass) {
                super.onSuccess(data, pass);
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // Passes when the response or its inner data is null, or when the result
                        // equals PUBLISH_CHECK_PASSED. Any other result rejects the feed with the
                        // server's reason.
                        if (data == null || data.data == null || data.data.result == PublishCheckRemoteData.PUBLISH_CHECK_PASSED) {
                            if (callback != null) {
                                callback.onPassed();
                            }
                        } else {
                            if (callback != null) {
                                callback.onRejected(data.data.reason);
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(RequestTracker pass, int code, String error) {
                super.onError(pass, code, error);
                // A failed request is reported as passed, so the publish step is not held up by
                // the check.
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onPassed();
                        }
                    }
                });
            }
        });
    }
}

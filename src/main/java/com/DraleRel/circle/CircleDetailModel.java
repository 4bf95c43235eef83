/*
 * Sends a circle detail request for a topic id to CircleRepository and passes the result to the
 * registered callback. On success the callback gets the bean inside the response; on error it gets
 * null. setCallback must run before a result arrives, or the result is dropped.
 */
package com.DraleRel.circle;

import com.DraleRel.circle.data.CircleDetailData;
import com.DraleRel.circle.data.CircleRepository;
import com.peldavo.gids.baselibs.listener.RequestTracker;

public class CircleDetailModel implements ICircleDetailContract.Model {
    private ICircleDetailContract.DetailCallback callback;
    private CircleRepository repository = new CircleRepository();

    @Override
    public void setCallback(ICircleDetailContract.DetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public void loadDetail(String topicId) {
        // The model passes itself as the listener, so the repository's answer comes back through
        // onSuccess or onError below.
        repository.getCircleDetail(topicId, this);
    }

    @Override
    public void onSuccess(CircleDetailData data, RequestTracker tracker) {
        if (callback != null) {
            callback.onDetailLoaded(data.data);
        }
    }

    @Override
    public void onStart(RequestTracker tracker) {

    }

    @Override
    public void onError(RequestTracker tracker, int type, String message) {
        if (callback != null) {
            // Errors reach the callback as a null detail, which the presenter's onDetailLoaded
            // ignores.
            callback.onDetailLoaded(null);
        }
    }

    @Override
    public void onComplete(RequestTracker tracker) {

    }

    @Override
    public void detach() {

    }
}

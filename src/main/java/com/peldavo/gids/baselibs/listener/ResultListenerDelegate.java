/*
 * Forwards each ResultListener callback to a wrapped listener, ignoring calls while none is set.
 */
package com.peldavo.gids.baselibs.listener;

public class ResultListenerDelegate<T extends IRemoteData> implements ResultListener<T> {

    /**
     * Null with the no-arg constructor, which makes every call a no-op.
     */
    private ResultListener<T> resultListener;

    public ResultListenerDelegate() {

    }

    /**
     * Accepts a raw listener, so its result type is not checked against T.
     */
    public ResultListenerDelegate(ResultListener listener) {
        resultListener = listener;
    }

    @Override
    public void onStart(RequestTracker tracker) {
        if (resultListener != null) {
            resultListener.onStart(tracker);
        }
    }

    @Override
    public void onError(RequestTracker tracker, int errCode, String errorMsg) {
        if (resultListener != null) {
            resultListener.onError(tracker, errCode, errorMsg);
        }
    }

    @Override
    public void onSuccess(T result, RequestTracker tracker) {
        if (resultListener != null) {
            resultListener.onSuccess(result, tracker);
        }
    }

    @Override
    public void onComplete(RequestTracker tracker) {
        if (resultListener != null) {
            resultListener.onComplete(tracker);
        }
    }

    @Override
    public void detach(){
        // Only this reference is cleared. The wrapped listener's own detach is not called, so
        // whatever it holds stays with it.
        if (resultListener != null) {
            resultListener = null;
        }
    }

}

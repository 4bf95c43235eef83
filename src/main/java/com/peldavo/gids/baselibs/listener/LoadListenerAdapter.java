/*
 * Bridges ResultListener callbacks onto a page-oriented LoadListener, passing along the tracker's
 * load position. Start, error and completion are forwarded, while success is dropped.
 */
package com.peldavo.gids.baselibs.listener;

public class LoadListenerAdapter<T extends IRemoteData> implements ResultListener<T> {

    /**
     * Raw-typed and nullable; every forward checks it, so an adapter built without a listener, or
     * one after detach, does nothing.
     */
    private LoadListener loadListener;

    public LoadListenerAdapter() {
    }

    public LoadListenerAdapter(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onStart(RequestTracker tracker) {
        if (loadListener != null) {
            // The tracker must be non-null here; only the listener is null-checked.
            loadListener.onStart(tracker.loadPos);
        }
    }

    /**
     * Success is not forwarded: no PageResult is built from the result, so the LoadListener never
     * gets onSuccess through this adapter.
     */
    @Override
    public void onSuccess(T result, RequestTracker tracker) {

    }

    @Override
    public void onError(RequestTracker tracker, int errCode, String errorMsg) {
        if (loadListener != null) {
            loadListener.onError(errCode, errorMsg, tracker.loadPos);
        }
    }

    @Override
    public void onComplete(RequestTracker tracker) {
        if (loadListener != null) {
            loadListener.onComplete();
        }
    }

    @Override
    public void detach(){
        if (loadListener != null) {
            loadListener = null;
        }
    }
}

/*
 * Callbacks for one request, each carrying its RequestTracker; detach lets an implementation
 * release what it holds.
 */
package com.peldavo.gids.baselibs.listener;

public interface ResultListener<TResult>{

    void onStart(RequestTracker tracker);

    void onSuccess(TResult result, RequestTracker tracker);

    void onError(RequestTracker tracker, int errCode, String errorMsg);

    void onComplete(RequestTracker tracker);

    void detach();

}

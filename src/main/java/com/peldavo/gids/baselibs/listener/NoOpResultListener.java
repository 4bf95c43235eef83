/*
 * ResultListener whose every callback, detach included, does nothing. It can be used where a
 * listener is required but no reaction is wanted.
 */
package com.peldavo.gids.baselibs.listener;

public class NoOpResultListener<T> implements ResultListener<T> {

    @Override
    public void onStart(RequestTracker tracker) {}

    @Override
    public void onSuccess(T result, RequestTracker tracker) {}

    @Override
    public void onError(RequestTracker tracker, int errCode, String errorMsg) {}

    @Override
    public void onComplete(RequestTracker tracker) {}

    @Override
    public void detach(){}}

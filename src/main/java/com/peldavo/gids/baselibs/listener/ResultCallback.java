package com.peldavo.gids.baselibs.listener;

/**
 * Receives a request's result with the state the request ended in.
 */
public interface ResultCallback<T> {
    void onResult(T data, RequestState state);
}

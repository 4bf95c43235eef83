// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib), written from the app's callers; works locally in memory, no network.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;

/** A finished request: hands its outcome to the callback on the main thread. */
public class LocalFuture<T> implements AbortableFuture<T> {
    private final int code;
    private final T result;
    private final Throwable exception;
    private boolean aborted;

    private LocalFuture(int code, T result, Throwable exception) {
        this.code = code;
        this.result = result;
        this.exception = exception;
    }

    public static <T> LocalFuture<T> success(T result) {
        return new LocalFuture<>(ResponseCode.RES_SUCCESS, result, null);
    }

    public static <T> LocalFuture<T> failed(int code) {
        return new LocalFuture<>(code, null, null);
    }

    public static <T> LocalFuture<T> exception(Throwable e) {
        return new LocalFuture<>(ResponseCode.RES_EXCEPTION, null, e);
    }

    public int getCode() {
        return code;
    }

    @Override
    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        LocalIm.get().post(new Runnable() {
            @Override
            public void run() {
                if (aborted) {
                    return;
                }
                if (exception != null) {
                    callback.onException(exception);
                } else if (code == ResponseCode.RES_SUCCESS) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }

    /**
     * The request has already finished when the future is made, so abort only stops a callback
     * that has not yet run, and it always returns true. With the SDK, abort cancels a transfer
     * that is still in progress.
     */
    @Override
    public boolean abort() {
        aborted = true;
        return true;
    }
}

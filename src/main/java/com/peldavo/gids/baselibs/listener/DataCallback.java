package com.peldavo.gids.baselibs.listener;

import com.peldavo.gids.baselibs.network.HttpLoader;

/**
 * A {@link LoadListener} as the list loaders receive it. All steps have empty defaults, so an
 * implementor overrides only what it needs.
 */
public interface DataCallback<T> extends LoadListener<T> {

    @Override
    default void onStart(HttpLoader.HttpLoadPos loadPos) {
    }

    @Override
    default void onSuccess(PageResult<T> itemResult, HttpLoader.HttpLoadPos loadPos) {
    }

    @Override
    default void onError(int errCode, String errMsg, HttpLoader.HttpLoadPos loadPos) {
    }

    @Override
    default void onComplete() {
    }

    /**
     * A whole page at once: delivered as onSuccess (at the page's own load position when it is a
     * ListResult that knows it), then onComplete.
     */
    default void onResult(PageResult<T> result, boolean hasMore) {
        HttpLoader.HttpLoadPos pos = result instanceof ListResult ? ((ListResult<T>) result).loadPos : null;
        onSuccess(result, pos);
        onComplete();
    }

    /** Wraps a LoadListener; a null listener gives a callback that does nothing. */
    static <T> DataCallback<T> of(final LoadListener<T> listener) {
        if (listener instanceof DataCallback) {
            return (DataCallback<T>) listener;
        }
        return new DataCallback<T>() {
            @Override
            public void onStart(HttpLoader.HttpLoadPos loadPos) {
                if (listener != null) {
                    listener.onStart(loadPos);
                }
            }

            @Override
            public void onSuccess(PageResult<T> itemResult, HttpLoader.HttpLoadPos loadPos) {
                if (listener != null) {
                    listener.onSuccess(itemResult, loadPos);
                }
            }

            @Override
            public void onError(int errCode, String errMsg, HttpLoader.HttpLoadPos loadPos) {
                if (listener != null) {
                    listener.onError(errCode, errMsg, loadPos);
                }
            }

            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onComplete();
                }
            }
        };
    }
}

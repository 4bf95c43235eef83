/*
 * Page-oriented callbacks for a load, each given the load position and, on success, a PageResult
 * of items.
 */
package com.peldavo.gids.baselibs.listener;

import com.peldavo.gids.baselibs.network.HttpLoader;

public interface LoadListener<T> {

    void onStart(HttpLoader.HttpLoadPos loadPos);

    void onSuccess(PageResult<T> itemResult, HttpLoader.HttpLoadPos loadPos);

    void onError(int errCode, String errMsg, HttpLoader.HttpLoadPos loadPos);

    void onComplete();

    // ---- the same steps under the names some models call them
    default void onLoadStart(HttpLoader.HttpLoadPos loadPos) {
        // Each alias only forwards, so implementers override just the four abstract methods and
        // callers may use either name.
        onStart(loadPos);
    }

    default void onLoadSuccess(PageResult<T> itemResult, HttpLoader.HttpLoadPos loadPos) {
        onSuccess(itemResult, loadPos);
    }

    default void onLoadComplete() {
        onComplete();
    }
}

/*
 * Wraps another LoadListener and forwards each of the four callbacks to it unchanged, doing
 * nothing while the delegate is null.
 */
package com.peldavo.gids.baselibs.listener;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.network.HttpLoader;

public class LoadListenerDelegate<T extends ListItem> implements LoadListener<T> {

    /**
     * Public and reassignable, so callers can swap or clear the target at any time. The raw type
     * means forwarded items are not checked against T.
     */
    public LoadListener delegate;

    public LoadListenerDelegate(LoadListener listener) {
        delegate = listener;
    }

    @Override
    public void onStart(HttpLoader.HttpLoadPos loadPos) {
        if (delegate != null) {
            delegate.onStart(loadPos);
        }
    }

    @Override
    public void onSuccess(PageResult<T> itemResult, HttpLoader.HttpLoadPos loadPos) {
        if (delegate != null) {
            delegate.onSuccess(itemResult, loadPos);
        }
    }

    @Override
    public void onError(int errCode, String errMsg, HttpLoader.HttpLoadPos loadPos) {
        if (delegate != null) {
            delegate.onError(errCode, errMsg, loadPos);
        }
    }

    @Override
    public void onComplete() {
        if (delegate != null) {
            delegate.onComplete();
        }
    }
}

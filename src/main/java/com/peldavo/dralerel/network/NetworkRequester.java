/*
 * Abstract base that turns RxJava Observables into listener callbacks. Requests subscribe on the
 * io scheduler and deliver on the main thread to a NetWorkObserver built from the listener and
 * optional RequestTracker. An optional DataReceivedCallback sees each result before the observer's
 * own handling. Helper methods wrap DgRemoteData items in a PageResult carrying the tracker's
 * insert mode, optionally splice in extra items, and report it with the tracker's load position.
 * requestString instead delivers on an io thread.
 */
package com.peldavo.dralerel.network;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.IRemoteData;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.PageResult;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.gids.baselibs.network.NetWorkObserver;
import com.peldavo.gids.baselibs.network.StringObserver;
import com.peldavo.dralerel.bean.base.InsertBunItem;
import com.peldavo.dralerel.bean.remote.DgRemoteData;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

public abstract class NetworkRequester {

    public interface DataReceivedCallback<T> {
        void onResult(T result);
    }

    /**
     * Shortest form: no tracker and no post-receive callback.
     */
    public <T extends IRemoteData> boolean request(Observable<T> flowable, ResultListener<T> listener) {
        return requestWithCallback(flowable, null, listener, null);
    }

    /**
     * Same as requestWithHandler (the loaders call it under this name).
     */
    public <T extends IRemoteData> boolean request(Observable<T> flowable, RequestTracker handler, ResultListener<T> listener) {
        return requestWithHandler(flowable, handler, listener);
    }

    // if you want to pass the handler, use this method
    public <T extends IRemoteData> boolean requestWithHandler(Observable<T> flowable, RequestTracker handler, ResultListener<T> listener) {
        return requestWithCallback(flowable, handler, listener, null);
    }

    // if you want to do something after receive server's data, use this method.
    public <T extends IRemoteData> boolean requestWithCallback(Observable<T> flowable,
                                                                 RequestTracker handler,
                                                                 ResultListener<T> listener,
                                                                 DataReceivedCallback<T> callback) {
        // A null source subscribes nothing and returns false. A true result only means the
        // subscription started, not that the request succeeded.
        if (flowable == null) {
            return false;
        }

        // results reach the listeners on the main thread: they update views and show dialogs
        flowable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetWorkObserver<T>(listener, handler) {
            @Override
            public void onNext(Object data) {
                handleData((T) data);
            }

            @Override
            public void handleData(T data) {
                // The callback runs before super.handleData, so it sees the data before the
                // listener does.
                if (callback != null) {
                    callback.onResult(data);
                }
                super.handleData(data);
            }
        });

        return true;
    }

    /**
     * Does nothing unless both data and listener are present. The tracker must be non-null because
     * its insertMode and loadPos are read.
     */
    protected void dispatchResult(DgRemoteData data, RequestTracker tracker, LoadListener<ListItem> listener) {
        if ((data != null) && (listener != null)) {
            PageResult result = new PageResult<ListItem>(data.getItems(), tracker.insertMode);
            listener.onSuccess(result, tracker.loadPos);
        }
    }
    protected void dispatchResultWithInserts(DgRemoteData data, RequestTracker tracker,
                                             List<InsertBunItem> inserts, LoadListener<ListItem> listener) {
        // Only the listener is checked here; data and tracker must be non-null or getItems and the
        // field reads throw.
        if (null == listener) {
            return;
        }
        PageResult result = new PageResult<ListItem>(data.getItems(), tracker.insertMode);
        // Inserts are applied in list order to the same items list, before the listener is called.
        if(inserts != null && !inserts.isEmpty()) {
            for (InsertBunItem it : inserts) {
                it.InsertTo(result.items);
            }
        }
        listener.onSuccess(result, tracker.loadPos);
    }

    /**
     * Emissions are observed on io, so the listener runs off the main thread. A null source is
     * silently ignored.
     */
    public void requestString(Observable<ResponseBody> flowable, RequestTracker handler, ResultListener<String> listener, String key) {
        if (flowable == null) {
            return;
        }

        flowable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new StringObserver(listener, key, handler));
    }
}

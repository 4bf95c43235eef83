/*
 * ViewModel counterpart of the requester's request path. It subscribes the Observable on the io
 * scheduler and hands each emission to a NetWorkObserver, running the optional callback first.
 * There is no observeOn, so the listener and callback run on the emitting thread, not on the main
 * thread.
 */
package com.peldavo.dralerel.network;

import androidx.lifecycle.ViewModel;

import com.peldavo.gids.baselibs.listener.IRemoteData;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.gids.baselibs.network.NetWorkObserver;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

public abstract class NetworkViewModel extends ViewModel {
    public <T extends IRemoteData> boolean request(Observable<T> flowable, ResultListener<T> listener) {
        return requestWithCallback(flowable, null, listener, null);
    }

    public <T extends IRemoteData> boolean requestWithCallback(Observable<T> flowable,
                                                                 RequestTracker handler,
                                                                 ResultListener<T> listener,
                                                                 DataReceivedCallback<T> callback) {
        // A null source returns false without subscribing. true only means the subscription was
        // made.
        if (flowable == null) {
            return false;
        }

        // Without observeOn, any view updates in the listener must be posted to the main thread by
        // the caller.
        flowable.subscribeOn(Schedulers.io()).subscribe(new NetWorkObserver<T>(listener, handler) {
            @Override
            public void onNext(Object data) {
                handleData((T) data);
            }

            @Override
            public void handleData(T data) {
                // The callback runs before the observer's own handling, so it sees each result
                // before the listener.
                if (callback != null) {
                    callback.onResult(data);
                }
                super.handleData(data);
            }
        });

        return true;
    }

    public interface DataReceivedCallback<T> {
        void onResult(T data);
    }
}

/*
 * Base ViewModel that starts RxJava network requests for the live data layer. Both execute
 * overloads pass their missing arguments to executeWithCallback as null. That method subscribes
 * the observable on the io scheduler through a NetWorkObserver built from the listener and
 * tracker. An optional Callback sees each item before the observer's own handling.
 */
package com.dralerel.live.data.request;

import androidx.lifecycle.ViewModel;

import com.peldavo.gids.baselibs.listener.IRemoteData;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.gids.baselibs.network.NetWorkObserver;

import io.reactivex.Observable;

public abstract class BaseLiveRequest extends ViewModel {

    public <T extends IRemoteData> boolean execute(Observable<T> observable,
                                                   ResultListener<T> listener) {
        return executeWithCallback(observable, null, listener, null);
    }

    public <T extends IRemoteData> boolean execute(Observable<T> observable,
                                                   RequestTracker tracker,
                                                   ResultListener<T> listener) {
        return executeWithCallback(observable, tracker, listener, null);
    }

    /**
     * The generic bound ties the observable, the listener and the callback to one IRemoteData
     * subtype, so a listener of the wrong response type is rejected at compile time.
     */
    public <T extends IRemoteData> boolean executeWithCallback(Observable<T> observable,
                                                               RequestTracker tracker,
                                                               ResultListener<T> listener,
                                                               final Callback<T> callback) {
        // A null observable starts nothing and returns false. A true result only means the
        // subscription was made, not that the request succeeded.
        if (observable == null) {
            return false;
        }
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new NetWorkObserver<T>(listener, tracker) {
                    @Override
                    public void handleData(T data) {
                        // The callback runs before super.handleData, so it always sees the data
                        // before the listener path inside NetWorkObserver does; a null callback is
                        // simply skipped.
                        if (callback != null) {
                            callback.onResult(data);
                        }
                        super.handleData(data);
                    }
                });
        return true;
    }


    public interface Callback<T> {

        void onResult(T data);
    }
}

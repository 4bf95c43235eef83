/*
 * Deprecated abstract loader that subscribes a source on io and keeps the latest result in a
 * field. Each emission reaches onDataLoaded only when it is non-null and reports dataIsValid. The
 * result is then passed on to the observer's normal handling either way. loadData creates a fresh
 * RequestTracker for each call.
 */
package com.peldavo.dralerel.network;

import com.peldavo.gids.baselibs.listener.IRemoteData;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.gids.baselibs.network.NetWorkObserver;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

@Deprecated
public abstract class RemoteDataLoader<T extends IRemoteData> {
    /**
     * Overwritten by each response, so overlapping loads on one instance leave only the last
     * result here.
     */
    private T remoteData;
    public void loadWithHandler(Observable<T> flowable, RequestTracker handler, ResultListener<T> listener){
        if(flowable == null){
            return;
        }

        flowable.subscribeOn(Schedulers.io()).subscribe(new NetWorkObserver(listener, handler) {
            @Override
            public void handleData(IRemoteData data) {
                remoteData = (T) data;
                // Subclasses get valid data before the listener does; invalid or null data skips
                // onDataLoaded but still reaches super.handleData.
                if(null != remoteData && remoteData.dataIsValid()){
                    onDataLoaded(remoteData);
                }
                super.handleData(remoteData);
            }
        });
    }
    protected abstract void onDataLoaded(T data);

    /**
     * Returns true even when flowable is null and nothing was subscribed.
     */
    public boolean loadData(Observable<T> flowable, ResultListener<T> listener){
        loadWithHandler(flowable, new RequestTracker(), listener);
        return true;
    }
}

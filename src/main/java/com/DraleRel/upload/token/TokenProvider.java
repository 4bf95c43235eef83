/*
 * Base for upload-token requesters: requestToken gets an Observable from the subclass's
 * buildRequest and hands it, with the listener, to the inherited loadData, which delivers the
 * result.
 */
package com.DraleRel.upload.token;

import com.DraleRel.upload.model.UploadTokenRemoteData;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.dralerel.network.RemoteDataLoader;

import io.reactivex.Observable;

public abstract class TokenProvider extends RemoteDataLoader<UploadTokenRemoteData> {
    public TokenProvider() {
        super();
    }

    public void requestToken(String cacheKey, ResultListener<UploadTokenRemoteData> listener) {
        loadData(buildRequest(cacheKey), listener);
    }

    @Override
    protected void onDataLoaded(UploadTokenRemoteData data) {

    }

    /**
     * The subclasses here return null when there is no login service, and requestToken passes that
     * null straight to loadData.
     */
    public abstract Observable<UploadTokenRemoteData> buildRequest(String cacheKey);
}

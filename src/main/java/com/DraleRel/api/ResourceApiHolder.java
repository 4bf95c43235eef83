/*
 * Provides two services for the resource host, which is read from AppHelper at class load. One
 * comes from NetworkClient and fetches the version descriptor; the other comes from a Retrofit
 * instance built here and downloads arbitrary URLs as raw streamed bodies. getInstance creates the
 * holder once, and the getters hand out both services.
 */
package com.DraleRel.api;

import com.DraleRel.config.webinstans.WebInstantBean;
import com.DraleRel.navigation.AppHelper;
import com.peldavo.dralerel.network.NetworkClient;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class ResourceApiHolder {
    public static final String apiHost = AppHelper.getInstance().getCapablity().LemonHostRelease();
    public static final String baseUrl = "https://" + apiHost;

    private static volatile ResourceApiHolder instance = null;
    private VersionApi versionService;
    private UrlDownloadApi downloadService;

    public static ResourceApiHolder getInstance() {
        if (null == instance) {
            synchronized (ResourceApiHolder.class) {
                if (null == instance) {
                    instance = new ResourceApiHolder();
                }
            }
        }
        return instance;
    }

    private ResourceApiHolder() {
        versionService = NetworkClient.getInstance().createService(getBaseUrl(), VersionApi.class);

        // This Retrofit has only the RxJava2 call adapter and no converter, which fits because
        // UrlDownloadApi returns ResponseBody, a type Retrofit can return without one.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        if (retrofit != null) {
            downloadService = retrofit.create(UrlDownloadApi.class);
        }
    }

    public VersionApi getVersionService() {
        return versionService;
    }

    public UrlDownloadApi getDownloadService() {
        return downloadService;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public interface VersionApi {
        @GET("resource/version.json")
        Observable<WebInstantBean> fetchVersion();
    }

    public interface UrlDownloadApi {
        /**
         * The Url argument replaces the path, so a full URL can reach any host; Streaming leaves
         * the body unbuffered so the caller reads it as it arrives.
         */
        @GET
        @Streaming
        Observable<ResponseBody> downloadFile(@Url String url);
    }
}

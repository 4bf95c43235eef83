/*
 * init() builds the shared OkHttpClient with fixed timeouts and then adds, in this order, the
 * NetworkConfig parameter interceptor, the caller's header interceptor and, in debug, a logger.
 * OkHttp runs application interceptors in the order they were added, so the header interceptor and
 * the logger see the url already carrying the common parameters. create() hands out Retrofit
 * services from one Retrofit per base url, cached in a map that init() empties, so services made
 * before an init() keep the client they were built on. Calling create() before init() builds on a
 * plain client without interceptors.
 */
package com.peldavo.dralerel.network;

import com.peldavo.dralerel.network.interceptor.NetworkConfig;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one HTTP client of the app: OkHttp with the common parameters (NetworkConfig) and the
 * caller's header interceptor, and Retrofit services (Gson, RxJava2) per base url.
 */
public class NetworkClient {
    /**
     * volatile lets the double-checked locking in getInstance() publish a fully built instance to
     * other threads.
     */
    private static volatile NetworkClient sInstance;

    private NetworkConfig config;
    private OkHttpClient okHttpClient;
    private final ConcurrentHashMap<String, Retrofit> retrofits = new ConcurrentHashMap<>();

    public static NetworkClient getInstance() {
        if (sInstance == null) {
            synchronized (NetworkClient.class) {
                if (sInstance == null) {
                    sInstance = new NetworkClient();
                }
            }
        }
        return sInstance;
    }

    private NetworkClient() {
    }

    /**
     * A null config or header interceptor is simply left out; a later call rebuilds the client
     * from scratch.
     */
    public synchronized void init(boolean debug, NetworkConfig config, Interceptor headerInterceptor) {
        this.config = config;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS);
        if (config != null) {
            builder.addInterceptor(config);
        }
        if (headerInterceptor != null) {
            builder.addInterceptor(headerInterceptor);
        }
        if (debug) {
            builder.addInterceptor(loggingInterceptor());
        }
        okHttpClient = builder.build();
        // Cached Retrofits hold the old client; dropping them makes the next create() build on the
        // new one.
        retrofits.clear();
    }

    /** Logs each call's method, url and status to logcat. */
    private static Interceptor loggingInterceptor() {
        return chain -> {
            okhttp3.Request request = chain.request();
            okhttp3.Response response = chain.proceed(request);
            android.util.Log.d("NetworkClient", request.method() + " " + request.url() + " -> " + response.code());
            return response;
        };
    }

    public NetworkConfig getConfig() {
        return config;
    }

    /**
     * Synchronized with init(). When init() has not run, it builds a client with timeouts only,
     * without parameters, headers or logging.
     */
    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    /** Switches the green (restricted content) flag sent with every request. */
    public void setGreenMode(boolean green) {
        if (config != null) {
            config.setGreenMode(green);
        }
    }

    private Retrofit retrofit(String baseUrl) {
        // Retrofit needs a base url ending in '/'; normalizing also lets a url with and without
        // the trailing slash share one cache entry.
        String url = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        Retrofit retrofit = retrofits.get(url);
        // Two threads missing the cache at once may each build a Retrofit; the later put replaces
        // the earlier one in the map.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofits.put(url, retrofit);
        }
        return retrofit;
    }

    public <T> T create(String baseUrl, Class<T> service) {
        return retrofit(baseUrl).create(service);
    }

    public <T> T createService(String baseUrl, Class<T> service) {
        return create(baseUrl, service);
    }
}

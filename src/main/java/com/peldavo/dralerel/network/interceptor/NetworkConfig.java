/*
 * Carries the device id, version code, install time and green flag, and as an interceptor appends
 * them to each request's query as m2, vc, activate and green. green and enabled are volatile, so a
 * switch made on one thread is seen by the next request on any thread.
 */
package com.peldavo.dralerel.network.interceptor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app-wide request parameters: device id (m2), app version code, install time and the green
 * (restricted content) mode. Used as an interceptor, it adds them to every request's query.
 */
public class NetworkConfig implements ConfigurableInterceptor {
    private final String deviceId;
    private final int versionCode;
    private final long installTimestamp;
    private volatile boolean greenMode;
    private volatile boolean enabled = true;

    public NetworkConfig(String deviceId, int versionCode, long installTimestamp, boolean greenMode) {
        this.deviceId = deviceId;
        this.versionCode = versionCode;
        this.installTimestamp = installTimestamp;
        this.greenMode = greenMode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public long getInstallTimestamp() {
        return installTimestamp;
    }

    public boolean isGreenMode() {
        return greenMode;
    }

    public void setGreenMode(boolean greenMode) {
        this.greenMode = greenMode;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        // With the interceptor disabled, the request goes out untouched.
        if (!enabled) {
            return chain.proceed(original);
        }
        HttpUrl.Builder url = original.url().newBuilder();
        // A caller's own m2 is kept. The other three are added even when already present, so such
        // a query would carry them twice.
        if (original.url().queryParameter("m2") == null) {
            url.addQueryParameter("m2", deviceId == null ? "" : deviceId);
        }
        url.addQueryParameter("vc", String.valueOf(versionCode));
        url.addQueryParameter("activate", String.valueOf(installTimestamp));
        // Example: with version 12 and green off, a query "a=1" becomes
        // "a=1&m2=<id>&vc=12&activate=<time>&green=0".
        url.addQueryParameter("green", greenMode ? "1" : "0");
        return chain.proceed(original.newBuilder().url(url.build()).build());
    }
}

// Stand-in for Aliyun SLS SDK (not served): client settings (timeouts in ms, retries).
package com.aliyun.sls.android.sdk;

public class ClientConfiguration {
    public enum NetworkPolicy { WWAN_OR_WIFI, WIFI_ONLY }

    int connectionTimeout = 15000;
    int socketTimeout = 15000;
    int maxConcurrentRequest = 5;
    int maxErrorRetry = 2;
    boolean cachable;
    NetworkPolicy connectType = NetworkPolicy.WWAN_OR_WIFI;

    public void setConnectionTimeout(int ms) { connectionTimeout = ms; }
    public void setSocketTimeout(int ms) { socketTimeout = ms; }
    public void setMaxConcurrentRequest(int n) { maxConcurrentRequest = n; }
    public void setMaxErrorRetry(int n) { maxErrorRetry = n; }
    /**
     * Stored but never read by LOGClient here, so nothing is cached offline or held back to Wi-Fi,
     * as these settings do in the SDK.
     */
    public void setCachable(boolean cachable) { this.cachable = cachable; }
    public void setConnectType(NetworkPolicy policy) { connectType = policy; }
}

// Stand-in for Aliyun SLS SDK (not served): posts a LogGroup as JSON, on a background thread, to
// https://<endpoint>/logstores/<logstore>/shards/lb with the project in header x-log-project and
// the STS token in x-acs-security-token / x-log-accesskeyid. The endpoint is the one the backend
// hands out with the token (GET log/token/aliyun), so in the stand-in setup the backend stand-in
// takes the logs.
package com.aliyun.sls.android.sdk;

import android.content.Context;

import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LOGClient {
    private final String endpoint;
    private final StsTokenCredentialProvider credentials;
    private final ClientConfiguration conf;
    private final OkHttpClient http;
    private final ExecutorService executor;

    /**
     * The context is ignored: this client keeps no local cache and never checks the network state.
     */
    public LOGClient(Context context, String endpoint, StsTokenCredentialProvider credentials, ClientConfiguration conf) {
        this.endpoint = endpoint == null ? "" : endpoint;
        this.credentials = credentials;
        this.conf = conf == null ? new ClientConfiguration() : conf;
        this.http = new OkHttpClient.Builder()
                .connectTimeout(this.conf.connectionTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(this.conf.socketTimeout, TimeUnit.MILLISECONDS)
                .build();
        this.executor = Executors.newFixedThreadPool(Math.max(1, this.conf.maxConcurrentRequest));
    }

    public void asyncPostLog(final PostLogRequest request,
                             final CompletedCallback<PostLogRequest, PostLogResult> callback) throws LogException {
        if (request == null || request.mLogGroup == null) {
            throw new LogException("InvalidRequest", "no log group", -1);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                post(request, callback);
            }
        });
    }

    private void post(PostLogRequest request, CompletedCallback<PostLogRequest, PostLogResult> callback) {
        String base = endpoint.startsWith("http://") || endpoint.startsWith("https://") ? endpoint : "https://" + endpoint;
        Request.Builder builder = new Request.Builder()
                .url(base + "/logstores/" + request.mLogStoreName + "/shards/lb")
                .post(RequestBody.create(MediaType.parse("application/json"), request.mLogGroup.LogGroupToJsonString()))
                .header("x-log-project", request.mProject == null ? "" : request.mProject);
        // No Authorization signature is computed and the secret key goes unused, unlike the SLS
        // service API, which needs every post signed with the access key secret.
        if (credentials != null) {
            builder.header("x-log-accesskeyid", nn(credentials.getAccessKeyId()));
            builder.header("x-acs-security-token", nn(credentials.getSecurityToken()));
        }
        int attempts = Math.max(1, conf.maxErrorRetry + 1);
        LogException last = null;
        for (int i = 0; i < attempts; i++) {
            try {
                Response response = http.newCall(builder.build()).execute();
                try {
                    if (response.isSuccessful()) {
                        SLSLog.log("post ok " + response.code());
                        if (callback != null) {
                            callback.onSuccess(request, new PostLogResult(response.code(), response.header("x-log-requestid")));
                        }
                        return;
                    }
                    last = new LogException("PostLogFailed", response.message(), response.code());
                    if (response.code() < 500) break;
                } finally {
                    response.close();
                }
            } catch (IOException e) {
                last = new LogException("NetworkError", String.valueOf(e.getMessage()), -1);
            }
        }
        if (callback != null) callback.onFailure(request, last);
    }

    private static String nn(String s) {
        return s == null ? "" : s;
    }
}

// Stand-in for Aliyun SLS SDK (not served): answer of a post (HTTP status and request id).
package com.aliyun.sls.android.sdk.result;

public class PostLogResult {
    private final int statusCode;
    private final String requestId;

    public PostLogResult(int statusCode, String requestId) {
        this.statusCode = statusCode;
        this.requestId = requestId;
    }

    public int getStatusCode() { return statusCode; }
    public String getRequestId() { return requestId; }
}

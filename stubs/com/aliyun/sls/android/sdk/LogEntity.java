// Stand-in for Aliyun SLS SDK (not served): one row of the SDK's local log cache.
package com.aliyun.sls.android.sdk;

public class LogEntity {
    private long id = -1;
    private String jsonString;
    private Long timestamp;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getJsonString() { return jsonString; }
    public void setJsonString(String json) { this.jsonString = json; }
    public Long getTimestamp() { return timestamp; }
    public void setTimestamp(Long timestamp) { this.timestamp = timestamp; }
}

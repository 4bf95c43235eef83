// Stand-in for Aliyun SLS SDK (not served): one log line, key/value contents.
package com.aliyun.sls.android.sdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    private final Map<String, String> contents = new LinkedHashMap<>();
    private long time = System.currentTimeMillis() / 1000;

    public void PutContent(String key, String value) {
        if (key == null) return;
        contents.put(key, value == null ? "" : value);
    }

    public void PutTime(long seconds) {
        time = seconds;
    }

    public Map<String, String> GetContent() {
        return contents;
    }

    public long GetTime() {
        return time;
    }
}

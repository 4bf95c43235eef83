// Stand-in for Aliyun SLS SDK (not served): a batch of logs, sent as one JSON document
// {"__topic__","__source__","__logs__":[{"__time__":..,k:v..}]}.
package com.aliyun.sls.android.sdk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LogGroup {
    private final String topic;
    private final String source;
    private final List<Log> logs = new ArrayList<>();

    public LogGroup() {
        this("", "");
    }

    public LogGroup(String topic, String source) {
        this.topic = topic;
        this.source = source;
    }

    public void PutLog(Log log) {
        if (log != null) logs.add(log);
    }

    public List<Log> getLogs() {
        return logs;
    }

    public String LogGroupToJsonString() {
        JSONObject group = new JSONObject();
        try {
            group.put("__topic__", topic);
            group.put("__source__", source);
            JSONArray array = new JSONArray();
            for (Log log : logs) {
                JSONObject o = new JSONObject();
                o.put("__time__", log.GetTime());
                for (Map.Entry<String, String> e : log.GetContent().entrySet()) {
                    o.put(e.getKey(), e.getValue());
                }
                array.put(o);
            }
            group.put("__logs__", array);
        } catch (JSONException e) {
            // keys are strings and values strings/numbers: not reached
        }
        return group.toString();
    }
}

// Stand-in for the ttvideoengine SDK (com.ss.ttvideoengine.DataLoaderListener): events of the
// engine's media cache (data loader).
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.utils.Error;

import org.json.JSONObject;

public interface DataLoaderListener {
    void onTaskProgress(DataLoaderHelper.DataLoaderTaskProgressInfo info);

    void dataLoaderError(String key, int errorType, Error error);

    void onLogInfo(int what, String key, JSONObject info);

    void onNotify(int what, long code, long param, String info);

    String getCheckSumInfo(String key);
}

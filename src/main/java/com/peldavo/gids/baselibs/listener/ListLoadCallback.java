package com.peldavo.gids.baselibs.listener;

import com.peldavo.gids.baselibs.utils.LogUtils;

/**
 * Hears a list load's result together with its {@link ListLoadInfo}. Steps may be overridden one
 * by one; the defaults close the load info.
 */
public class ListLoadCallback<T> {

    public void onLoadSuccess(T data, ListLoadInfo loadInfo) {
        if (loadInfo != null && !loadInfo.finished) {
            loadInfo.finish();
        }
    }

    public void onLoadFailed(int code, String message, ListLoadInfo loadInfo) {
        if (loadInfo != null && !loadInfo.finished) {
            loadInfo.finish();
        }
        LogUtils.d("ListLoadCallback", "load failed " + code + " " + message);
    }
}

package com.DraleRel.fcm.model;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;
import java.util.List;

/**
 * 触发推送请求的返回 body
 */
public class NotificationPinData extends LemonRemoteData {

    /**
     * While data is null, doPreLoad does nothing.
     */
    public PinPushInfo data;

    /**
     * Starts a preload for each news item that has a preloadfeed. A null or empty list, null items
     * and items without a preloadfeed are skipped.
     */
    public void doPreLoad() {
        if (data == null) {
            return;
        }
        List<News> targetList = data.news;
        if (targetList == null || targetList.isEmpty()) {
            return;
        }
        for (News target : targetList) {
            if (target == null || target.preloadfeed == null) {
                continue;
            }
            target.doPreLoad();
        }

    }

    public static class PinPushInfo implements Serializable {
        public String push_type;
        public BaseInfo base;
        public List<News> news;
    }

    public static class BaseInfo implements Serializable {
        public String src;
        public String title;
        public String text;
        public String sub_title;
    }

    public static class News implements Serializable {
        public String src;
        public String feedback;
        public String scheme;
        public String title;
        public PushPreload preloadfeed;

        public void doPreLoad() {
            if (preloadfeed == null) {
                return;
            }
            preloadfeed.doPreLoad();
        }
    }


}

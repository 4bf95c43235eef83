package com.DraleRel.fcm.model;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

/**
 * 触发推送请求的返回 body
 */
public class ScreenPushData extends LemonRemoteData {

    public ScreenPushBean data;


    @Override
    public boolean dataIsValid() {
        // Valid only when the base check passes and an alert object is present. The alert's own
        // fields are not checked.
        return super.dataIsValid()
                && data != null
                && data.alert != null;
    }

    public class ScreenPushBean implements Serializable {
        public ScreenPushInfo alert;
    }

    public class ScreenPushInfo implements Serializable {
        public int id;
        public int status;
        public String btn_scheme;
        public String group_id;
        public long start_time;
        public long end_time;
        public String big_pic;
        public String small_pic;
        public String btn_content;
        public String content;

    }
}

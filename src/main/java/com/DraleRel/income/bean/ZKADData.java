/*
 * Remote response whose payload is a ZKADInfo; it counts as valid only when the base checks pass
 * and data is not null.
 */
package com.DraleRel.income.bean;

import android.text.TextUtils;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class ZKADData extends LemonRemoteData {
    public ZKADInfo data;
    private final String TYPE_VIDEO = "video";
    private final String TYPE_PIC = "pic";

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null;
    }

    public class ZKADInfo implements Serializable {

        public String adId;
        public String title;
        //pic/video
        public String type;
        public String src;
        public String scheme;
        public String advertisers;

        /**
         * True only when type equals the video constant exactly; a null type or any other value,
         * such as pic, gives false.
         */
        public boolean isVideo(){
            return TextUtils.equals(TYPE_VIDEO, type);
        }
    }
}

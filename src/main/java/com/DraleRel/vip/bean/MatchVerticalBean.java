/*
 * Response for a vertical scrolling feed: a list of entries, each with an avatar, content and a
 * content type.
 */
package com.DraleRel.vip.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;
import java.util.List;

/**
 *  竖向滚动数据
 */
public class MatchVerticalBean extends LemonRemoteData {

    public static final String TYPE_C = "c";

    public VerticalBean data;

    @Override
    public boolean dataIsValid() {
        // Valid only when the inner list exists and is non-empty; in data.data the outer field is
        // the wrapper and the inner one is the list.
        return super.dataIsValid() && data != null
                && data.data != null
                && data.data.size() > 0;
    }

    public class VerticalBean implements Serializable {
        public List<VerticalData> data;
    }

    public class VerticalData implements Serializable {
        public String avatars;//头像
        public String content;//内容
        public String content_type;
    }
}

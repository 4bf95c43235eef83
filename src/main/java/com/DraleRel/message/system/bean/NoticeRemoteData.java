/*
 * Unread notice counts per category, with a check for whether any are waiting.
 */
package com.DraleRel.message.system.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class NoticeRemoteData extends LemonRemoteData {
    public NoticeData data;

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null;
    }

    public boolean hasMsg() {
        // True if any of the four counts is positive. Null data means no messages.
        return data != null && (data.follow > 0 || data.comment > 0 || data.like > 0 || data.share > 0);
    }

    public class NoticeData implements Serializable {
        public int follow;
        public int comment;
        public int like;
        public int share;
    }
}

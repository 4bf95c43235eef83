/*
 * Response model whose data section holds a type string with an optional comment message, a gift
 * given by gift_type and gift_num, and an AudienceBean in robot_info.
 */
package com.dralerel.live.data.response;

import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.dralerel.live.data.bean.AudienceBean;

import java.io.Serializable;

public class StateHelperResponse extends DgRemoteData {
    public StateHelperInfo data;

    public class StateHelperInfo implements Serializable {
        public String type;
        public Comment comment;
        public Gift gift;
        public AudienceBean robot_info;
    }

    public class Comment implements Serializable {
        public String message;
    }

    public class Gift implements Serializable {
        public String gift_type;
        public int gift_num;
    }
}

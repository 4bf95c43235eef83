/*
 * One PK record holding its id, result and status, plus the launching and the receiving room.
 */
package com.dralerel.live.data.bean;

import java.io.Serializable;

public class PkListInfo implements Serializable {
    public String pk_id;
    public int result;
    public PkListBean launch_info;
    public PkListBean receive_info;
    public int status;

    /**
     * Non-static inner class, so creating one needs an enclosing PkListInfo instance.
     */
    public class PkListBean implements Serializable {
        public String room_id;
        public String room_uid;
        public String room_pic;
        public String user_name;
        public String room_slogan;
        public int ratio;
    }
}

/*
 * Response for joining a room during PK. Its data holds an is_pk int and a PkAllInfo with the PK
 * id, status, the launching and receiving sides' PkInfo, and the result info.
 */
package com.dralerel.live.data.response;

import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.dralerel.live.data.bean.PkInfo;
import com.dralerel.live.data.bean.PkResultInfo;

import java.io.Serializable;

public class JoinRoomResp extends DgRemoteData {

    public PkJoinRoom data;

    public class PkJoinRoom implements Serializable {
        //是否pk
        public int is_pk;
        public PkAllInfo pk_info;
    }

    public class PkAllInfo implements Serializable {
        //PK ID
        public String pk_id;
        //PK状态
        public int status;
        //发起方PK信息
        public PkInfo launch_info;
        //接收方PK信息
        public PkInfo receive_info;
        //PK结果信息
        public PkResultInfo result_info;
    }

}

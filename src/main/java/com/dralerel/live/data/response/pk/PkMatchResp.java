/*
 * Response model whose data section pairs a PkUserInfo with a PkRoomInfo, plus a startMatch flag
 * held on the outer response rather than inside data.
 */
package com.dralerel.live.data.response.pk;

import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.dralerel.live.data.bean.PkRoomInfo;
import com.dralerel.live.data.bean.PkUserInfo;

import java.io.Serializable;

public class PkMatchResp extends DgRemoteData {
    public PkMatchInfo data;
    public boolean startMatch;

    public class PkMatchInfo implements Serializable {
        public PkUserInfo pk_user_info;
        public PkRoomInfo pk_live_info;
    }
}

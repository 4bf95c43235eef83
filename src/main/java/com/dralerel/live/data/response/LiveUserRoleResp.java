/*
 * Response for the user's role in a room: a live_role int, a call_role int and a call_uuid string.
 */
package com.dralerel.live.data.response;

import com.peldavo.dralerel.bean.remote.DgRemoteData;

import java.io.Serializable;

public class LiveUserRoleResp extends DgRemoteData {

    public LiveUserRole data;

    public class LiveUserRole implements Serializable {
        public int live_role;
        public int call_role;
        public String call_uuid;
    }
}

/*
 * Response for a call-status notice, whose data carries a coin amount and an id.
 */
package com.dralerel.live.data.response;

import com.peldavo.dralerel.bean.remote.DgRemoteData;

import java.io.Serializable;

public class CallStatusResp extends DgRemoteData {
    public CallStatus data;

    public class CallStatus implements Serializable {
        public int coin;
        public String id;
    }
}

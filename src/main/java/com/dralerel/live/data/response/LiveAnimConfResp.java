/*
 * Response for live animation config, holding two strings, pay_anim and viscount.
 */
package com.dralerel.live.data.response;

import com.peldavo.dralerel.bean.remote.DgRemoteData;

import java.io.Serializable;

public class LiveAnimConfResp extends DgRemoteData {

    public LiveAnimConf data;

    public class LiveAnimConf implements Serializable {
        public String pay_anim;
        public String viscount;
    }
}

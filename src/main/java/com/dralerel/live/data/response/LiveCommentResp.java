/*
 * Response for an admin comment action, whose data carries a single int cmd.
 */
package com.dralerel.live.data.response;

import com.peldavo.dralerel.bean.remote.DgRemoteData;

import java.io.Serializable;

public class LiveCommentResp extends DgRemoteData {

    public AdminComment data;

    public class AdminComment implements Serializable {
        public int cmd;
    }
}

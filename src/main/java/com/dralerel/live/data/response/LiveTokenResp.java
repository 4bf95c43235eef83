package com.dralerel.live.data.response;

import com.peldavo.dralerel.bean.remote.DgRemoteData;

import java.io.Serializable;

/**
 * live/gettoken: the RTC/RTM token for a channel. roomId is not sent by the server; the repository
 * stores the room the token was asked for, so PK can tell its two tokens apart.
 */
public class LiveTokenResp extends DgRemoteData {

    public LiveTokenInfo data;

    public String roomId;

    /** The uid the token was asked for (set by the requester, like roomId). */
    public String srcUid;

    public class LiveTokenInfo implements Serializable {
        private String token;
        private String uid;
        // 1 = live channel token, 2 = call/RTM token
        private int token_type;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getTokenType() {
            return token_type;
        }

        public void setTokenType(int tokenType) {
            this.token_type = tokenType;
        }
    }
}

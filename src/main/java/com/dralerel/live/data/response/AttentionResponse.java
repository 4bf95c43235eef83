/*
 * Response that carries a follow event: an int attention_type and the followed user's uid, with
 * plain getters and setters.
 */
package com.dralerel.live.data.response;

import com.peldavo.dralerel.bean.remote.DgRemoteData;

public class AttentionResponse extends DgRemoteData {

    private int attention_type;
    private String attention_uid;  //关注人的UID

    public int getAttention_type() {
        return attention_type;
    }

    public void setAttention_type(int attention_type) {
        this.attention_type = attention_type;
    }

    public String getAttention_uid() {
        return attention_uid;
    }

    public void setAttention_uid(String attention_uid) {
        this.attention_uid = attention_uid;
    }
}

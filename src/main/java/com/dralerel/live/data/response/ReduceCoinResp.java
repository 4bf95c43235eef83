/*
 * Response model whose data section holds one integer field named coin.
 */
package com.dralerel.live.data.response;

import com.peldavo.dralerel.bean.remote.DgRemoteData;

import java.io.Serializable;

public class ReduceCoinResp extends DgRemoteData {

    public CallStatus data;

    public class CallStatus implements Serializable {
        public int coin;
    }
}

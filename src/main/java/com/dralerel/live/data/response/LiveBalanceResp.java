/*
 * Response for the live coin balance. Its data holds coin and withdraw_coin as longs, plus an
 * isPayCoin int.
 */
package com.dralerel.live.data.response;

import com.peldavo.dralerel.bean.remote.DgRemoteData;

import java.io.Serializable;

public class LiveBalanceResp extends DgRemoteData implements Serializable{

    public CoinData data;

    public class CoinData implements Serializable {
        public long coin;
        public long withdraw_coin;
        public int isPayCoin;
    }
}

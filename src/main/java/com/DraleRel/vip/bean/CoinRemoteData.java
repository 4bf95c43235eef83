/*
 * Response holding coin balances in a nested object, with bonus coin, gift id and payment-origin
 * fields beside the base response data.
 */
package com.DraleRel.vip.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

/**
 *  金币数据
 */
public class CoinRemoteData extends LemonRemoteData implements Serializable {

    public CoinData data;
    public int bonusCoin;
    public int giftId;
    public boolean fromPayment;

    public class CoinData implements Serializable{
        public long coin;
        public long withdraw_coin;
    }
}

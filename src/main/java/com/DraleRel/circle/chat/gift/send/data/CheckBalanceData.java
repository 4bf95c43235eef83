/*
 * Response model whose data field carries one integer balance.
 */
package com.DraleRel.circle.chat.gift.send.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class CheckBalanceData extends LemonRemoteData {
    public Balance data;

    public class Balance implements Serializable {
        public int balance;
    }
}

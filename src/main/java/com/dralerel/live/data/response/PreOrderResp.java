/*
 * Response model for a pre-order call: a sku string plus a data section that holds a PreOrderInfo
 * and a wallet record with a long coin_balance.
 */
package com.dralerel.live.data.response;

import com.peldavo.dralerel.bean.remote.DgRemoteData;

import java.io.Serializable;

public class PreOrderResp extends DgRemoteData {
    public String sku;
    public PreOrderData data;

    public class PreOrderData implements Serializable {
        /**
         * The PreOrderInfo type comes from the same package and is referenced here without an
         * import.
         */
        public PreOrderInfo order_info;
        public WalletInfo wallet_info;
    }

    public class WalletInfo implements Serializable {
        public long coin_balance;
    }
}

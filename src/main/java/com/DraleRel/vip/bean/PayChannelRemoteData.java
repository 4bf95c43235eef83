/*
 * Response listing payment channels, with jump fields and pre-order info in the nested object and
 * a bonus coin count and SKU at the top level.
 */
package com.DraleRel.vip.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.dralerel.live.data.response.PreOrderInfo;

import java.io.Serializable;
import java.util.List;

/**
 *  支付渠道
 */
public class PayChannelRemoteData extends LemonRemoteData {

    public PayChannelInfo data;

    /**
     * These sit beside data rather than inside it, so they are read from the response object
     * itself.
     */
    public int bonusCoin;
    public String paySku;

    public class PayChannelInfo implements Serializable {
        public String jump_url;
        public String jump;
        public PreOrderInfo order_info;

        public List<PayChannel> list;
    }

    public class PayChannel implements Serializable {
        public String title;
        public String description;
        public String pay_type;

        public String url;
    }

}

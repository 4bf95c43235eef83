/*
 * Response whose data is a plain list of entries, each with a goods id, an open-pay URL and a flag
 * to hide that option.
 */
package com.DraleRel.vip.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;
import java.util.List;

/**
 *  支付渠道
 */
public class PayChannelRemoteData2 extends LemonRemoteData {

    public List<PayChannel2> data;

    public class PayChannel2 implements Serializable {
        public boolean hide_openpay;

        public String openpay_url;
        public String goods_id;
    }

}

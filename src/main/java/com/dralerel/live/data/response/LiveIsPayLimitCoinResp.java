/*
 * Response wrapper whose data field holds a PayLimitBean.
 */
package com.dralerel.live.data.response;

import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.dralerel.live.data.bean.PayLimitBean;

public class LiveIsPayLimitCoinResp extends DgRemoteData {

    public PayLimitBean data;
}

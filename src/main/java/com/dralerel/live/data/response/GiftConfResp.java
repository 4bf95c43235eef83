/*
 * Response for the gift configuration list. Besides data holding gift_list, it has two boolean
 * flags, cache and motorFunction, set outside this class.
 */
package com.dralerel.live.data.response;

import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.dralerel.live.data.bean.GiftItemBean;

import java.io.Serializable;
import java.util.List;

public class GiftConfResp extends DgRemoteData {
    public GiftConfInfo data;
    public boolean cache;
    public boolean motorFunction;

    public class GiftConfInfo implements Serializable {
        public List<GiftItemBean> gift_list;
    }
}

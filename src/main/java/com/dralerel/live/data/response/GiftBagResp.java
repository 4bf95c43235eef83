/*
 * Response for a page of gift props. Its data holds the props_list and a last_page int returned as
 * received.
 */
package com.dralerel.live.data.response;

import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.dralerel.live.data.bean.GiftPropBean;

import java.io.Serializable;
import java.util.List;

public class GiftBagResp extends DgRemoteData {
    public GiftBagInfo data;

  public class GiftBagInfo implements Serializable {
        public List<GiftPropBean> props_list;
        public int last_page;
    }
}

/*
 * Response model for one page of PkListInfo entries, with last_page inside data and with
 * page_index and isHeadRefresh kept on the outer response next to it.
 */
package com.dralerel.live.data.response.pk;

import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.dralerel.live.data.bean.PkListInfo;

import java.io.Serializable;
import java.util.List;

public class PkListResp extends DgRemoteData {
    public boolean isHeadRefresh;
    public PkListRespInfo data;
    public int page_index;

    public class PkListRespInfo implements Serializable {
        public List<PkListInfo> pk_list;
        public int last_page;
    }
}

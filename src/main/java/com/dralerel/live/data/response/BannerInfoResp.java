/*
 * Response whose data holds a BannerInfo, a serializable inner type wrapping a list of
 * LiveBannerInfo entries.
 */
package com.dralerel.live.data.response;

import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.dralerel.live.data.bean.LiveBannerInfo;

import java.io.Serializable;
import java.util.List;

public class BannerInfoResp extends DgRemoteData {

    public BannerInfo data;

    public class BannerInfo implements Serializable {
        private List<LiveBannerInfo> list;

        /**
         * Returns the list as stored, which is null when the response had none.
         */
        public List<LiveBannerInfo> getList() {
            return list;
        }

        public void setList(List<LiveBannerInfo> list) {
            this.list = list;
        }
    }
}

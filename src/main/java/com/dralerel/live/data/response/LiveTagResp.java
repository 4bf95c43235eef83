/*
 * Response whose data holds a LiveTagInfo, a serializable wrapper around a list of
 * LiveTagInfoBean.
 */
package com.dralerel.live.data.response;

import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.dralerel.live.data.bean.LiveTagInfoBean;

import java.io.Serializable;
import java.util.List;

public class LiveTagResp extends DgRemoteData {

    public LiveTagInfo data;


    public class LiveTagInfo implements Serializable {
        private List<LiveTagInfoBean> list;

        public List<LiveTagInfoBean> getList() {
            return list;
        }

        public void setList(List<LiveTagInfoBean> list) {
            this.list = list;
        }
    }
}

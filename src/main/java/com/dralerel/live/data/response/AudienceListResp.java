/*
 * Response whose data holds an AudienceListInfo. That serializable inner type keeps the audience
 * as a list of AudienceBean behind a getter and setter.
 */
package com.dralerel.live.data.response;

import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.dralerel.live.data.bean.AudienceBean;

import java.io.Serializable;
import java.util.List;

public class AudienceListResp extends DgRemoteData {

    /**
     * Null when the response carried no data object; check before calling getList.
     */
    public AudienceListResp.AudienceListInfo data;

    public class AudienceListInfo implements Serializable {

        private List<AudienceBean> list;

        public List<AudienceBean> getList() {
            return list;
        }

        public void setList(List<AudienceBean> list) {
            this.list = list;
        }
    }
}

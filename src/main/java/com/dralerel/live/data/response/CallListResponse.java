package com.dralerel.live.data.response;

import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.dralerel.live.data.bean.UserInfoBean;

import java.io.Serializable;
import java.util.List;

/**
 * live/call/callBroadcasterList: one page of hosts that take 1v1 calls. timestamp is the server
 * time in ms; isHeadRefresh is set by the requester, not the server.
 */
public class CallListResponse extends DgRemoteData {

    public boolean isHeadRefresh;
    public long timestamp;
    public CallListInfo data;

    public long getTimestamp() {
        return timestamp;
    }

    public class CallListInfo implements Serializable {
        private List<UserInfoBean> list;
        private int page_index;

        public List<UserInfoBean> getList() {
            return list;
        }

        public void setList(List<UserInfoBean> list) {
            this.list = list;
        }

        public int getPage_index() {
            return page_index;
        }

        public void setPage_index(int page_index) {
            this.page_index = page_index;
        }
    }
}

package com.dralerel.live.data.response;

import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.dralerel.live.data.bean.LiveRoomInfo;

import java.io.Serializable;
import java.util.List;

/**
 * live/live/liveRoomList and getLimitLiveRoom: one page of live rooms. timestamp is the server
 * time in ms; isHeadRefresh is set by the requester, not the server.
 */
public class LiveListResponse extends DgRemoteData {

    public boolean isHeadRefresh;
    public long timestamp;
    public LiveListInfo data;

    public long getTimestamp() {
        return timestamp;
    }

    public class LiveListInfo implements Serializable {
        private List<LiveRoomInfo> list;
        private int page_index;

        public List<LiveRoomInfo> getList() {
            return list;
        }

        public void setList(List<LiveRoomInfo> list) {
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

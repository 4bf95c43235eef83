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
        // the server's hour of day the list was made for; the home list resets its state when it changes
        private int data_hour;

        public int getData_hour() {
            return data_hour;
        }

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

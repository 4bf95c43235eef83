/*
 * Response wrapper whose data field holds a LiveRoomInfo.
 */
package com.dralerel.live.data.response;

import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.dralerel.live.data.bean.LiveRoomInfo;

public class LiveRoomResp extends DgRemoteData {
    public LiveRoomInfo data;
}

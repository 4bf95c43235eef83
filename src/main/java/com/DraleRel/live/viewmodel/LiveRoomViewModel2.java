package com.dralerel.live.viewmodel;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableLong;
import androidx.lifecycle.p;
import androidx.lifecycle.w;

import com.dralerel.live.data.StickyLiveData;
import com.dralerel.live.data.bean.LiveEndBean;
import com.dralerel.live.data.bean.LiveRoomInfo;
import com.dralerel.live.data.bean.LiveStreamBean;
import com.dralerel.live.data.bean.PayLimitBean;
import com.dralerel.live.data.bean.PeerMessageBean;
import com.dralerel.live.data.response.JoinRoomResp;
import com.dralerel.live.data.response.LiveAnimConfResp;
import com.dralerel.live.data.response.LiveSignInListResp;

/**
 * Shared state for a live room.
 */
public class LiveRoomViewModel2 extends w {
    public final ObservableBoolean visible = new ObservableBoolean();
    public final ObservableField<String> roomTitle = new ObservableField<>();
    public final ObservableField<String> roomCover = new ObservableField<>();
    public final ObservableField<String> anchorName = new ObservableField<>();
    public final ObservableField<String> anchorAvatar = new ObservableField<>();
    public final ObservableField<String> liveNotice = new ObservableField<>();
    public final ObservableField<String> liveTopic = new ObservableField<>();
    public final ObservableField<String> liveLocation = new ObservableField<>();
    public final ObservableField<String> liveCategory = new ObservableField<>();
    public final ObservableBoolean micEnabled = new ObservableBoolean();
    public final ObservableField<LiveStreamBean> streamInfo = new ObservableField<>();
    public final ObservableLong viewerCount = new ObservableLong();
    public final ObservableBoolean liveStarted = new ObservableBoolean();
    public final p<String> toastMessage = new p<>();
    public final p<Object> eventMessage = new p<>();
    public final p<Boolean> chatVisible = new p<>();
    public final StickyLiveData<Integer> errorEvent = new StickyLiveData<>();
    public final p<Boolean> joinedSuccess = new p<>();
    public final p<LiveRoomInfo> roomInfo = new p<>();
    public final ObservableField<LiveSignInListResp.LiveSignIn> signIn = new ObservableField<>();
    public final ObservableField<PayLimitBean> payLimit = new ObservableField<>();
    public final ObservableField<LiveAnimConfResp.LiveAnimConf> animConf = new ObservableField<>();
    public final p<Boolean> showLoading = new p<>();
    public final p<Boolean> kicked = new p<>();
    public final p<PeerMessageBean> peerMessage = new p<>();
    public final p<Boolean> pkRunning = new p<>();
    public final p<JoinRoomResp.PkJoinRoom> pkRoom = new p<>();
    public final ObservableField<String> shareUrl = new ObservableField<>();
    public final p<Boolean> closing = new p<>();
    public final p<LiveEndBean> liveEnd = new p<>();

    /**
     * Seeds the holders so first readers see defined values rather than nothing. roomInfo is
     * seeded with an explicit null, so readers must handle null room info. liveEnd starts as an
     * empty LiveEndBean, so its readers get an object before any end data exists.
     */
    public LiveRoomViewModel2() {
        pkRunning.b(false);
        kicked.b(false);
        roomInfo.b(null);
        joinedSuccess.b(false);
        micEnabled.set(false);
        toastMessage.b("");
        visible.set(true);
        closing.b(false);
        liveEnd.b(new LiveEndBean());
    }
}

/*
 * Holds a live room's shared state as public holders that other code writes and observes; nothing
 * here reacts to them. Data-binding observables feed bound layouts, MutableLiveData holders reach
 * lifecycle-aware observers, and errorEvent alone uses StickyLiveData. The constructor gives only
 * some holders starting values, so whether a holder reads as unset depends on whether the
 * constructor touched it.
 */
package com.dralerel.live.viewmodel;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableLong;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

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
public class LiveRoomViewModel2 extends ViewModel {
    /**
     * isBroadcaster starts true in the constructor, so a viewer-side screen reads broadcaster mode
     * until something sets it false.
     */
    public final ObservableBoolean isBroadcaster = new ObservableBoolean();
    public final ObservableField<String> roomId = new ObservableField<>();
    public final ObservableField<String> anchorNickname = new ObservableField<>();
    public final ObservableField<String> anchorId = new ObservableField<>();
    public final ObservableField<String> anchorChatId = new ObservableField<>();
    public final ObservableField<String> liveNotice = new ObservableField<>();
    public final ObservableField<String> liveTopic = new ObservableField<>();
    public final ObservableField<String> liveLocation = new ObservableField<>();
    public final ObservableField<String> liveCategory = new ObservableField<>();
    public final ObservableBoolean micEnabled = new ObservableBoolean();
    public final ObservableField<LiveStreamBean> streamInfo = new ObservableField<>();
    /**
     * viewerCount is a primitive long holder and reads 0 before any count arrives.
     */
    public final ObservableLong viewerCount = new ObservableLong();
    public final ObservableBoolean liveStarted = new ObservableBoolean();
    public final MutableLiveData<String> coverPath = new MutableLiveData<>();
    public final MutableLiveData<Object> eventMessage = new MutableLiveData<>();
    public final MutableLiveData<Boolean> switchCamera = new MutableLiveData<>();
    public final StickyLiveData<Integer> errorEvent = new StickyLiveData<>();
    public final MutableLiveData<Boolean> joinedSuccess = new MutableLiveData<>();
    public final MutableLiveData<LiveRoomInfo> roomInfo = new MutableLiveData<>();
    public final ObservableField<LiveSignInListResp.LiveSignIn> signIn = new ObservableField<>();
    public final ObservableField<PayLimitBean> payLimit = new ObservableField<>();
    public final ObservableField<LiveAnimConfResp.LiveAnimConf> animConf = new ObservableField<>();
    /**
     * The constructor never sets pkMode, pkRoom, peerMessage, eventMessage or switchCamera, so
     * getValue() on them returns null and their observers are not called until the first setValue
     * or postValue.
     */
    public final MutableLiveData<Boolean> pkMode = new MutableLiveData<>();
    public final MutableLiveData<Boolean> kicked = new MutableLiveData<>();
    public final MutableLiveData<PeerMessageBean> peerMessage = new MutableLiveData<>();
    public final MutableLiveData<Boolean> leaveConfirmed = new MutableLiveData<>();
    public final MutableLiveData<JoinRoomResp.PkJoinRoom> pkRoom = new MutableLiveData<>();
    public final ObservableField<String> shareUrl = new ObservableField<>();
    public final MutableLiveData<Boolean> closing = new MutableLiveData<>();
    public final MutableLiveData<LiveEndBean> liveEnd = new MutableLiveData<>();
    public final ObservableBoolean liveResumed = new ObservableBoolean();

    /**
     * Seeds the holders so first readers see defined values rather than nothing. roomInfo is
     * seeded with an explicit null, so readers must handle null room info. liveEnd starts as an
     * empty LiveEndBean, so its readers get an object before any end data exists.
     */
    public LiveRoomViewModel2() {
        leaveConfirmed.setValue(false);
        kicked.setValue(false);
        // Setting null still counts as a value, so an observer registered afterwards is called
        // once with null, unlike the holders that were never set.
        roomInfo.setValue(null);
        joinedSuccess.setValue(false);
        micEnabled.set(false);
        // coverPath starts as an empty string rather than null, so string methods on its value
        // work before a cover is chosen.
        coverPath.setValue("");
        isBroadcaster.set(true);
        closing.setValue(false);
        // Each construction creates a fresh LiveEndBean, so two ViewModel instances do not start
        // out sharing one.
        liveEnd.setValue(new LiveEndBean());
    }
}

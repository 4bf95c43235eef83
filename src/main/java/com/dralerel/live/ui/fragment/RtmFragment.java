/*
 * Base fragment that connects its screen to the shared RTM chat manager taken from LiveController:
 * it logs the client in, registers one client listener and one channel listener, and joins the
 * channel named in channelName. SDK callbacks are moved to the main thread and handed to
 * overridable hooks (onChannelMessage, onPeerMessage, onChannelChanged, onStateChanged,
 * memberJoined, memberLeft), so subclasses react without threading code. refCount holds the
 * channel member count, fed by both count updates and join/leave events. loginAndJoin or initRtm
 * must run first, because they set rtmManager and rtmClient, and onDestroyView unregisters the
 * listeners.
 */
package com.dralerel.live.ui.fragment;

import android.text.TextUtils;

import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.MessageBean;
import com.dralerel.live.message.ChannelCallback;
import com.dralerel.live.message.MessageComposer;
import com.dralerel.live.message.RtmManager;
import com.dralerel.live.room.LiveController;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.RtmStatusCode;

import java.util.Map;

public class RtmFragment extends BaseFragment {
    private final String logTag = "rtm";

    protected String rtmAppId;

    protected RtmClientListener clientListener;
    protected ChannelCallback channelListener;

    protected String channelName = "";
    /**
     * Channel member count: reset to 1 whenever a fresh listener pair is registered, overwritten
     * by onMemberCountUpdated, and moved by one on each join or leave; e.g. a reset to 1 followed
     * by two joins and one leave gives 2.
     */
    protected int refCount = 1;
    protected String rtmToken = "";
    protected String channelToken;
    /**
     * Only set for non-guest users in loginAndJoin; for guests it keeps its previous value, null
     * on a new fragment.
     */
    protected String loginUid;

    protected RtmClient rtmClient;
    protected RtmChannel rtmChannel;
    protected RtmManager rtmManager;



    /**
     * Removing the listeners before nulling them unregisters them from the shared manager; nulling
     * alone would leave them registered while the view is gone, and it lets a later
     * registerListeners or initRtm build a new pair.
     */
    @Override
    public void onDestroyView() {
        if (rtmManager != null && clientListener != null){
            rtmManager.removeClientListener(clientListener);
        }
        if (rtmManager != null && channelListener != null){
            rtmManager.removeChannelListener(channelListener);
        }
        clientListener = null;
        channelListener = null;

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Needs rtmManager to be set already, because the listener registration below calls it without
     * a null check. The channel joined is the one in the channelName field.
     */
    protected void registerListeners(String channel) {
        // Both listeners are rebuilt when either one is missing, so the pair is always registered
        // together, and the member count starts over at 1.
        if (clientListener == null || channelListener == null) {
            clientListener = new ClientEventListener();
            rtmManager.addClientListener(clientListener);

            refCount = 1;

            channelListener = new ChannelEventListener();
            rtmManager.addChannelListener(channelListener);
        }

        createChannel();
    }

    /**
     * Does nothing when there is no manager or channelName is empty, which leaves any previous
     * rtmChannel in place.
     */
    protected void createChannel(){
        if (rtmManager != null && !TextUtils.isEmpty(channelName)){
            rtmChannel = rtmManager.joinChannel(channelName);
        }
    }

    /**
     * Stores the channel name, reuses an existing client or takes the manager's, then logs out and
     * logs in with rtmToken and the account uid. A successful login leads to registerListeners and
     * a channel join, and a failure shows a toast. Declared final, so subclasses cannot change
     * this sequence.
     */
    public final void loginAndJoin(String channelName){
        this.channelName = channelName;
        rtmManager = LiveController.getInstance().getChatManager();
        if (rtmClient == null){
            rtmClient = rtmManager.getClient();
        }

        // The login always uses this uid, guest or not; only loginUid depends on the guest check
        // below.
        String uid = (LiveController.getInstance().getUserAccount()).getUid();

        if (!LiveController.getInstance().getUiCallback().isGuest()){
          loginUid = uid;
        }

        // The logout result is only logged, and the login below is issued straight away without
        // waiting for it.
        rtmClient.logout(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtils.d(logTag, "RtmClient logout onSuccess");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.d(logTag, "RtmClient logout onFailure");
            }
        });
        LogUtils.d(logTag, "RtmClient.login uid=" + uid);

        rtmClient.login(rtmToken, uid, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtils.d(logTag, "RtmClient login onSuccess");
                // The login result can arrive after the host activity is finished or the view is
                // destroyed, so return before touching the fragment.
                if (AndroidUtilsCompat.isActivityInvalid(RtmFragment.this.getActivity())
                        || RtmFragment.this.getView() == null){
                    return;
                }
                registerListeners(RtmFragment.this.channelName);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.d(logTag, "RtmClient login onFailure");
                // The failure path checks only the activity, then posts the toast to the main
                // thread because this callback is not assumed to run there.
                if (AndroidUtilsCompat.isActivityInvalid(RtmFragment.this.getActivity())) {
                    return;
                }
                ThreadUtils.postToMain(() -> showJoinFailed());
            }

            private void showJoinFailed(){
                RtmFragment.this.showShortToast(R.string.join_channel_failed);
            }
        });


    }

    /**
     * Leaves without releasing the channel object; releaseChannel also releases it. Both null the
     * field, so a second call does nothing.
     */
    protected void leaveChannel() {
        if (rtmChannel != null) {
            rtmChannel.leave(null);
            rtmChannel = null;
        }
    }

    protected void releaseChannel() {
        if (rtmChannel != null) {
            rtmChannel.leave(null);
            rtmChannel.release();
            rtmChannel = null;
        }
    }

    protected void setRefCount(int refCount){this.refCount = refCount;}

    /**
     * Default counting for join and leave events; a subclass that overrides this without calling
     * super stops updating refCount.
     */
    protected void memberJoined(String userId, String channelId) {
        refCount = refCount + 1;
    }

    protected void memberLeft(String userId, String channelId) {
        refCount = refCount - 1;
    }



    /**
     * Same manager, client and listener setup as loginAndJoin, but with no login and no join. It
     * adopts the channel the manager already holds.
     */
    protected void initRtm() {
        rtmManager = LiveController.getInstance().getChatManager();
        if (rtmClient == null){
            rtmClient = rtmManager.getClient();
        }


        if (clientListener == null || channelListener == null) {
            clientListener = new ClientEventListener();
            rtmManager.addClientListener(clientListener);

            refCount = 1;

            channelListener = new ChannelEventListener();
            rtmManager.addChannelListener(channelListener);
        }
        // Replaces any channel this fragment held with the one the manager currently reports.
        rtmChannel = rtmManager.getChannel();

    }




    /**
     * Hooks for subclasses, all invoked on the main thread by the listeners below; empty by
     * default.
     */
    protected void onChannelMessage(MessageBean message){

    }

    protected void onPeerMessage(MessageBean message){}

    protected void onChannelChanged(){}

    /** RTM connection state (RtmStatusCode.ConnectionState), passed on from the client listener. */
    protected void onStateChanged(int state){}

    /**
     * Client-level callbacks. It ignores events once the activity is invalid, runs connection
     * changes on the UI thread, and parses peer messages before posting them to onPeerMessage.
     */
    class ClientEventListener implements RtmClientListener {

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            if (AndroidUtilsCompat.isActivityInvalid(RtmFragment.this.getActivity())){
                return;
            }
            RtmFragment.this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onStateChanged(state);
                    // Only reconnecting and aborted states show a toast; every state, these two
                    // included, reaches onStateChanged first.
                    switch (state) {
                        case RtmStatusCode.ConnectionState.CONNECTION_STATE_RECONNECTING:
                            RtmFragment.this.showShortToast(AppContext.get().getString(R.string.reconnecting));
                            break;
                        case RtmStatusCode.ConnectionState.CONNECTION_STATE_ABORTED:
                            RtmFragment.this.showShortToast(AppContext.get().getString(R.string.account_offline));
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        /**
         * Token expiry and peer online-status changes are received but not acted on.
         */
        @Override
        public void onTokenExpired() {

        }

        @Override
        public void onPeersOnlineStatusChanged(Map<String, Integer> map) {

        }


        @Override
        public void onMessageReceived(RtmMessage message, String peerId) {
            if (AndroidUtilsCompat.isActivityInvalid(RtmFragment.this.getActivity())){
                return;
            }
            if (message == null) return;

            LogUtils.d(logTag, "RtmFragment onPeerMessageReceived peerId = " + peerId);

            // If parsing returns null, the message is dropped and never reaches onPeerMessage.
            MessageBean messageBean = MessageComposer.parseMessageFrom(message, peerId);

            if (messageBean != null) {
                ThreadUtils.postToMain(() -> forwardPeerMessage(messageBean));
            }
        }
        private void forwardPeerMessage(MessageBean messageBean) {
            onPeerMessage(messageBean);
        }
    }
    /**
     * Channel callbacks. Each one is posted to the main thread and then forwarded, so refCount and
     * the hooks are only touched there.
     */
    class ChannelEventListener implements ChannelCallback{
        @Override
        public void onMemberCountUpdated(int count) {
            // Replaces the count outright; later join and leave events then adjust it by one from
            // this value.
            ThreadUtils.postToMain(() -> applyRefCount(count));

        }

        private void applyRefCount(int count) {
            setRefCount(count);
        }

        @Override
        public void onChannelMessageReceived(MessageBean messageBean) {
            ThreadUtils.postToMain(() -> forwardChannelMessage(messageBean));
        }

        private void forwardChannelMessage(MessageBean messageBean) {
            onChannelMessage(messageBean);
        }

        @Override
        public void onMemberJoined(RtmChannelMember member) {
            ThreadUtils.postToMain(() -> forwardMemberJoined(member));

        }
        private void forwardMemberJoined(RtmChannelMember member){
            memberJoined(member.getUserId(), member.getChannelId());
        }

        @Override
        public void onMemberLeft(RtmChannelMember member) {
            ThreadUtils.postToMain(() -> forwardMemberLeft(member));

        }
        private void forwardMemberLeft(RtmChannelMember member){
            memberLeft(member.getUserId(), member.getChannelId());
        }

        /**
         * A completed channel join is reported to subclasses as onChannelChanged.
         */
        @Override
        public void onChannelJoined() {
            ThreadUtils.postToMain(() -> forwardChannelChanged());

        }
        private void forwardChannelChanged() {
        onChannelChanged();
        }
    }
}

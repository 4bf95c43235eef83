/*
 * Coordinates a one-to-one chat between the P2PChatFragment view and a P2PDataSourceImpl it
 * creates in createAdapter. restoreState reads the session arguments and, for session type 1,
 * starts the peer's follow-state and profile requests and reads the block state from the NIM
 * FriendService. After data loads, a match check either sends the user to a pay activity or shows
 * a greeting card, which the first sent message dismisses. Follow, block and live-status events
 * update the view, and the asynchronous callbacks check destroyed before touching it.
 */
package com.DraleRel.chat.p2p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.DraleRel.R;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.chat.ChatContract;
import com.DraleRel.chat.LemonChatPresenter;
import com.DraleRel.chat.p2p.bonus.ChatMatchPayActivity;
import com.DraleRel.chat.p2p.data.FollowStateData;
import com.DraleRel.chat.p2p.data.P2PMatchData;
import com.DraleRel.chat.p2p.data.P2PUserData;
import com.DraleRel.circle.chat.action.BonusAction;
import com.DraleRel.circle.chat.action.CameraAction;
import com.DraleRel.circle.chat.action.ChatAction;
import com.DraleRel.circle.chat.action.EmojiAction;
import com.DraleRel.circle.chat.action.GifSearchAction;
import com.DraleRel.circle.chat.action.ImageAction;
import com.DraleRel.circle.chat.attachment.CustomAttachment;
import com.DraleRel.circle.chat.report.ChatReportBean;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.openlive.LiveManager;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class P2PChatPresenter extends LemonChatPresenter
        implements P2PChatContract.P2PPresenter, LiveManager.StatusListener
{
    private P2PChatContract.P2PView p2pView;
    private P2PChatContract.P2PDataSource dataSource;

    /**
     * Set true when the follow-state response is accepted and false after the follow click's
     * request succeeds; toggleBlock changes the follow bar only while it is true.
     */
    private boolean followed;
    /**
     * The BonusAction built in getActions; it is null until then, so loadSession configures it
     * only if the actions already exist.
     */
    private BonusAction matchAction;
    /**
     * The session_from argument; it gates the match check in onDataLoaded and goes into stat and
     * chat-event reports.
     */
    private String sessionFrom;
    /**
     * Armed when the greeting card is shown after a match check; the next sent message clears it
     * and dismisses the card.
     */
    private AtomicBoolean giftPending = new AtomicBoolean(false);
    /**
     * Lets the first-message work in onMessageSent run once per presenter.
     */
    private AtomicBoolean noticeShown = new AtomicBoolean(false);
    /**
     * Loaded from FriendService in loadSession and flipped by toggleBlock; while true, the
     * follow-state response does not show the follow bar.
     */
    private boolean inBlackList;
    private String peerName;
    /**
     * Set once a match check starts; decides whether the first sent message also posts the notice
     * tip.
     */
    private boolean matchLoading;

    P2PChatPresenter() {
    }

    @Override
    public ChatContract.MessageListAdapter createAdapter() {
        // The data source doubles as the list adapter, so it exists only after the superclass asks
        // for an adapter, and the methods below call it without a null check.
        dataSource = new P2PDataSourceImpl();
        return dataSource;
    }

    @Override
    public void restoreState(Bundle arguments) {
        sessionId = arguments.getString("session_id");
        super.restoreState(arguments);
        // Type 1 turns time tips on in the data source and loads the session; type 2 turns them
        // off and skips loading, so sessionFrom, peerName and the block state keep their defaults.
        switch (arguments.getInt("session_type")) {
            case 1:
                dataSource.setFollowedFlag(true);
                loadSession(arguments);
                break;
            case 2:
                dataSource.setFollowedFlag(false);
                break;
        }
    }

    /**
     * With no nick_name argument, the peer's follow state and profile are fetched and the live
     * title is requested; otherwise the names from the arguments go to messageManager. Either way
     * the block state and peer name are read afterwards.
     */
    private void loadSession(Bundle arguments) {
        final String name = arguments.getString("nick_name");
        sessionFrom = arguments.getString("session_from");
        // setListener starts the follow-state request itself; its response shows the follow bar
        // only when it is valid, the presenter is not destroyed and the peer is not blocked.
        if(TextUtils.isEmpty(name)) {
            // nick name missing. load it
            dataSource.setListener(new LoadListenerAdapter<FollowStateData>() {
                @Override
                public void onSuccess(FollowStateData data, RequestTracker requestTracker) {
                    do {
                        if(data == null || !data.dataIsValid()) {
                            break;
                        }
                        if(destroyed || inBlackList) {
                            break;
                        }
                        followed = true;
                        p2pView.setFollowVisible(true);
                    } while (false);
                }
            });
            dataSource.loadUserInfo(new LoadListenerAdapter<P2PUserData>() {
                @Override
                public void onSuccess(P2PUserData data, RequestTracker requestTracker) {
                    do {
                        if (!data.dataIsValid()) {
                            break;
                        }
                        if(destroyed) {
                            break;
                        }
                        // The profile's uid is overwritten with the id derived from the session
                        // before it is shown.
                        data.data.uid = dataSource.getPeerId();
                        p2pView.showUserInfo(data.data);
                    } while(false);
                }
            });
            LiveManager.getInstance().setLiveTitle(dataSource.getPeerId());
        } else {
            messageManager.setNicknames(name, arguments.getString("session_name"));
        }
        // Read after the requests above are issued; the follow-state callback checks it when the
        // response arrives.
        inBlackList = NIMClient.getService(FriendService.class).isInBlackList(sessionId);
        this.peerName = arguments.getString("session_name");
        // Configured only when getActions has already run.
        if(matchAction != null) {
            matchAction.setSessionId(sessionId).setTargetId(dataSource.getPeerId()).setToName(peerName);
        }
    }

    @Override
    public void setView(P2PChatContract.P2PView view) {
        p2pView = view;
    }

    @Override
    public void reportEvent(String event, String entry, int value) {
        // Builds a chat1v1 stat with the session source and id; the value is added only when
        // positive, e.g. 0 omits it and 3 sends "3".
        StatEntity entity = new StatEntity("chat1v1", entry);
        entity.setSource(sessionFrom);
        if (value > 0) {
            entity.setValue(String.valueOf(value));
        }
        entity.setSessionId(sessionId);
        StatDispatcher.dispatch(event, entity);
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return SessionTypeEnum.P2P;
    }

    /**
     * Calls the data source's unfollowUser; on success the follow bar is hidden and followed
     * cleared. The click stat goes out right away, whatever the response.
     */
    @Override
    public void onFollowClick() {
        dataSource.unfollowUser(new LoadListenerAdapter<LemonRemoteData>() {
            @Override
            public void onSuccess(LemonRemoteData lemonRemoteData, RequestTracker requestTracker) {
                do {
                    if(destroyed) {
                        break;
                    }
                    p2pView.setFollowVisible(false);
                    followed = false;
                } while (false);
            }
        });
        StatDispatcher.dispatch("chat1v1_click_follow", new StatEntity());
    }

    @Override
    public void onTitleClick() {
        // Opens the peer's live room; the title becomes clickable only after showLiveTitle.
        LiveManager.getInstance().openRoom(AppContext.get(), dataSource.getPeerId(), "chat");
    }

    /**
     * Flips the local block state at once: blocking sends action "1" and adds the session to the
     * NIM blacklist, unblocking sends "2" and removes it. The follow bar is hidden or shown again
     * only if followed is set, and the stat reports the state after the flip.
     */
    @Override
    public void toggleBlock() {
        if (inBlackList) {
            dataSource.followUser("2", null);
            NIMClient.getService(FriendService.class).removeFromBlackList(sessionId);
            if (followed) p2pView.setFollowVisible(true);
        } else {
            dataSource.followUser("1", null);
            NIMClient.getService(FriendService.class).addToBlackList(sessionId);
            if (followed) p2pView.setFollowVisible(false);
        }
        inBlackList = !inBlackList;
        StatEntity entry = new StatEntity(inBlackList ? "block" : "unblock");
        StatDispatcher.dispatch("chat1v1_click_block", entry);
    }

    @Override
    public void report() {
        // Reports the peer by its derived id and the session_name kept by loadSession.
        ChatReportBean bean = new ChatReportBean();
        bean.uid = dataSource.getPeerId();
        bean.name = this.peerName;
        Navigator.openChatReport(p2pView.getFragment().getContext(), bean);
    }

    @Override
    public boolean isBlocked() {
        return inBlackList;
    }

    @Override
    public List<ChatAction> getActions() {
        // Each call builds a new list and replaces matchAction with the new BonusAction.
        actions = new ArrayList<>();
        actions.add(new EmojiAction(p2pView.getFragment(), this));
        actions.add(new GifSearchAction(p2pView.getFragment(), this));
        actions.add(new ImageAction(p2pView.getFragment(), this).setPermissionCallback(p2pView));
        actions.add(new CameraAction(p2pView.getFragment(), this).setPermissionCallback(p2pView));
        matchAction = new BonusAction(p2pView.getFragment(), this);
        actions.add(matchAction);
        return actions;
    }

    /**
     * Runs the match check only when sessionFrom is non-empty. On success, loading is hidden, then
     * ChatMatchPayActivity opens when can_chat is 0 and a gift config exists, or else greetings
     * from gif_conf are shown and giftPending is armed. An error only hides loading.
     */
    @Override
    public void onDataLoaded() {
        do {
            if(TextUtils.isEmpty(sessionFrom)) {
                break;
            }
            if(destroyed) {
                break;
            }
            matchLoading = true;
            dataSource.checkMatch(sessionFrom, new LoadListenerAdapter<P2PMatchData>() {
                @Override
                public void onSuccess(P2PMatchData data, RequestTracker requestTracker) {
                    do {
                        if(destroyed) {
                            break;
                        }
                        p2pView.setLoading(false);
                        if(!data.dataIsValid()) {
                            break;
                        }
                        // E.g. can_chat 0 with no gift_conf falls to the greeting branch.
                        if(data.data.can_chat == 0 && data.data.gift_conf != null) {
                            P2PMatchData.P2PMatchBonus bonus = data.data.gift_conf;
                            bonus.toName = peerName;
                            bonus.toUid = dataSource.getPeerId();
                            bonus.sessionId = sessionId;
                            // chatting is locked: open the pay page with the bonus
                            Intent intent = new Intent(AppContext.get(), ChatMatchPayActivity.class);
                            intent.putExtra("bonus_info", bonus);
                            // onActivityResult matches request code 26.
                            p2pView.getFragment().startActivityForResult(intent, 26);
                        } else {
                            p2pView.showGreetings(data.data.gif_conf);
                            giftPending.set(true);
                        }
                    } while (false);
                }

                @Override
                public void onError(RequestTracker requestTracker, int code, String msg) {
                    do {
                        if(destroyed) {
                            break;
                        }
                        p2pView.setLoading(false);
                    } while (false);
                }
            });
            // Loading is shown after the request is issued; both callbacks hide it.
            p2pView.setLoading(true);
        } while (false);
    }

    /**
     * The first send reports the chat event and, if a match check began, posts the notice tip.
     * Each send then tries to take giftPending, and only the send that clears it dismisses the
     * card through the fragment's toggle.
     */
    @Override
    public void onMessageSent(IMMessage message) {
        super.onMessageSent(message);
        do {
            if(noticeShown.compareAndSet(false, true)) {
                dataSource.findItem(sessionFrom);
                if(matchLoading) {
                    messageManager.sendTip(AppContext.get().getString(R.string.chat_report_noti_tip));
                }
            }
            if(!giftPending.compareAndSet(true, false)) {
                // already processed, or not ready
                break;
            }
            if(destroyed) {
                break;
            }
            // A null list makes the fragment remove the current card; with no card it adds
            // nothing.
            p2pView.showGreetings((List<String>)null);
        } while (false);
    }

    /**
     * For request 26: cancel finishes the activity, OK with a CustomAttachment in bonus_attachment
     * sends it, and OK without one finishes. Other result codes for 26 do nothing, and other
     * requests go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        do {
            if(requestCode == 26) {
                switch (resultCode) {
                    case Activity.RESULT_CANCELED:
                        p2pView.getFragment().getActivity().finish();
                        break;

                    case Activity.RESULT_OK:
                        if(data != null && data.getSerializableExtra("bonus_attachment") instanceof CustomAttachment) {
                            sendAttachment((MsgAttachment)data.getSerializableExtra("bonus_attachment"));
                        } else {
                            p2pView.getFragment().getActivity().finish();
                        }
                        break;
                }
                break;
            }
            // post to super
            super.onActivityResult(requestCode, resultCode, data);
        } while (false);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        super.onCreate(owner);
        // Registered here and removed in onDestroy, so live-status events follow the lifecycle.
        LiveManager.getInstance().addStatusListener(this);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        super.onDestroy(owner);
        LiveManager.getInstance().removeStatusListener(this);
    }

    /**
     * Only events for the current peer count, and only entering shows the live title; leaving does
     * not remove it.
     */
    @Override
    public void onStatusChanged(String uid, boolean enter) {
        do {
            if(!TextUtils.equals(uid, dataSource.getPeerId())) {
                break;
            }
            if(enter) {
                p2pView.showLiveTitle();
            }
        } while (false);
    }

    @Override
    public String getTopicId() {
        // One-to-one sessions report an empty topic id.
        return "";
    }
}

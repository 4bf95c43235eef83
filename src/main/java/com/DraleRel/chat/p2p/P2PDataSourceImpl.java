/*
 * Issues the peer-specific requests of the one-to-one chat through P2PDataService and serves as
 * the chat's message adapter through BaseChatPresenter. Each request uses the peer id derived from
 * sessionId, and followedFlag, set by the presenter, turns time tips on or off.
 */
package com.DraleRel.chat.p2p;

import android.text.TextUtils;
import android.view.View;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.chat.BaseChatPresenter;
import com.DraleRel.chat.p2p.data.FollowStateData;
import com.DraleRel.chat.p2p.data.P2PDataService;
import com.DraleRel.chat.p2p.data.P2PMatchData;
import com.DraleRel.chat.p2p.data.P2PUserData;
import com.DraleRel.navigation.AppHelper;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class P2PDataSourceImpl extends BaseChatPresenter implements P2PChatContract.P2PDataSource {
    private boolean followedFlag;
    private P2PDataService dataManager = new P2PDataService();

    @Override
    public SessionTypeEnum getSessionType() {
        return SessionTypeEnum.P2P;
    }

    @Override
    public void setFollowedFlag(boolean state) {
        followedFlag = state;
    }

    @Override
    protected boolean isTimeTipEnabled() {
        return followedFlag;
    }

    /**
     * Returns null, so this list supplies no empty placeholder.
     */
    @Override
    public View createEmptyView(BunRecycleView bunRecycleView, LoadRequest loadRequest) {
        return null;
    }

    /**
     * Starts the follow-state request for the peer right away; the listener receives the response.
     */
    @Override
    public void setListener(ResultListener<FollowStateData> listener) {
        dataManager.getFollowState(getPeerId(), listener);
    }

    @Override
    public void unfollowUser(ResultListener<LemonRemoteData> listener) {
        dataManager.getUserStatus(getPeerId(), listener);
    }

    /**
     * action is passed on as given; toggleBlock sends "1" when blocking and "2" when unblocking,
     * with no listener.
     */
    @Override
    public void followUser(String action, ResultListener<LemonRemoteData> listener) {
        dataManager.sendChatRequest(getPeerId(), action, listener);
    }

    @Override
    public void loadUserInfo(ResultListener<P2PUserData> listener) {
        dataManager.getP2PUserInfo(getPeerId(), listener);
    }

    @Override
    public void checkMatch(String sessionFrom, ResultListener<P2PMatchData> listener) {
        dataManager.getP2PMatch(getPeerId(), sessionFrom, listener);
    }

    /**
     * Sends a chat-event report for the peer and source; the presenter calls it once, on the first
     * sent message.
     */
    @Override
    public void findItem(String sessionFrom) {
        dataManager.reportChatEvent(getPeerId(), sessionFrom);
    }

    /**
     * Derives the peer id by stripping the IM prefix from sessionId, e.g. prefix "im_" and session
     * "im_42" give "42". An empty session, an empty prefix or a session without the prefix all
     * give an empty string, which the requests above then use.
     */
    @Override
    public String getPeerId() {
        do {
            if(TextUtils.isEmpty(sessionId)) {
                break;
            }
            String nimToken = AppHelper.getImPrefix();
            if(TextUtils.isEmpty(nimToken)) {
                break;
            }
            if(!sessionId.startsWith(nimToken)) {
                break;
            }
            return sessionId.substring(nimToken.length());
        } while (false);
        return "";
    }
}

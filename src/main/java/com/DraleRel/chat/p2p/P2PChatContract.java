/*
 * Declares the three roles of the one-to-one chat screen: a view the fragment implements, a data
 * source that issues per-peer requests and also serves as the message list adapter, and a
 * presenter between them. The presenter receives the view through setView and builds the data
 * source itself, and results come back through ResultListener callbacks.
 */
package com.DraleRel.chat.p2p;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.chat.ChatContract;
import com.DraleRel.chat.LemonChatActivity;
import com.DraleRel.chat.p2p.data.FollowStateData;
import com.DraleRel.chat.p2p.data.P2PMatchData;
import com.DraleRel.chat.p2p.data.P2PUserData;
import com.peldavo.gids.baselibs.listener.ResultListener;

import java.util.List;

public class P2PChatContract {

    public interface P2PView extends ChatContract.ChatView {
        void setFollowVisible(boolean flag);
        void showUserInfo(P2PUserData.P2PUserInfo info);
        void showGreetings(List<String> list);
        void setLoading(boolean flag);
        void showLiveTitle();
    }

    /**
     * None of these methods takes a user id; the implementation sends each request for the id
     * returned by getPeerId.
     */
    public interface P2PDataSource extends ChatContract.MessageListAdapter {
        void setListener(ResultListener<FollowStateData> listener);
        void setFollowedFlag(boolean state);
        void unfollowUser(ResultListener<LemonRemoteData> listener);
        void followUser(String action, ResultListener<LemonRemoteData> listener);
        void loadUserInfo(ResultListener<P2PUserData> listener);
        void checkMatch(String sessionFrom, ResultListener<P2PMatchData> listener);
        void findItem(String sessionFrom);
        String getPeerId();
    }

    public interface P2PPresenter
            extends LemonChatActivity.ChatOptionListener, ChatContract.ChatPresenter {
        void setView(P2PView p2PView);
        void onFollowClick();
        void onTitleClick();
    }
}

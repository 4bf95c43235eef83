/*
 * Declares the presenter and view contracts for the circle team chat, built on the shared chat
 * contracts.
 */
package com.DraleRel.circle.chat;

import com.DraleRel.chat.ChatContract;
import com.DraleRel.chat.view.ChatRootView;
import com.DraleRel.circle.chat.holder.MessageCallbacks;

public class CircleChatContract {
    /**
     * The presenter also takes view touches and team state events, which lets the fragment install
     * it as the adapter's state listener.
     */
    public interface CircleChatPresenterView extends ChatContract.ChatPresenter, ChatRootView.OnViewTouchListener, MessageCallbacks.TeamStateListener {
        void reload();
    }

    public interface CircleChatFragmentView extends ChatContract.ChatView {
        void showDetailTab(int count);

        void openCircleDetail();

        void showAnnouncement(String content);
    }

    public interface TeamChatView extends ChatContract.MessageListAdapter {

    }
}

/*
 * Declares the presenter, view and callback contracts for the circle chat screen on top of the
 * base chat contracts. The presenter also receives chat touch events.
 */
package com.DraleRel.circle.chat;

import com.DraleRel.chat.ILemonChatContract;
import com.DraleRel.chat.view.ChatRootView;

public class ICircleChatContract {
    public interface ICircleChatPresenter extends ILemonChatContract.ILemonChatPresenter,
                                                  ChatRootView.OnChatTouchListener {
        boolean isJoined();

        void toggleJoin();

        void openGiftPanel();

        void quitCircle();

        void resetChat();
    }

    public interface ICircleChatView extends ILemonChatContract.ILemonChatView {
        /**
         * The flag passed in selects between quitting only and a fuller finish, as the
         * implementing view decides.
         */
        void finishIfRequested(boolean onlyQuit);

        void updateActionText(boolean isJoined);

        void setPageIndex(int pageIndex);
    }

    public interface ICircleChatCallback extends ILemonChatContract.ILemonChatCallback {
    }
}

/*
 * Declares the contract between a chat screen's view, its message list adapter and its presenter,
 * plus a listener for input focus changes. The presenter is a lifecycle observer, and the
 * lifecycle adapter in this package calls its four annotated methods on create, resume, pause and
 * destroy. It also receives item actions, retries and input callbacks. The presenter pushes
 * message changes into the adapter and then updates rows through the view's recycler view.
 */
package com.DraleRel.chat;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.DraleRel.chat.view.ChatRootView;
import com.DraleRel.circle.chat.CircleChatCallbacks;
import com.DraleRel.circle.chat.action.ChatAction;
import com.DraleRel.circle.chat.holder.MessageCallbacks;
import com.DraleRel.circle.chat.holder.MessageItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class ChatContract {

    public interface ChatView extends ChatRootView.OnViewTouchListener,
            CircleChatCallbacks.PermissionCallback {
        /**
         * The presenter passes a delay of 250 on a focus change and 50 after the input is cleared,
         * always with open set to true in the latter case.
         */
        void setKeyboardState(boolean open, long delay);

        Fragment getFragment();

        BunRecycleView getRecyclerView();
    }

    public interface MessageListAdapter extends BunRecycleView.ItemAdapter {
        /**
         * outgoing is false for batches received from the session and true for a message this side
         * has just sent.
         */
        void addMessages(List<IMMessage> items, boolean outgoing);

        /**
         * The presenter passes its session id here when restoring state.
         */
        void removeById(String account);

        boolean removeItem(MessageItem item);

        MessageItem createItem(IMMessage message);

        /**
         * A null result tells the presenter there is no revoked row to show, so the message is
         * added normally instead.
         */
        MessageItem createRevokedItem(IMMessage message, String revokeId);

        /**
         * progress arrives as a percentage computed by the presenter; a null result means no row
         * is refreshed.
         */
        MessageItem updateProgress(String uuid, int progress);

        void setListener(InputStateListener listener);
    }

    public interface ChatPresenter extends LifecycleObserver, MessageCallbacks.ItemActionListener,
            MessageCallbacks.ItemRetryListener, CircleChatCallbacks.ChatInputCallback {
        void setView(ChatView view);

        void restoreState(Bundle savedState);

        SessionTypeEnum getSessionType();

        BunRecycleView.ItemAdapter getAdapter();

        List<ChatAction> getActions();


        /**
         * Implementations offer the code to each chat action in turn until one handles it.
         */
        void dispatchRequestCode(int requestCode);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        void onCreate(LifecycleOwner owner);

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        void onResume(LifecycleOwner owner);

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        void onPause(LifecycleOwner owner);

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestroy(LifecycleOwner owner);
    }

    public interface InputStateListener {
        void onInputFocusChanged(boolean focus);

        void onInputCleared();
    }
}

/*
 * Base presenter for a chat session. It owns a ChatMessageSender, which sends messages and
 * observes message and team events, and a message list adapter supplied by the subclass. Send
 * requests from the input go to the sender and are reported as stat events. The sender calls back
 * with received, sent, progress and status events, which are filtered to this session, applied to
 * the adapter and then shown through the view's recycler view. onCreate starts observing and
 * registers a local receiver for gift messages, and onDestroy undoes both; setView must be called
 * before any callback that touches the view.
 */
package com.DraleRel.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DraleRel.circle.chat.ChatMessageSender;
import com.DraleRel.circle.chat.action.ChatAction;
import com.DraleRel.circle.chat.attachment.ReplyAttachment;
import com.DraleRel.circle.chat.audio.AudioPlayerManager;
import com.DraleRel.circle.chat.holder.MessageItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class LemonChatPresenter implements ChatContract.ChatPresenter, ChatMessageSender.MessageListener,
        ChatMessageSender.TopicProvider {

    /**
     * Panel actions consulted in order by dispatchRequestCode and onActivityResult; when null,
     * both do nothing.
     */
    protected List<ChatAction> actions;
    private ChatContract.ChatView view;
    protected ChatMessageSender messageManager;
    /**
     * Set only in onDestroy and never cleared.
     */
    protected boolean destroyed;
    private ChatContract.MessageListAdapter adapter;
    /**
     * Session id used to filter incoming messages, address custom messages and match gift
     * broadcasts. restoreState also hands it to the sender as its account.
     */
    protected String sessionId;
    private GiftMessageReceiver giftMsgLocalReceiver;

    /**
     * getSessionType and createAdapter are called from this constructor, so subclass overrides run
     * before the subclass's own field initializers and must not rely on them.
     */
    protected LemonChatPresenter(){
        messageManager = new ChatMessageSender(getSessionType());
        messageManager.setTopicProvider(this);
        messageManager.setListener(this);
        adapter = createAdapter();
        // The listener dereferences view, so setView must have been called before the adapter
        // reports input changes.
        adapter.setListener(new ChatContract.InputStateListener() {
            @Override
            public void onInputFocusChanged(boolean focus) {
                view.setKeyboardState(focus, 250);
            }

            @Override
            public void onInputCleared() {
                view.setKeyboardState(true, 50);
                onDataLoaded();
            }
        });
    }

    public abstract ChatContract.MessageListAdapter createAdapter();

    @Override
    public void setView(ChatContract.ChatView view) {
        this.view = view;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        messageManager.observeTeamEvents(true);
        messageManager.observeMessageEvents(true);
        //gift action broadcast
        giftMsgLocalReceiver = new GiftMessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_send_gift_msg");
        LocalBroadcastManager.getInstance(AppContext.getContext()).
                registerReceiver(giftMsgLocalReceiver, intentFilter);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        messageManager.observeTeamEvents(false);
        messageManager.observeMessageEvents(false);
        // Null only if onCreate never ran, in which case nothing was registered.
        if (null != giftMsgLocalReceiver) {
            LocalBroadcastManager.getInstance(AppContext.getContext()).
                    unregisterReceiver(giftMsgLocalReceiver);
        }
        destroyed = true;
        AudioPlayerManager.getInstance().stop();
        // Announces teardown of this session to local listeners of action_update_item, keyed by
        // the session id.
        Intent intent = new Intent("action_update_item");
        intent.putExtra("key_uid", sessionId);
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        // Needs a view whose fragment is attached to an activity. While the chat is resumed, the
        // volume keys control the voice call stream.
        view.getFragment().getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        // Playback is stopped on pause as well as on destroy.
        AudioPlayerManager.getInstance().stop();
    }

    @Override
    public void restoreState(Bundle savedState) {
        // Clears any rows kept under the session id before the sender is pointed at the same
        // account.
        adapter.removeById(sessionId);
        messageManager.setAccount(sessionId);
    }

    @Override
    public BunRecycleView.ItemAdapter getAdapter() {
        return adapter;
    }


    @Override
    public void sendText(String inputText) {
        messageManager.sendText(inputText);
        // The stat value for text is its character count. For images it is 0, for videos it is the
        // count the sender returns, and for voice it is the duration in whole seconds.
        reportEvent("chat_clicksend", "txt",
                inputText.length());
    }

    private boolean isSameSession(IMMessage message) {
        return message != null && message.getSessionType() == getSessionType()
                && TextUtils.equals(message.getSessionId(), sessionId);
    }

    /**
     * Only a batch of exactly one message can be a revocation. If its local extension holds a
     * String under revokeId and the adapter builds a revoked item, that item replaces its row and
     * the batch is not added.
     */
    private boolean handleRevoke(List<IMMessage> messages) {
        if (messages.size() == 1) {
            IMMessage message = messages.get(0);
            Map<String, Object> ext = message.getLocalExtension();
            if ((ext != null) && (ext.get("revokeId") instanceof String)) {
                String revokeId = (String) ext.get("revokeId");
                MessageItem item = adapter.createRevokedItem(message, revokeId);
                if (item != null) {
                    view.getRecyclerView().replaceItem(item.layoutType, item);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onItemAction(MessageItem goodsMsgItem) {
        // The recycler view row is removed only when the adapter actually held the item; the
        // message is resent either way.
        if (adapter.removeItem(goodsMsgItem)) {
            view.getRecyclerView().removeItem(goodsMsgItem.layoutType);
        }
        messageManager.resendMessage(goodsMsgItem.message);
        String type = "";
        // Image messages count as giphy only when their content is "gif", and custom ones count as
        // reply only with a ReplyAttachment. Any other case reports an empty type.
        switch (goodsMsgItem.message.getMsgType()) {
            case text:
                type = "txt";
                break;
            case image:
                if (TextUtils.equals(goodsMsgItem.message.getContent(), "gif")) {
                    type = "giphy";
                }
                break;
            case audio:
                type = "voice";
                break;
            case custom:
                if (goodsMsgItem.message.getAttachment() instanceof ReplyAttachment) {
                    type = "reply";
                }
                break;
        }
        reportEvent("chat_clickresend", type,
                0);
    }

    @Override
    public void sendImages(List<String> images) {
        messageManager.sendImages(images);
        reportEvent("chat_clicksend", "",
                0);
    }

    @Override
    public void sendImage(String localImage) {
        messageManager.sendImage(localImage);
        reportEvent("chat_clicksend", "",
                0);
    }

    @Override
    public void sendVideos(List<String> images) {
        int size = messageManager.sendVideos(images);
        reportEvent("chat_clicksend", "",
                size);
    }

    @Override
    public void sendVideo(String localVideo) {
        int size = messageManager.sendVideo(localVideo);
        reportEvent("chat_clicksend", "",
                size);
    }

    @Override
    public void sendAudio(File audioFile, long duration) {
        messageManager.sendAudio(audioFile, duration);
        // The int cast applies to duration before the division, so 4500 ms reports 4.
        reportEvent("chat_clicksend", "voice",
                (int) duration / 1000);
    }

    @Override
    public void sendGif(String local, int width, int height) {
        messageManager.sendGif(local, width, height);
        reportEvent("chat_clicksend", "giphy",
                0);
    }

    @Override
    public void sendAttachment(MsgAttachment attachment) {
        // Custom attachments go out unreported, addressed to this session with the subclass's
        // session type.
        IMMessage message = MessageBuilder.createCustomMessage(sessionId,
                getSessionType(),
                attachment);
        messageManager.sendMessage(message, false);
    }

    @Override
    public void replyMessage(MessageItem goodsItem, String localId, String content) {
        if (null != goodsItem) {
            messageManager.sendReply(goodsItem.message, localId, content);
        }
        // Reported even when goodsItem is null and nothing was sent. The value is the length of
        // localId, which therefore must not be null.
        reportEvent("chat_clicksend", "reply",
                localId.length());
    }

    public void onDataLoaded() {
    }

    @Override
    public void onItemRetry(MessageItem goodsMsgItem) {
        if (null != goodsMsgItem) {
            // A retry on an item hands its message to the sender's revokeMessage; a null item is
            // ignored.
            messageManager.revokeMessage(goodsMsgItem.message);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (actions != null) {
            for (ChatAction action : actions) {
                // The first action that returns true consumes the result and stops the loop.
                if (action.onActivityResult(requestCode, resultCode, data)) {
                    break;
                }
            }
        }
    }

    @Override
    public void dispatchRequestCode(int requestCode) {
        if (actions != null) {
            for (ChatAction action : actions) {
                if (action.onPanelAction(requestCode)) {
                    break;
                }
            }
        }
    }

    /**
     * ********************* message sender listener ****************
     */

    @Override
    public void onMessagesReceived(List<IMMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // Filters the caller's list in place, so it must be mutable. Messages from other sessions
        // or other session types are dropped before the revoke check.
        for (Iterator<IMMessage> incoming = messages.iterator(); incoming.hasNext(); ) {
            if (!isSameSession(incoming.next())) {
                incoming.remove();
            }
        }
        if (handleRevoke(messages)) {
            return;
        }
        // Whatever survives filtering, possibly an empty list, is added as incoming.
        adapter.addMessages(messages, false);
    }

    @Override
    public void onMessageSent(IMMessage sentMessage) {
        // Wraps the single message so it takes the same adapter path as received batches, marked
        // outgoing.
        List<IMMessage> items = new ArrayList<>(1);
        items.add(sentMessage);
        adapter.addMessages(items, true);
    }

    @Override
    public void onUploadProgress(String key, long current, long total) {
        // For 512 of 2048 units, 512 / 2048f gives 0.25, and multiplying by 100 gives 25.
        int progress = (int) (current / (float) total * 100);
        MessageItem msgItem = adapter.updateProgress(key, progress);
        if (msgItem != null) {
            view.getRecyclerView().updateItem(msgItem.layoutType, msgItem);
        }
    }

    @Override
    public void onMessageStatusChanged(IMMessage changedMsg) {
        if (isSameSession(changedMsg)) {
            // The status change is applied by building a fresh item for the message and updating
            // its row; messages from other sessions are ignored.
            MessageItem item = adapter.createItem(changedMsg);
            if (item != null) {
                view.getRecyclerView().updateItem(item.layoutType, item);
            }
        }
    }

    private class GiftMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only gift broadcasts whose group_id equals this session's id are shown, and the
            // carried message is added as if this side had just sent it.
            if (TextUtils.equals(intent.getAction(), "action_send_gift_msg") &&
                    TextUtils.equals(intent.getStringExtra("group_id"), sessionId)) {
                IMMessage message = (IMMessage) intent.getSerializableExtra("message_info");
                if (null != message) {
                    onMessageSent(message);
                }
            }
        }
    }
}

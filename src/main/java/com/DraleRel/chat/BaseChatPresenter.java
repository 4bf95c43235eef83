/*
 * Pages a chat session's messages into a MessageItem list that keeps the newest message first, and
 * hands batches of them to a LoadListener. loadMessages starts either a local query or a server
 * pull of 20 messages, anchored on the last held item. Both kinds of request end in
 * HistoryCallback, which clears the loading flag and passes the page to onMessagesLoaded. That
 * method filters and converts the page, links replies and time stamps, and holds items in
 * pendingNewMessages until the batch is large enough or the end is reached; otherwise it chains
 * another load itself. addMessages puts live messages in front once the first batch is out, and
 * the uuid lookups update entries already held.
 */
package com.DraleRel.chat;

import android.text.TextUtils;
import android.view.View;

import com.DraleRel.circle.chat.attachment.ReplyAttachment;
import com.DraleRel.circle.chat.holder.MessageItem;
import com.DraleRel.config.NimInitializer;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.PageResult;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.DraleRel.supplier.ListItem;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseChatPresenter implements ChatContract.MessageListAdapter {

    /**
     * Session used for query anchors, the team chat config and as the only value that removeById
     * sets.
     */
    protected String sessionId;
    /**
     * Set just before each query and by addMessages; it decides whether a loaded page goes in
     * front or at the end, and which load position getLoadPos reports.
     */
    protected volatile QueryDirectionEnum queryDirection = null;
    /**
     * Stays true until the first batch is emitted or the end is reached; while it is true,
     * addMessages drops incoming messages.
     */
    protected boolean firstLoad = true;
    /**
     * Once set, every later load is a server pull, and in a team session loading stops at 100 held
     * items.
     */
    protected boolean historyRequested; // 是否拉取过历史消息
    protected List<MessageItem> messages = new ArrayList<>();
    // 是否到底部了
    protected boolean reachedEnd;
    /**
     * True from the start of a query until HistoryCallback answers; loadMessages refuses to start
     * another load in between.
     */
    protected volatile boolean loading;
    // 时间锚点
    protected IMMessage timeAnchor;

    /**
     * Only the first listener passed to loadMessages is kept, and all page results and errors go
     * to it.
     */
    private LoadListener<ListItem> dataListener;
    private ChatContract.InputStateListener viewListener;

    private HistoryCallback historyCallback = new HistoryCallback();
    /**
     * Counts server pulls; its running value is sent as the stat value in loadMoreHistory.
     */
    private AtomicInteger requestCounter = new AtomicInteger(0);
    /**
     * Converted items not yet delivered; onMessagesLoaded emits them and clears them together.
     */
    private List<MessageItem> pendingNewMessages = new ArrayList<>();

    @Override
    public void release() {

    }

    @Override
    public void removeById(String id) {
        // The id is stored as the session id for all later queries; nothing is removed from the
        // list.
        this.sessionId = id;
    }

    @Override
    public void setListener(ChatContract.InputStateListener listener) {
        this.viewListener = listener;
    }

    @Override
    public MessageItem updateProgress(String uuid, int progress) {
        // The progress is written into the item's position field; the result is null when no held
        // item has this uuid.
        MessageItem item = findItem(uuid);
        if (item != null) {
            item.position = progress;
        }
        return item;
    }

    @Override
    public MessageItem createItem(IMMessage msg) {
        // Replaces the message of the held item with the same uuid; nothing is created, and the
        // result is null when no item matches.
        MessageItem item = findItem(msg.getUuid());
        if (item != null) {
            item.message = msg;
        }
        return item;
    }

    @Override
    public boolean removeItem(MessageItem item) {
        // Returns whether the item was held; the list's own equality decides the match.
        if (messages.contains(item)) {
            messages.remove(item);
            return true;
        }
        return false;
    }

    @Override
    public MessageItem createRevokedItem(IMMessage msg, String id) {
        MessageItem revokedItem = null;
        // Swaps msg in for the held item whose message uuid equals id, so the revoked entry keeps
        // its place; a null msg or no match gives null.
        if (msg != null) {
            for (int i = 0, size = messages.size(); i < size; i++) {
                MessageItem item = messages.get(i);
                if (TextUtils.equals(item.message.getUuid(), id)) {
                    item.message = msg;
                    revokedItem = item;
                    break;
                }
            }
        }
        return revokedItem;
    }


    /**
     * Linear scan that returns the first item whose message uuid matches, or null; every held item
     * must carry a message.
     */
    private MessageItem findItem(String uuid) {
        MessageItem msgItem = null;
        for (int i = 0; i < messages.size(); i++) {
            MessageItem item = messages.get(i);
            if (TextUtils.equals(item.message.getUuid(), uuid)) {
                msgItem = item;
                break;
            }
        }
        return msgItem;
    }

    private IMMessage findReplyOriginal(IMMessage message) {
        // Only reply attachments are followed, and only to an original that is still held in the
        // list.
        if (message.getAttachment() instanceof ReplyAttachment) {
            MessageItem replyItem = findItem(((ReplyAttachment) message.getAttachment()).getOriginalUid());
            if (replyItem != null) {
                return replyItem.message;
            }

        }
        return null;
    }

    // 获取应该查询的锚点
    private IMMessage getQueryAnchorMessage() {
        // With nothing held, the anchor is an empty message for this session with time 0;
        // otherwise it is the last held item, so each page continues past it.
        if (messages.size() == 0) {
            return MessageBuilder.createEmptyMessage(sessionId, getSessionType(), 0);
        } else {
            return messages.get(messages.size() - 1).message;
        }
    }

    private void onMessagesLoaded(List<IMMessage> messageList) {
        // The chat config is updated only on the first batch after a server pull in a team
        // session.
        if (firstLoad) {
            // 更新会话信息
            if (historyRequested && isTeamSession()) {
                NimInitializer.updateChatConfigList(sessionId, false);
            }
        }
        if (!messageList.isEmpty()) {
            // 转换成MessageItem
            List<MessageItem> list = convertMessages(messageList, false);
            // Pages loaded with QUERY_NEW go in front; older pages go after the held items.
            if (queryDirection == QueryDirectionEnum.QUERY_NEW) {
                messages.addAll(0, list);
            } else {
                messages.addAll(list);
            }
            pendingNewMessages.addAll(list);
            // Reply links are rebuilt over the whole list, because a new page can hold the
            // original of an item already shown.
            for (MessageItem item : messages) {
                item.replyMessage = findReplyOriginal(item.message);
            }
            // Time marking restarts over the full list, and timeAnchor is updated only while
            // firstLoad is still true.
            if (isTimeTipEnabled()) {
                markTimeVisible(messages, true, firstLoad);
            }
        }
        // 是否到底部
        reachedEnd = messageList.size() < 20;
        // 是否列表数据有改变
        boolean listHasChanged = false;
        // 当下限不足，上限接近时，需要pre pull
        // 只要满足其中一个条件就可以发射
        if ((!reachedEnd && messageList.size() == pendingNewMessages.size())
                || pendingNewMessages.size() >= 20
                || ((reachedEnd || (historyRequested && isTeamSession() && messages.size() >= 100))
                        && !pendingNewMessages.isEmpty())) {
            // Example: a first page of 20 raw messages with two LeaveTeam notices converts to 18
            // items, so 20 != 18, 18 < 20 and the end is not reached; nothing is emitted and
            // another page is chained. A second full page brings the pending count to 38, which is
            // at least 20, so all 38 items go out in one batch.
            notifyMessagesUpdated(pendingNewMessages, firstLoad);
            pendingNewMessages.clear();
            listHasChanged = true;
            firstLoad = false;
        }
        // Once the end or the team cap of 100 items holds, the listener gets onComplete; a session
        // with nothing held also tells the view through onInputCleared.
        if (reachedEnd || (historyRequested && isTeamSession() && messages.size() >= 100)) {
            if (dataListener != null) {
                // A last older page that brought nothing new is answered empty too, as above.
                if (!listHasChanged && !messages.isEmpty()) {
                    dataListener.onSuccess(new PageResult<>(), HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE);
                }
                dataListener.onComplete();
            }
            // 没有更多的数据
            if (viewListener != null && messages.isEmpty()) {
                viewListener.onInputCleared();
            }
            firstLoad = false;
        }
        // Team read receipts are refreshed for each successful page, including messages that were
        // filtered out.
        NIMSDK.getTeamService().refreshTeamMessageReceipt(messageList);
        // When more pages exist but nothing was emitted, the next page is requested at once, so
        // held-back items arrive without a user scroll.
        if (!reachedEnd && !listHasChanged) {
            loadMessages(HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE, true, dataListener);
        }
    }

    // 刷新数据
    private void notifyMessagesUpdated(List<MessageItem> list, boolean firstLoad) {
        if (dataListener != null) {
            // The items are copied into a new list because the caller clears pendingNewMessages
            // right after this call.
            List items = new ArrayList<>(list.size());
            items.addAll(list);
            PageResult result = new PageResult<>();
            result.items = items;
            dataListener.onSuccess(result, getLoadPos());
        }
        notifyLoadState(firstLoad);
    }

    // 状态改变
    protected void notifyLoadState(boolean firstLoad) {
        if (viewListener != null) {
            viewListener.onInputFocusChanged(firstLoad);
        }
    }

    // convert IMMessage -> MessageItem
    private List<MessageItem> convertMessages(List<IMMessage> list, boolean isAdmin) {
        // LeaveTeam notices are always dropped, and KickMember notices are dropped when the sender
        // account starts with NimInitializer.adminDirName; every other message becomes an item
        // tagged with getStatTag and passed to onMessageConverted. Replies are linked here only
        // when isAdmin is set, since onMessagesLoaded relinks all items itself.
        List<MessageItem> messages = new ArrayList<>();
        for (IMMessage msg : list) {
            // 消息过滤
            if (msg.getAttachment() instanceof NotificationAttachment) {
                switch (((NotificationAttachment) msg.getAttachment()).getType()) {
                    case LeaveTeam:
                        // 只舍弃主动行为
                        continue;
                    case KickMember:
                        if (!TextUtils.isEmpty(msg.getFromAccount()) && msg.getFromAccount().startsWith(NimInitializer.adminDirName)) {
                            continue;
                        }
                        break;
                    default:
                        break;
                }
            }
            MessageItem item = new MessageItem(msg);
            item.label = getStatTag();
            item.isAdmin = isAdmin;
            if (isAdmin) {
                item.replyMessage = findReplyOriginal(msg);
            }
            onMessageConverted(item);
            messages.add(item);
        }
        return messages;
    }

    /**
     * Uses a local query while no server pull has happened and either the chat is listed or the
     * session is not a team; otherwise it pulls from the server. The loading flag and onStart
     * follow the query call.
     */
    @Override
    public void loadMessages(HttpLoader.HttpLoadPos pos, boolean merge, LoadListener<ListItem> hander) {
        // Load前需要拿到一个listener
        if (dataListener == null) {
            dataListener = hander;
        }
        // 数据已全部载入或正在载入，直接返回
        if (loading || reachedEnd
                || (historyRequested && isTeamSession() && messages.size() >= 100)) {
            // Returns without onStart while a load is running, after the end was reached, or once
            // the team cap applies. An older page asked for past the end is answered empty, so the
            // list marks its end (its top footer read "Loading..." on).
            if (!loading && pos == HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE) {
                hander.onSuccess(new PageResult<>(), pos);
            }
            return;
        }
        if (!historyRequested && (!NimInitializer.isChatNotInList(sessionId) || !isTeamSession())) {
            queryMessages(QueryDirectionEnum.QUERY_OLD);
        } else {
            loadMoreHistory();
        }
        loading = true;
        hander.onStart(pos);
    }

    @Override
    public void addMessages(List<IMMessage> messageList, boolean isAdmin) {
        // Live messages are ignored until the first batch has been emitted.
        if (firstLoad) return;
        // Items are always converted with isAdmin true, whatever the argument, so their replies
        // are linked at once.
        List<MessageItem> addedItems = convertMessages(messageList, true);
        // New messages go to the front, and time marking restarts over the new items only.
        messages.addAll(0, addedItems);
        if (isTimeTipEnabled()) {
            markTimeVisible(addedItems, true, false);
        }
        // QUERY_NEW makes getLoadPos report a top refresh for this batch; the next query resets
        // the direction.
        this.queryDirection = QueryDirectionEnum.QUERY_NEW;
        // The isAdmin argument is passed on as the first-load flag for notifyLoadState.
        notifyMessagesUpdated(addedItems, isAdmin);
    }

    private void queryMessages(QueryDirectionEnum queryDirection) {
        // A local query returns up to 20 messages from the anchor in the given direction.
        this.queryDirection = queryDirection;
        NIMClient.getService(MsgService.class).queryMessageListEx(getQueryAnchorMessage(),
                queryDirection, 20, false).setCallback(historyCallback);
    }

    private void loadMoreHistory() {
        // Recording the server pull switches all later loads to server pulls and turns on the team
        // cap.
        historyRequested = true;
        queryDirection = QueryDirectionEnum.QUERY_OLD;
        NIMClient.getService(MsgService.class).pullMessageHistory(getQueryAnchorMessage(),
                20, true).setCallback(historyCallback);
        // Each pull is reported with the stat tag as label and the pull count as value.
        StatEntity entity = new StatEntity();
        entity.setLabel(getStatTag());
        entity.setValue(String.valueOf(requestCounter.incrementAndGet()));
        StatDispatcher.dispatch("chat_get_mess_loadmore", entity);
    }

    // 标记是否显示消息前面的时间戳.
    private void markTimeVisible(List<MessageItem> items, boolean reset, boolean isLoadMore) {
        // With reset, the first non-notification item always shows its time, and each shown item
        // becomes the reference for the next one. Items are only switched on here, never off.
        IMMessage lastMsg = reset ? null : timeAnchor;
        for (MessageItem item : items) {
            if (shouldShowTime(item.message, lastMsg)) {
                lastMsg = item.message;
                item.showTime = true;
            }
        }
        if (isLoadMore)
            timeAnchor = lastMsg;
    }

    private boolean shouldShowTime(IMMessage msg, IMMessage prevMsg) {
        // 如果不是第一条，并且与上一条消息间隔超过5分钟，则需要显示时间
        boolean show = true;
        if (isNotificationMessage(msg)) {
            // 如果是通知消息，则不显示时间
            show = false;
        } else if (prevMsg != null) {
            // The gap is time1 - time2 against the last shown message. If the previous message is
            // at 12:05:00 and this one at 12:02:00, the gap is 180000 ms, under 300000, so no time
            // shows; at 11:59:00 the gap is 360000 and the time shows. An equal time keeps show
            // true and moves timeAnchor to this message.
            long time1 = prevMsg.getTime();
            long time2 = msg.getTime();
            if (time2 - time1 == 0) {
                timeAnchor = msg;
            } else if (time1 - time2 < 300000L) {
                // 距离上一条显示的消息间隔太近
                show = false;
            }
        }
        return show;
    }

    private boolean isNotificationMessage(IMMessage msg) {
        switch (msg.getMsgType()) {
            case notification:
                return true;
            default:
                return false;
        }
    }


    /**
     * Older pages load at the bottom and newer ones refresh at the top; a direction other than
     * these two counts as a top refresh.
     */
    private HttpLoader.HttpLoadPos getLoadPos() {
        HttpLoader.HttpLoadPos pos;
        switch (queryDirection) {
            case QUERY_OLD:
                pos = HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE;
                break;
            case QUERY_NEW:
                pos = HttpLoader.HttpLoadPos.POSTION_UP_REFRESH;
                break;
            default:
                pos = HttpLoader.HttpLoadPos.POSTION_UP_REFRESH;
        }
        return pos;
    }


    @Override
    public View createStatusView(BunRecycleView bunRecycleView, LoadRequest loadRequest) {
        return null;
    }

    private boolean isTeamSession() {
        return getSessionType() == SessionTypeEnum.Team;
    }

    // RequestCallback of the history
    private class HistoryCallback extends RequestCallbackWrapper<List<IMMessage>> {
        @Override
        public void onResult(int code, List<IMMessage> result, Throwable exception) {
            handleResult(code, result, exception);
        }

        public void handleResult(int code, List<IMMessage> result, Throwable exception) {
            // loading is cleared first, so both error and success allow the next load. A non-200
            // code, an exception or a null list is reported as a bottom load-more error and leaves
            // the held list unchanged.
            loading = false;
            if (code != 200 || exception != null || result == null) {
                if (dataListener != null) {
                    dataListener.onError(code, exception == null ? "load data error" : exception.getMessage(), HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE);
                }
                return;
            }
            if (result != null) {
                onMessagesLoaded(result);
            }
        }
    }

    /**
     * Subclasses may return false to skip time stamps entirely.
     */
    protected boolean isTimeTipEnabled() {
        return true;
    }

    /**
     * The team case drives the 100-item cap, the config update and the choice between a local
     * query and a server pull.
     */
    public abstract SessionTypeEnum getSessionType();

    /**
     * Label given to each converted item and to the load-more stat; empty by default.
     */
    protected String getStatTag() {
        return "";
    }

    /**
     * Hook run on each converted item before the item is added to its batch.
     */
    protected void onMessageConverted(MessageItem item) {
    }

}

package com.DraleRel.message.im.chat;

import android.os.Handler;
import android.os.Looper;

import com.DraleRel.message.im.chat.reminder.ReminderManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * Follows the IM conversations and hands the total unread count to ReminderManager, which lights
 * the message tab.
 */
public class ChatUnreadObserver {
    private static final ChatUnreadObserver INSTANCE = new ChatUnreadObserver();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Observer<List<RecentContact>> recentObserver = recents -> refreshTotalUnreadDelayed(0L);
    private final Runnable refreshTask = this::refreshTotalUnread;

    public static ChatUnreadObserver getInstance() {
        return INSTANCE;
    }

    public void observe(boolean register, ReminderManager.ReminderListener listener) {
        ReminderManager.getInstance().registerListener(listener, register);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, register);
        if (register) {
            refreshTotalUnreadDelayed(0L);
        }
    }

    public void refreshTotalUnreadDelayed(long delayMs) {
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, delayMs);
    }

    private void refreshTotalUnread() {
        int unread = 0;
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            unread = NIMClient.getService(MsgService.class).getTotalUnreadCount();
        }
        ReminderManager.getInstance().updateUnread(unread);
    }
}

package com.DraleRel.message.im.chat;

import com.DraleRel.message.im.chat.reminder.ReminderManager;

/**
 * Unread flags of the message centre's top rows (interactive notices and the assistant). Either
 * one lights the message tab's red dot.
 */
public class UnreadState {
    private static final UnreadState INSTANCE = new UnreadState();

    private boolean noticeUnread;
    private boolean assistantUnread;

    public static UnreadState getInstance() {
        return INSTANCE;
    }

    public void setNoticeUnread(boolean unread) {
        noticeUnread = unread;
        publish();
    }

    public void setAssistantUnread(boolean unread) {
        assistantUnread = unread;
        publish();
    }

    public boolean hasUnread() {
        return noticeUnread || assistantUnread;
    }

    public void reset() {
        noticeUnread = false;
        assistantUnread = false;
        publish();
    }

    private void publish() {
        ReminderManager.getInstance().updateNotiMsg(hasUnread());
    }
}

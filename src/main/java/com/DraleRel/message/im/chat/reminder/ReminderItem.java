package com.DraleRel.message.im.chat.reminder;

/**
 * What the message tab badge shows: the IM unread count and whether the notice/assistant rows
 * hold something unread.
 */
public class ReminderItem {
    private int unread;
    private boolean unreadNotiMsg;

    public int unread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public boolean hasUnreadNotiMsg() {
        return unreadNotiMsg;
    }

    public void setUnreadNotiMsg(boolean unreadNotiMsg) {
        this.unreadNotiMsg = unreadNotiMsg;
    }
}

package com.DraleRel.message.im.chat.reminder;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the message tab's reminder and tells its listeners on the main thread whenever the
 * unread count or the notice flag changes.
 */
public class ReminderManager {

    public interface ReminderListener {
        void onReminderChanged(ReminderItem item);
    }

    private static final ReminderManager INSTANCE = new ReminderManager();

    private final ReminderItem item = new ReminderItem();
    private final List<ReminderListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ReminderManager getInstance() {
        return INSTANCE;
    }

    public void registerListener(ReminderListener listener, boolean register) {
        if (listener == null) {
            return;
        }
        if (register) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        } else {
            listeners.remove(listener);
        }
    }

    public ReminderItem getItem() {
        return item;
    }

    public void updateUnread(int unread) {
        if (item.unread() != unread) {
            item.setUnread(unread);
            notifyChanged();
        }
    }

    public void updateNotiMsg(boolean unread) {
        if (item.hasUnreadNotiMsg() != unread) {
            item.setUnreadNotiMsg(unread);
            notifyChanged();
        }
    }

    private void notifyChanged() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ReminderListener listener : new ArrayList<>(listeners)) {
                    listener.onReminderChanged(item);
                }
            }
        });
    }
}

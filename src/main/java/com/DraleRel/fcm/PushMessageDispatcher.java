/*
 * Routes push messages by type string to the listeners registered for that type, kept in a lazily
 * created map from type to list. Adding, removing and dispatching are synchronized on the single
 * instance, so listeners run while the lock is held, and calls from other threads wait until
 * dispatch returns.
 */
package com.DraleRel.fcm;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PushMessageDispatcher {

    private static volatile PushMessageDispatcher instance;
    private HashMap<String,List<MessageListener>> listeners;


    private PushMessageDispatcher() {}

    public static PushMessageDispatcher getInstance(){
        if(instance == null){
            synchronized (PushMessageDispatcher.class){
                if(instance == null){
                    instance = new PushMessageDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Calls with an empty type or a null listener are ignored. Duplicates are not checked, so the
     * same listener can appear more than once.
     */
    public synchronized void addListener(String msgType, MessageListener listener) {
        if (TextUtils.isEmpty(msgType) || listener == null) {
            return;
        }
        ensureListeners();
        List<MessageListener> messageList = listeners.get(msgType);
        if (messageList == null) {
            messageList = new ArrayList<>();
            listeners.put(msgType, messageList);
        }
        messageList.add(listener);
    }

    public synchronized void removeListener(String msgType, MessageListener listener) {
        if (TextUtils.isEmpty(msgType) || listener == null) {
            return;
        }
        if (listeners == null) {
            return;
        }
        List<MessageListener> messageList = listeners.get(msgType);
        if (messageList == null) {
            return;
        }
        // Removes one occurrence only; a list left empty stays in the map and simply dispatches to
        // no one.
        messageList.remove(listener);
    }

    private void ensureListeners() {
        if (listeners == null) {
            listeners = new HashMap<>();
        }
    }

    /**
     * Listeners are called in the order they were added, and a null message is passed through as
     * is. The same thread may re-enter, but changing this type's list during the loop makes the
     * iterator throw ConcurrentModificationException.
     */
    public synchronized void dispatchMessage(String msgType, String message) {
        if (listeners == null || TextUtils.isEmpty(msgType)) {
            return;
        }
        List<MessageListener> messageList = listeners.get(msgType);
        if (messageList == null || messageList.isEmpty()) {
            return;
        }
        for (MessageListener listener : messageList) {
            if (listener != null) {
                listener.onMessageReceived(message);
            }
        }
    }

    public interface MessageListener {
        void onMessageReceived(String string);
    }
}

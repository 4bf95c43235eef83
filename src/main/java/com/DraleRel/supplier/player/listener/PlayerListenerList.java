/*
 * Fans out player events to a set of listeners. The list itself implements the listener interface,
 * so a player can hold one instance, and each callback is forwarded in registration order to every
 * listener added through addListener. Registration rejects null and duplicate entries (by equals),
 * so each listener receives each event once. Each dispatch method returns early when nothing is
 * registered and otherwise calls the listeners one after another on the calling thread. An
 * exception thrown by one listener stops delivery to the listeners after it.
 */
package com.DraleRel.supplier.player.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * listener list for 分发 各种 事件给多方监听者
 */

public class PlayerListenerList implements PlayerEventListener {
    /**
     * Registered listeners in insertion order; addListener keeps null and duplicates out.
     */
    private List<PlayerEventListener> listeners;

    public PlayerListenerList() {
        listeners = new ArrayList<PlayerEventListener>();
    }

    /**
     * add listener for PlayerListenerList
     *
     * @param listener
     *            the listener to add
     * @return true if the listener was added
     */
    public boolean addListener(PlayerEventListener listener) {
        // Null is refused and reported as not added.
        if (null == listener) {
            return false;
        }

        // The duplicate check uses equals, so re-adding the same listener returns false and the
        // listener keeps its original position.
        if(listeners.contains(listener)) {
            return false;
        }

        // ArrayList.add returns true here, so a true result means the listener now sits at the end
        // of the list and is called after all earlier ones.
        return listeners.add(listener);
    }

    /**
     * remove a registered listener
     *
     * @param listener
     *            the registered listener to remove
     */
    public void removeListener(PlayerEventListener listener) {
        if (null == listener) {
            return;
        }

        // Only the first equal entry is removed; addListener keeps out duplicates, so there is at
        // most one.
        if(listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Membership uses equals, the same test addListener applies before adding.
     */
    public boolean containsListener(PlayerEventListener listener) {
        return listeners.contains(listener);
    }

    public void clearListeners() {
        // Removes every listener; afterwards each dispatch returns at the isEmpty check until a
        // new listener is added.
        if (null == listeners) {
            return;
        }

        listeners.clear();
    }

    @Override
    public void onPrepared() {
        // With nothing registered, return without iterating.
        if(listeners.isEmpty()) {
            return;
        }

        // The same pattern repeats for every event below: each listener is called in registration
        // order, with the arguments passed through unchanged.
        for (PlayerEventListener listener : listeners) {
            listener.onPrepared();
        }
    }

    @Override
    public void onPlaying() {
        if(listeners.isEmpty()) {
            return;
        }

        for (PlayerEventListener listener : listeners) {
            listener.onPlaying();
        }
    }

    @Override
    public void onPaused() {
        if(listeners.isEmpty()) {
            return;
        }

        for (PlayerEventListener listener : listeners) {
            listener.onPaused();
        }
    }

    @Override
    public void onResumed() {
        if(listeners.isEmpty()) {
            return;
        }

        for (PlayerEventListener listener : listeners) {
            listener.onResumed();
        }
    }

    @Override
    public void onReleased() {
        if (listeners.isEmpty()) {
            return;
        }

        for (PlayerEventListener listener : listeners) {
            listener.onReleased();
        }
    }

    @Override
    public void onCompleted() {
        if (listeners.isEmpty()) {
            return;
        }

        for (PlayerEventListener listener : listeners) {
            listener.onCompleted();
        }
    }

    @Override
    public void onSkip(boolean is_skip, String position) {
        if (listeners.isEmpty()) {
            return;
        }

        for (PlayerEventListener listener : listeners) {
            // The skip flag and position string are passed as received, null included.
            listener.onSkip(is_skip, position);
        }
    }

    @Override
    public void setFullscreen(boolean isFullScreen) {
        if (listeners.isEmpty()) {
            return;
        }

        for (PlayerEventListener listener : listeners) {
            listener.setFullscreen(isFullScreen);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (listeners.isEmpty()) {
            return;
        }

        for (PlayerEventListener listener : listeners) {
            listener.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onStart() {
        if (listeners.isEmpty()) {
            return;
        }

        for (PlayerEventListener listener : listeners) {
            listener.onStart();
        }
    }

    @Override
    public void onStop() {
        if (listeners.isEmpty()) {
            return;
        }

        for (PlayerEventListener listener : listeners) {
            listener.onStop();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (listeners.isEmpty()) {
            return;
        }

        for (PlayerEventListener listener : listeners) {
            listener.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void onError(int errType, String method_desc, String additional_msg) {
        if (listeners.isEmpty()) {
            return;
        }

        for (PlayerEventListener listener : listeners) {
            // The error type and both message strings reach every listener exactly as the caller
            // supplied them.
            listener.onError(errType, method_desc, additional_msg);
        }
    }

    @Override
    public void onRenderStart() {
        if (listeners.isEmpty()) {
            return;
        }

        for (PlayerEventListener listener : listeners) {
            listener.onRenderStart();
        }
    }

    @Override
    public void onPrepareStateChanged(boolean prepared, String msg) {
        if (listeners.isEmpty()) {
            return;
        }

        for (PlayerEventListener listener : listeners) {
            listener.onPrepareStateChanged(prepared, msg);
        }
    }

    @Override
    public void onStopped() {
        if (listeners.isEmpty()) {
            return;
        }

        for (PlayerEventListener listener : listeners) {
            listener.onStopped();
        }
    }

    @Override
    public void onRestarted() {
        if (listeners.isEmpty()) {
            return;
        }

        for (PlayerEventListener listener : listeners) {
            listener.onRestarted();
        }
    }
}

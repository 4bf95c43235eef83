/*
 * Fans one player's control callbacks out to a main GestureCallback and to a list of attached
 * ones. Each void call goes first to main, when it is not null, and then to each attached callback
 * in the order it was attached. View factories, boolean queries and onPlayerReset go to main alone
 * and answer null or false when main is null. Attached callbacks only receive events; their views
 * and answers are never used. attach and detach may be called at any time, including from inside a
 * forwarded event, because each loop walks a copy of the list.
 */
package com.DraleRel.supplier.impl;

import android.content.Context;
import android.view.View;

import com.DraleRel.supplier.player.GestureCallback;
import com.DraleRel.supplier.player.PlayerEntity;
import com.DraleRel.supplier.video.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The control of a player made of its control overlay (main: gives the view and answers the
 * queries) and of the containers the player now plays in (attached). Every call goes to the
 * overlay and then to each attached container.
 */
public class PlayerContainerBinder implements GestureCallback {

    /**
     * May be null, and every method checks for that. A binder without a main still forwards events
     * to its attached callbacks and answers each query with false or null.
     */
    private final GestureCallback main;
    /**
     * Ordered, and holds neither duplicates nor the binder itself, which attach enforces. Entries
     * are held strongly, so a container stays referenced until detach removes it.
     */
    private final List<GestureCallback> attached = new ArrayList<>();

    /**
     * Stores main as given, null included. The field is final, so main cannot be swapped later.
     */
    public PlayerContainerBinder(GestureCallback main) {
        this.main = main;
    }

    /**
     * Returns the callback passed to the constructor, possibly null. It is the only callback whose
     * views and answers the binder uses.
     */
    public GestureCallback getMain() {
        return main;
    }

    /**
     * Ignores null, ignores the binder itself (which would make every event recurse into this
     * binder without end), and ignores a container that contains() already finds by equals.
     * Attaching the same container twice therefore still delivers each event to it once.
     */
    public void attach(GestureCallback container) {
        if (container != null && container != this && !attached.contains(container)) {
            attached.add(container);
        }
    }

    /**
     * Removes by equals; an unknown or null container leaves the list unchanged. A container
     * detached while an event is being forwarded still gets that event, because the loop walks a
     * copy taken before it started.
     */
    public void detach(GestureCallback container) {
        attached.remove(container);
    }

    /**
     * Only main supplies views; the binder never asks an attached container for its view.
     */
    @Override
    public View getView(Context context) {
        return main != null ? main.getView(context) : null;
    }

    @Override
    public View createView(Context context) {
        return main != null ? main.createView(context) : null;
    }

    /**
     * createView and createPlayerView go to main separately. The binder caches no view, so each
     * call returns whatever main builds at that moment.
     */
    @Override
    public View createPlayerView(Context context) {
        return main != null ? main.createPlayerView(context) : null;
    }

    /**
     * Every void method below follows this pattern: main first, then each container in a snapshot
     * of attached. Example: with main M and attached [A, B], setVideo(v) calls M, then A, then B.
     * No call is guarded, so an exception thrown by one target stops delivery to the targets after
     * it.
     */
    @Override
    public void setVideo(VideoItem video) {
        if (main != null) {
            main.setVideo(video);
        }
        // Iterating a copy avoids a ConcurrentModificationException when a callback attaches or
        // detaches during the call.
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.setVideo(video);
        }
    }

    @Override
    public void setPlayerEntity(PlayerEntity entity) {
        if (main != null) {
            main.setPlayerEntity(entity);
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.setPlayerEntity(entity);
        }
    }

    @Override
    public void setControllerVisible(boolean visible) {
        if (main != null) {
            main.setControllerVisible(visible);
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.setControllerVisible(visible);
        }
    }

    @Override
    public void setControlsHidden(boolean hidden) {
        if (main != null) {
            main.setControlsHidden(hidden);
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.setControlsHidden(hidden);
        }
    }

    @Override
    public void syncControls() {
        if (main != null) {
            main.syncControls();
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.syncControls();
        }
    }

    /**
     * setFullScreen and onFullScreenChanged both reach every container. The binder keeps no
     * full-screen flag of its own, so isFullScreen asks main only.
     */
    @Override
    public void setFullScreen(boolean fullScreen) {
        if (main != null) {
            main.setFullScreen(fullScreen);
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.setFullScreen(fullScreen);
        }
    }

    @Override
    public void onFullScreenChanged(boolean fullScreen) {
        if (main != null) {
            main.onFullScreenChanged(fullScreen);
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onFullScreenChanged(fullScreen);
        }
    }

    /**
     * The binder does not keep the mute flag. A container attached later receives no replay of
     * earlier calls such as setVideo or setMuted; it only sees events sent after it was attached.
     */
    @Override
    public void setMuted(boolean muted) {
        if (main != null) {
            main.setMuted(muted);
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.setMuted(muted);
        }
    }

    @Override
    public void setCompleted(boolean completed) {
        if (main != null) {
            main.setCompleted(completed);
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.setCompleted(completed);
        }
    }

    /**
     * Resets main before the attached containers. The binder's own list is not cleared, so
     * containers stay attached after a reset.
     */
    @Override
    public void reset() {
        if (main != null) {
            main.reset();
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.reset();
        }
    }

    @Override
    public void onPrepareStateChanged(boolean prepared, String msg) {
        if (main != null) {
            main.onPrepareStateChanged(prepared, msg);
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onPrepareStateChanged(prepared, msg);
        }
    }

    /**
     * This no-argument onPrepared and onPrepared(boolean, String) below are separate overloads.
     * Each one is forwarded only to the same overload on the targets, so calling one never
     * triggers the other.
     */
    @Override
    public void onPrepared() {
        if (main != null) {
            main.onPrepared();
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onPrepared();
        }
    }

    @Override
    public void onRenderStart() {
        if (main != null) {
            main.onRenderStart();
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onRenderStart();
        }
    }

    @Override
    public void onPlaying() {
        if (main != null) {
            main.onPlaying();
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onPlaying();
        }
    }

    @Override
    public void onPaused() {
        if (main != null) {
            main.onPaused();
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onPaused();
        }
    }

    @Override
    public void onPlaybackStopped() {
        if (main != null) {
            main.onPlaybackStopped();
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onPlaybackStopped();
        }
    }

    @Override
    public void onCompletion() {
        if (main != null) {
            main.onCompletion();
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onCompletion();
        }
    }

    @Override
    public void onRestarted() {
        if (main != null) {
            main.onRestarted();
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onRestarted();
        }
    }

    /**
     * The three values pass through untouched, with no clamping or scaling. A duration of 0, or a
     * progress past the duration, reaches every container exactly as given.
     */
    @Override
    public void onProgress(long progress, long duration, int buffered) {
        if (main != null) {
            main.onProgress(progress, duration, buffered);
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onProgress(progress, duration, buffered);
        }
    }

    @Override
    public void onBuffering(boolean buffering) {
        if (main != null) {
            main.onBuffering(buffering);
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onBuffering(buffering);
        }
    }

    @Override
    public void onPlayStateChanged(boolean playing, String url) {
        if (main != null) {
            main.onPlayStateChanged(playing, url);
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onPlayStateChanged(playing, url);
        }
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        if (main != null) {
            main.onPlayingChanged(playing);
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onPlayingChanged(playing);
        }
    }

    @Override
    public void onPrepared(boolean success, String msg) {
        if (main != null) {
            main.onPrepared(success, msg);
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onPrepared(success, msg);
        }
    }

    @Override
    public void onResult(boolean success, String msg) {
        if (main != null) {
            main.onResult(success, msg);
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onResult(success, msg);
        }
    }

    @Override
    public void onReady() {
        if (main != null) {
            main.onReady();
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onReady();
        }
    }

    /**
     * Each of the similarly named start, pause, resume, stop and complete callbacks from here down
     * is forwarded only under its own name. The binder never maps one to another, so a container
     * must implement the exact one that is called.
     */
    @Override
    public void onPlayStart() {
        if (main != null) {
            main.onPlayStart();
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onPlayStart();
        }
    }

    @Override
    public void onStart() {
        if (main != null) {
            main.onStart();
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onStart();
        }
    }

    @Override
    public void onPlayPause() {
        if (main != null) {
            main.onPlayPause();
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onPlayPause();
        }
    }

    @Override
    public void onPlayPaused() {
        if (main != null) {
            main.onPlayPaused();
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onPlayPaused();
        }
    }

    @Override
    public void onPause() {
        if (main != null) {
            main.onPause();
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onPause();
        }
    }

    @Override
    public void onPlayResume() {
        if (main != null) {
            main.onPlayResume();
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onPlayResume();
        }
    }

    @Override
    public void onPlayResumed() {
        if (main != null) {
            main.onPlayResumed();
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onPlayResumed();
        }
    }

    @Override
    public void onResume() {
        if (main != null) {
            main.onResume();
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onResume();
        }
    }

    @Override
    public void onPlayStop() {
        if (main != null) {
            main.onPlayStop();
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onPlayStop();
        }
    }

    @Override
    public void onPlayStopped() {
        if (main != null) {
            main.onPlayStopped();
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onPlayStopped();
        }
    }

    @Override
    public void onEnd() {
        if (main != null) {
            main.onEnd();
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onEnd();
        }
    }

    @Override
    public void onPlayComplete() {
        if (main != null) {
            main.onPlayComplete();
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onPlayComplete();
        }
    }

    @Override
    public void onPlayFinished() {
        if (main != null) {
            main.onPlayFinished();
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onPlayFinished();
        }
    }

    @Override
    public void onComplete() {
        if (main != null) {
            main.onComplete();
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onComplete();
        }
    }

    @Override
    public void onRestore() {
        if (main != null) {
            main.onRestore();
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onRestore();
        }
    }

    @Override
    public void onReplay() {
        if (main != null) {
            main.onReplay();
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onReplay();
        }
    }

    @Override
    public void onPlayFailed(boolean validUrl, String errorMsg) {
        if (main != null) {
            main.onPlayFailed(validUrl, errorMsg);
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onPlayFailed(validUrl, errorMsg);
        }
    }

    /**
     * Unlike the other events, this one returns a result, so only main is asked; attached
     * containers are not told of the reset at all. With no main the answer is false.
     */
    @Override
    public boolean onPlayerReset() {
        return main != null ? main.onPlayerReset() : false;
    }

    @Override
    public void updatePlayState(boolean playing, String message) {
        if (main != null) {
            main.updatePlayState(playing, message);
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.updatePlayState(playing, message);
        }
    }

    /**
     * The attached list is not cleared here, nor in onDestroy or onDestroyPlayer. Containers stay
     * referenced and keep receiving later events until they are detached.
     */
    @Override
    public void onRelease() {
        if (main != null) {
            main.onRelease();
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onRelease();
        }
    }

    @Override
    public void onDestroy() {
        if (main != null) {
            main.onDestroy();
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onDestroy();
        }
    }

    @Override
    public void onDestroyPlayer() {
        if (main != null) {
            main.onDestroyPlayer();
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onDestroyPlayer();
        }
    }

    /**
     * A tap reaches every container, even though isGestureEnabled below asks main only; the binder
     * does not check it before forwarding.
     */
    @Override
    public void onTap() {
        if (main != null) {
            main.onTap();
        }
        for (GestureCallback c : new ArrayList<>(attached)) {
            c.onTap();
        }
    }

    /**
     * Each query from here down returns main's answer alone, or false when there is no main. An
     * attached container's state is never consulted, even if it differs from main's.
     */
    @Override
    public boolean isGestureEnabled() {
        return main != null ? main.isGestureEnabled() : false;
    }

    @Override
    public boolean isPlaying() {
        return main != null ? main.isPlaying() : false;
    }

    @Override
    public boolean isPlaybackActive() {
        return main != null ? main.isPlaybackActive() : false;
    }

    @Override
    public boolean isFullScreen() {
        return main != null ? main.isFullScreen() : false;
    }

    @Override
    public boolean isSeekable() {
        return main != null ? main.isSeekable() : false;
    }

    @Override
    public boolean isShowing() {
        return main != null ? main.isShowing() : false;
    }

    @Override
    public boolean isLocked() {
        return main != null ? main.isLocked() : false;
    }
}

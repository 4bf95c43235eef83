/*
 * Adapts TTVideoEngine callbacks into PlayerEventListener calls. EnginePlayer builds one instance
 * with itself as the listener, so every engine event flows back into EnginePlayer's own overrides.
 * setSource records the url and cache key of the current item, and playUrl calls it before play.
 * Errors therefore carry that url, and prepare events carry cache details looked up by that key.
 * Each handler returns early when no listener is set. Numeric engine states are mapped by switch,
 * and values not listed there are dropped.
 */
package com.DraleRel.player.ttplayer.engine;

import com.DraleRel.supplier.player.listener.PlayerEventListener;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.VideoEngineListener;

public class EngineListener implements VideoEngineListener {
    protected EnginePlayer owner;
    protected PlayerEventListener listener;
    /**
     * Holds null until setSource runs; errors raised before then report a null url.
     */
    protected String url;
    protected String cacheKey;

    public EngineListener(EnginePlayer owner, PlayerEventListener listener){
        this.owner = owner;
        this.listener = listener;
    }

    public void setSource(String url, String cacheKey) {
        this.url = url;
        this.cacheKey = cacheKey;
    }

    /**
     * Builds "device/size": a null device id becomes empty, so an id "d1" with 2048 cached bytes
     * gives "d1/2048", and with no id gives "/2048".
     */
    private String getCacheInfo() {
        String tag = com.ss.ttvideoengine.TTVideoEngine.getDeviceID();
        if (tag == null) {
            tag = "";
        }
        return tag + "/" + com.ss.ttvideoengine.TTVideoEngine.getCacheFileSize(cacheKey);
    }

    @Override
    public void onVideoStatusException(int status) {
        if (listener == null) return;
        // The engine's status is sent as the message text under a fixed error code, alongside the
        // current url.
        listener.onError(99886, url, String.valueOf(status));
    }

    @Override
    public void onPlaybackStateChanged(TTVideoEngine ttVideoEngine, int playbackState) {
        PlayerEventListener l = listener;
        if (l == null) return;

        // 1: playing, 0: stopped, 2: paused
        switch (playbackState) {
            case 1:
                l.onPlaying();
                break;
            case 0:
                l.onPlaybackStopped();
                break;
            case 2:
                l.onPaused();
                break;
        }
    }

    @Override
    public void onLoadStateChanged(TTVideoEngine ttVideoEngine, int loadState) {
        PlayerEventListener l = listener;
        if (l == null) return;

        // 1: playable, 2: stalled
        switch (loadState) {
            case 1:
                l.onStop();
                break;
            case 2:
                l.onStart();
                break;
        }
    }

    @Override
    public void onStreamChanged(TTVideoEngine ttVideoEngine, int i) {

    }

    @Override
    public void onError(com.ss.ttvideoengine.utils.Error error) {
        PlayerEventListener l = listener;
        if (l == null) return;
        l.onError(error.code, url,error.description);
    }

    @Override
    public void onVideoSizeChanged(TTVideoEngine ttVideoEngine, int width, int height) {
        PlayerEventListener l = listener;
        if (l == null) return;
        l.onVideoSizeChanged(width, height);
    }

    @Override
    public void onBufferingUpdate(TTVideoEngine ttVideoEngine, int bufferPercent) {
        PlayerEventListener l = listener;
        if (l == null) return;
        l.onBufferingUpdate(bufferPercent);
    }

    @Override
    public void onPrepare(TTVideoEngine ttVideoEngine) {
        PlayerEventListener l = listener;
        if (l == null) return;
        // onPrepare and onPrepared share one callback and differ only in the flag, false when
        // preparing begins and true when it is done, both with fresh cache info.
        l.onPrepareStateChanged(false, getCacheInfo());
    }

    @Override
    public void onPrepared(TTVideoEngine ttVideoEngine) {
        PlayerEventListener l = listener;
        if (l == null) return;
        l.onPrepareStateChanged(true, getCacheInfo());
    }

    @Override
    public void onRenderStart(TTVideoEngine ttVideoEngine) {
        PlayerEventListener l = listener;
        if (l == null) return;
        l.onRenderStart();
    }

    @Override
    public void onCompletion(TTVideoEngine ttVideoEngine) {
        PlayerEventListener l = listener;
        if (l == null) return;
        l.onCompletion();
    }
}

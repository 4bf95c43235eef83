// Stand-in for ExoPlayer 2 (not available to the build). No decoding: the player walks through a
// playlist (the items of the prepared MediaSource) by advancing the play position with the clock,
// and reports what a player reports (state buffering/ready/ended, play-when-ready, timeline,
// position discontinuities at item changes, repeat mode) to its listeners on the main thread.
// An item's duration comes from its metadata where Android can read it (local files), else
// DEFAULT_DURATION_MS.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player, MediaSource.Listener {

    public static final long DEFAULT_DURATION_MS = 30000;
    private static final long TICK_MS = 200;

    public static final class Builder {
        private final Context context;
        private LoadControl loadControl = new DefaultLoadControl();

        /**
         * The renderers factory is ignored, as are the track selector and bandwidth meter below;
         * ExoPlayer uses all three to build renderers and pick tracks.
         */
        public Builder(Context context, RenderersFactory renderersFactory) {
            this.context = context;
        }

        public Builder setTrackSelector(TrackSelector trackSelector) {
            return this;
        }

        public Builder setLoadControl(LoadControl loadControl) {
            this.loadControl = loadControl;
            return this;
        }

        public Builder setBandwidthMeter(BandwidthMeter bandwidthMeter) {
            return this;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context, loadControl);
        }
    }

    private final Context context;
    private final LoadControl loadControl;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private final Map<Uri, Long> durations = new HashMap<>();

    private MediaSource source;
    private List<MediaSource.Item> items = new ArrayList<>();
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private int repeatMode = REPEAT_MODE_OFF;
    private int windowIndex;
    private long position;
    private long lastTick;
    private boolean released;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    private SimpleExoPlayer(Context context, LoadControl loadControl) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.loadControl = loadControl;
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    /**
     * Nothing is loaded, unlike in ExoPlayer: the timeline comes straight from the items, and
     * buffering turns into ready on the next main-thread message, or into ended when there are no
     * items.
     */
    public void prepare(MediaSource mediaSource) {
        if (released) {
            return;
        }
        if (source != null) {
            source.setListener(null);
        }
        source = mediaSource;
        source.setListener(this);
        items = new ArrayList<>(source.getItems());
        windowIndex = 0;
        position = 0;
        setState(STATE_BUFFERING);
        for (EventListener l : listeners) {
            l.onTimelineChanged(getCurrentTimeline(), null, TIMELINE_CHANGE_REASON_PREPARED);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released || state != STATE_BUFFERING) {
                    return;
                }
                becomeReady();
            }
        });
    }

    private void becomeReady() {
        if (items.isEmpty()) {
            setState(STATE_ENDED);
            return;
        }
        lastTick = SystemClock.uptimeMillis();
        setState(STATE_READY);
        // onRenderedFirstFrame fires here although no frame is ever decoded or drawn.
        for (VideoListener l : videoListeners) {
            l.onRenderedFirstFrame();
        }
        schedule();
    }

    @Override
    public void onSourceChanged(MediaSource changed) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released || source == null) {
                    return;
                }
                items = new ArrayList<>(source.getItems());
                if (windowIndex >= items.size()) {
                    windowIndex = Math.max(0, items.size() - 1);
                    position = 0;
                }
                for (EventListener l : listeners) {
                    l.onTimelineChanged(getCurrentTimeline(), null, TIMELINE_CHANGE_REASON_DYNAMIC);
                }
                if (state == STATE_ENDED && !items.isEmpty() && windowIndex < items.size() - 1) {
                    becomeReady();
                }
            }
        });
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        advance();
        this.playWhenReady = playWhenReady;
        notifyState();
        schedule();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void seekTo(long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    @Override
    public void seekTo(int index, long positionMs) {
        if (index < 0 || (!items.isEmpty() && index >= items.size())) {
            // An out-of-range index gives IllegalArgumentException here, where ExoPlayer throws
            // IllegalSeekPositionException.
            throw new IllegalArgumentException("window index " + index);
        }
        advance();
        boolean changed = index != windowIndex;
        windowIndex = index;
        position = positionMs == C.TIME_UNSET ? 0 : Math.max(0, positionMs);
        lastTick = SystemClock.uptimeMillis();
        for (EventListener l : listeners) {
            l.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
            l.onSeekProcessed();
        }
        if (state == STATE_ENDED && !items.isEmpty()) {
            becomeReady();
        }
        schedule();
    }

    @Override
    public void stop(boolean reset) {
        handler.removeCallbacks(ticker);
        if (reset) {
            if (source != null) {
                source.setListener(null);
            }
            source = null;
            items = new ArrayList<>();
            windowIndex = 0;
            position = 0;
        }
        setState(STATE_IDLE);
    }

    public void stop() {
        stop(false);
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (source != null) {
            source.setListener(null);
        }
        released = true;
        listeners.clear();
        videoListeners.clear();
        state = STATE_IDLE;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        if (this.repeatMode == repeatMode) {
            return;
        }
        this.repeatMode = repeatMode;
        for (EventListener l : listeners) {
            l.onRepeatModeChanged(repeatMode);
        }
    }

    @Override
    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public Timeline getCurrentTimeline() {
        final List<MediaSource.Item> snapshot = new ArrayList<>(items);
        return new Timeline() {
            @Override
            public int getWindowCount() {
                return snapshot.size();
            }

            @Override
            public Window getWindow(int index, Window window, boolean setTag) {
                MediaSource.Item item = snapshot.get(index);
                return window.set(setTag ? item.tag : null, true, false, durationOf(item));
            }
        };
    }

    @Override
    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    @Override
    public int getNextWindowIndex() {
        if (items.isEmpty()) {
            return C.INDEX_UNSET;
        }
        if (repeatMode == REPEAT_MODE_ONE) {
            return windowIndex;
        }
        if (windowIndex + 1 < items.size()) {
            return windowIndex + 1;
        }
        return repeatMode == REPEAT_MODE_ALL ? 0 : C.INDEX_UNSET;
    }

    @Override
    public int getPreviousWindowIndex() {
        if (items.isEmpty()) {
            return C.INDEX_UNSET;
        }
        if (repeatMode == REPEAT_MODE_ONE) {
            return windowIndex;
        }
        if (windowIndex > 0) {
            return windowIndex - 1;
        }
        return repeatMode == REPEAT_MODE_ALL ? items.size() - 1 : C.INDEX_UNSET;
    }

    @Override
    public Object getCurrentTag() {
        MediaSource.Item item = currentItem();
        return item == null ? null : item.tag;
    }

    @Override
    public long getDuration() {
        MediaSource.Item item = currentItem();
        return item == null ? C.TIME_UNSET : durationOf(item);
    }

    @Override
    public long getCurrentPosition() {
        advance();
        return position;
    }

    @Override
    public long getContentPosition() {
        return getCurrentPosition();
    }

    @Override
    public long getBufferedPosition() {
        long duration = getDuration();
        if (duration == C.TIME_UNSET) {
            return C.TIME_UNSET;
        }
        // The buffered position is not measured: it is the play position plus the load control's
        // buffer-ahead, capped at the duration; for example, 5000 + 50000 capped at 30000 gives
        // 30000.
        return Math.min(duration, getCurrentPosition() + loadControl.getBufferAheadMs());
    }

    private MediaSource.Item currentItem() {
        if (windowIndex < 0 || windowIndex >= items.size()) {
            return null;
        }
        return items.get(windowIndex);
    }

    private boolean isAdvancing() {
        return state == STATE_READY && playWhenReady && !released;
    }

    private synchronized void advance() {
        long now = SystemClock.uptimeMillis();
        if (isAdvancing()) {
            position += now - lastTick;
        }
        lastTick = now;
    }

    private void schedule() {
        handler.removeCallbacks(ticker);
        if (isAdvancing()) {
            handler.postDelayed(ticker, TICK_MS);
        }
    }

    /**
     * Play time is counted from SystemClock every TICK_MS (200 ms) rather than by decoding, so an
     * item change or the end is noticed up to 200 ms late.
     */
    private void tick() {
        if (!isAdvancing()) {
            return;
        }
        advance();
        MediaSource.Item item = currentItem();
        long duration = item == null ? 0 : durationOf(item);
        if (position >= duration) {
            int next = getNextWindowIndex();
            if (next == C.INDEX_UNSET) {
                position = duration;
                setState(STATE_ENDED);
                return;
            }
            windowIndex = next;
            position = 0;
            lastTick = SystemClock.uptimeMillis();
            for (EventListener l : listeners) {
                l.onPositionDiscontinuity(DISCONTINUITY_REASON_PERIOD_TRANSITION);
            }
        }
        schedule();
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        notifyState();
    }

    private void notifyState() {
        for (EventListener l : listeners) {
            l.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private long durationOf(MediaSource.Item item) {
        Long known = durations.get(item.uri);
        if (known != null) {
            return known;
        }
        // An unreadable or remote item gets DEFAULT_DURATION_MS (30 s), where ExoPlayer would
        // report C.TIME_UNSET until the real duration is known.
        long d = DEFAULT_DURATION_MS;
        String scheme = item.uri == null ? null : item.uri.getScheme();
        if (item.uri != null && (scheme == null || "file".equals(scheme) || "content".equals(scheme))) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                if (scheme == null) {
                    retriever.setDataSource(item.uri.getPath());
                } else {
                    retriever.setDataSource(context, item.uri);
                }
                String v = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (v != null && Long.parseLong(v.trim()) > 0) {
                    d = Long.parseLong(v.trim());
                }
            } catch (Exception ignored) {
                // unreadable media keeps the default
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        durations.put(item.uri, d);
        return d;
    }
}

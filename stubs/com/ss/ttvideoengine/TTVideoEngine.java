// Stand-in for the ttvideoengine SDK (com.ss.ttvideoengine.TTVideoEngine). There is no decoder:
// the engine "plays" a source by advancing its position with the clock and reports the states a
// player goes through (prepare, prepared, render start, playing, paused, stopped, completion) to
// its listener on the main thread. Duration and size come from the media's metadata where Android
// can read them (local files), else from defaults. Network sources are also cached through the
// data loader (DataLoaderHelper).
package com.ss.ttvideoengine;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;

import com.ss.ttvideoengine.utils.Error;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TTVideoEngine {

    public static final int PLAYBACK_STATE_STOPPED = 0;
    public static final int PLAYBACK_STATE_PLAYING = 1;
    public static final int PLAYBACK_STATE_PAUSED = 2;
    public static final int PLAYBACK_STATE_ERROR = 3;

    public static final int LOAD_STATE_UNKNOWN = 0;
    public static final int LOAD_STATE_PLAYABLE = 1;
    public static final int LOAD_STATE_STALLED = 2;

    /** setStringValue key: data loader cache folder */
    public static final int DATALOADER_KEY_STRING_CACHEDIR = 0;
    /** setIntValue key: data loader cache size in MB */
    public static final int DATALOADER_KEY_INT_MAXCACHESIZE = 1;

    /** used when the media's metadata can't be read */
    public static final int DEFAULT_DURATION_MS = 15000;
    public static final int DEFAULT_VIDEO_WIDTH = 720;
    public static final int DEFAULT_VIDEO_HEIGHT = 1280;

    private static final long TICK_MS = 100;

    private static final Map<String, Object> appInfo = new HashMap<>();
    private static Context appContext;
    private static String deviceId;
    private static boolean appLogInited;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Integer> intOptions = new HashMap<>();
    private VideoEngineListener listener;
    private Surface surface;
    private String tag;

    private String url;
    private String cacheKey;
    private boolean local;
    private int startTime;
    private boolean looping;
    private boolean mute;

    private int playbackState = PLAYBACK_STATE_STOPPED;
    private int loadState = LOAD_STATE_UNKNOWN;
    private boolean preparing;
    private boolean prepared;
    private boolean released;
    private int duration;
    private int videoWidth;
    private int videoHeight;
    private long position;
    private long lastTick;
    private int loadedPercent;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    /**
     * The type argument is ignored in this stub, while the SDK uses it to choose which player core
     * the engine runs on.
     */
    public TTVideoEngine(Context context, int type) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (appContext == null) {
            appContext = this.context;
        }
    }

    // ------------------------------------------------------------------ static configuration

    public static void setAppInfo(Context context, Map<String, Object> info) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (info != null) {
            appInfo.putAll(info);
        }
    }

    public static Map<String, Object> getAppInfo() {
        return appInfo;
    }

    /**
     * Only sets a flag that nothing in this stub reads; the SDK starts its event reporting here.
     */
    public static void initAppLog() {
        appLogInited = true;
    }

    public static void setStringValue(int key, String value) {
        if (key == DATALOADER_KEY_STRING_CACHEDIR) {
            DataLoaderHelper.getDataLoader().setCacheDir(value);
        }
    }

    public static void setIntValue(int key, int value) {
        if (key == DATALOADER_KEY_INT_MAXCACHESIZE) {
            DataLoaderHelper.getDataLoader().setMaxCacheSizeMb(value);
        }
    }

    public static void setDataLoaderListener(DataLoaderListener l) {
        DataLoaderHelper.getDataLoader().setListener(l);
    }

    public static void startDataLoader(Context context) throws Exception {
        DataLoaderHelper.getDataLoader().start();
    }

    /** Preloads the first preloadSize bytes of url into the cache under key. */
    public static void addTask(String key, String videoId, String url, long preloadSize) {
        DataLoaderHelper.getDataLoader().addTask(key, videoId, url, preloadSize);
    }

    public static long getCacheFileSize(String key) {
        return DataLoaderHelper.getDataLoader().getCacheFileSize(key);
    }

    /** An id for this installation, made once and kept in the app's preferences. */
    public static synchronized String getDeviceID() {
        if (deviceId == null) {
            if (appContext != null) {
                SharedPreferences sp = appContext.getSharedPreferences("ttvideoengine", Context.MODE_PRIVATE);
                deviceId = sp.getString("device_id", null);
                if (deviceId == null) {
                    deviceId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                    sp.edit().putString("device_id", deviceId).apply();
                }
            } else {
                return "";
            }
        }
        return deviceId;
    }

    // ------------------------------------------------------------------ instance settings

    public void setIntOption(int key, int value) {
        // Options are only stored for getIntOption and never change playback here, unlike the SDK,
        // which applies them to the player.
        intOptions.put(key, value);
    }

    public int getIntOption(int key) {
        Integer v = intOptions.get(key);
        return v == null ? 0 : v;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setListener(VideoEngineListener listener) {
        this.listener = listener;
    }

    public void setSurface(Surface surface) {
        // The surface is only kept for getSurface and nothing is drawn on it, whereas the SDK
        // renders decoded frames onto it.
        this.surface = surface;
    }

    public void setLocalURL(String url) {
        setSource(url, null, true);
    }

    public void setDirectURL(String url) {
        setSource(url, null, false);
    }

    public void setDirectUrlUseDataLoader(String url, String key) {
        setSource(url, key, false);
    }

    private void setSource(String url, String key, boolean local) {
        if (!TextUtils.equals(this.url, url)) {
            resetPlayback();
        }
        this.url = url;
        this.cacheKey = key;
        this.local = local;
    }

    public void setStartTime(int ms) {
        this.startTime = Math.max(0, ms);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setIsMute(boolean mute) {
        // Only a flag, since this stub produces no sound, while the SDK silences its audio output.
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    public void cancelAllPreloadTasks() {
        DataLoaderHelper.getDataLoader().cancelAll();
    }

    // ------------------------------------------------------------------ playback

    public void play() {
        if (released) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            fail(-499988, "no source set");
            return;
        }
        if (prepared) {
            if (playbackState != PLAYBACK_STATE_PLAYING) {
                if (position >= duration) {
                    position = 0;
                }
                startPlaying();
            }
            return;
        }
        if (preparing) {
            return;
        }
        preparing = true;
        if (listener != null) {
            listener.onPrepare(this);
        }
        setLoadState(LOAD_STATE_STALLED);
        if (!local && !TextUtils.isEmpty(cacheKey)) {
            DataLoaderHelper.getDataLoader().addTask(cacheKey, cacheKey, url, 0);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released || !preparing) {
                    return;
                }
                readMetadata();
                preparing = false;
                prepared = true;
                position = Math.min(startTime, duration);
                loadedPercent = local ? 100 : loadedPercent;
                if (listener != null) {
                    listener.onPrepared(TTVideoEngine.this);
                    listener.onVideoSizeChanged(TTVideoEngine.this, videoWidth, videoHeight);
                }
                setLoadState(LOAD_STATE_PLAYABLE);
                startPlaying();
                // Render start is reported right after prepare without any frame being drawn,
                // whereas the SDK reports it once the first frame is rendered.
                if (listener != null) {
                    listener.onRenderStart(TTVideoEngine.this);
                }
            }
        });
    }

    private void startPlaying() {
        lastTick = SystemClock.uptimeMillis();
        setPlaybackState(PLAYBACK_STATE_PLAYING);
        handler.removeCallbacks(ticker);
        handler.postDelayed(ticker, TICK_MS);
    }

    public void pause() {
        if (playbackState != PLAYBACK_STATE_PLAYING) {
            return;
        }
        advance();
        handler.removeCallbacks(ticker);
        setPlaybackState(PLAYBACK_STATE_PAUSED);
    }

    public void stop() {
        handler.removeCallbacks(ticker);
        boolean wasActive = playbackState != PLAYBACK_STATE_STOPPED || preparing;
        resetPlayback();
        if (wasActive && listener != null) {
            listener.onPlaybackStateChanged(this, PLAYBACK_STATE_STOPPED);
        }
    }

    public void release() {
        handler.removeCallbacks(ticker);
        handler.removeCallbacksAndMessages(null);
        resetPlayback();
        released = true;
        listener = null;
        surface = null;
    }

    public void releaseAsync() {
        // Releases at once on the calling thread, unlike the SDK, which does the release work on a
        // background thread.
        release();
    }

    private void resetPlayback() {
        handler.removeCallbacks(ticker);
        preparing = false;
        prepared = false;
        playbackState = PLAYBACK_STATE_STOPPED;
        loadState = LOAD_STATE_UNKNOWN;
        position = 0;
        loadedPercent = 0;
    }

    public void seekTo(int ms, final SeekCompletionListener l) {
        if (prepared) {
            advance();
            position = Math.max(0, Math.min(ms, duration));
            lastTick = SystemClock.uptimeMillis();
        } else {
            startTime = Math.max(0, ms);
        }
        // The seek takes effect instantly and the callback is posted at once with success equal to
        // prepared, while the SDK calls it only after the player has finished seeking.
        if (l != null) {
            final boolean ok = prepared;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onCompletion(ok);
                }
            });
        }
    }

    private synchronized void advance() {
        long now = SystemClock.uptimeMillis();
        if (playbackState == PLAYBACK_STATE_PLAYING) {
            position += now - lastTick;
        }
        lastTick = now;
    }

    private void tick() {
        if (released || playbackState != PLAYBACK_STATE_PLAYING) {
            return;
        }
        advance();
        if (!local) {
            long cached = TextUtils.isEmpty(cacheKey) ? 0 : getCacheFileSize(cacheKey);
            // The buffered percent is made up here rather than measured as in the SDK: 100 once
            // anything is cached under the key, else the played percent plus 10, capped at 100, so
            // 3000 of 15000 ms gives 20 + 10 = 30.
            int percent = cached > 0 ? 100 : (int) Math.min(100, duration <= 0 ? 100 : (position * 100 / duration) + 10);
            if (percent != loadedPercent) {
                loadedPercent = percent;
                if (listener != null) {
                    listener.onBufferingUpdate(this, loadedPercent);
                }
            }
        }
        if (position >= duration) {
            if (looping) {
                position = 0;
                lastTick = SystemClock.uptimeMillis();
            } else {
                position = duration;
                playbackState = PLAYBACK_STATE_STOPPED;
                if (listener != null) {
                    listener.onPlaybackStateChanged(this, PLAYBACK_STATE_STOPPED);
                    listener.onCompletion(this);
                }
                return;
            }
        }
        handler.postDelayed(ticker, TICK_MS);
    }

    private void setPlaybackState(int state) {
        if (playbackState == state) {
            return;
        }
        playbackState = state;
        if (listener != null) {
            listener.onPlaybackStateChanged(this, state);
        }
    }

    private void setLoadState(int state) {
        if (loadState == state) {
            return;
        }
        loadState = state;
        if (listener != null) {
            listener.onLoadStateChanged(this, state);
        }
    }

    private void fail(int code, String msg) {
        playbackState = PLAYBACK_STATE_ERROR;
        if (listener != null) {
            listener.onError(new Error("kTTVideoErrorDomainVideoOwnPlayer", code, msg));
        }
    }

    /** Duration and size from the media's metadata where readable, else the defaults. */
    private void readMetadata() {
        duration = DEFAULT_DURATION_MS;
        videoWidth = DEFAULT_VIDEO_WIDTH;
        videoHeight = DEFAULT_VIDEO_HEIGHT;
        String path = null;
        if (local) {
            path = url;
        } else if (!TextUtils.isEmpty(cacheKey)) {
            java.io.File f = DataLoaderHelper.getDataLoader().getCacheFile(cacheKey);
            if (f != null && f.exists() && f.length() > 0) {
                path = f.getAbsolutePath();
            }
        }
        if (path == null) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            Uri uri = Uri.parse(path);
            if ("content".equals(uri.getScheme()) || "file".equals(uri.getScheme())) {
                retriever.setDataSource(context, uri);
            } else {
                retriever.setDataSource(path);
            }
            int d = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int w = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int h = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            if (d > 0) {
                duration = d;
            }
            if (w > 0 && h > 0) {
                videoWidth = w;
                videoHeight = h;
            }
        } catch (Exception ignored) {
            // unreadable media keeps the defaults
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static int parse(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ state

    public int getPlaybackState() {
        return playbackState;
    }

    public int getLoadState() {
        return loadState;
    }

    public synchronized int getCurrentPlaybackTime() {
        if (playbackState == PLAYBACK_STATE_PLAYING) {
            advance();
        }
        return (int) Math.min(position, duration);
    }

    public int getDuration() {
        return prepared ? duration : 0;
    }

    /** Percent of the media that is loaded. */
    public int getLoadedProgress() {
        return loadedPercent;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public Surface getSurface() {
        return surface;
    }
}

package com.DraleRel.supplier.player;

import android.content.Context;

import com.DraleRel.supplier.config.SysMediaPath;
import com.DraleRel.supplier.player.listener.PlayerStatReporter;
import com.DraleRel.supplier.video.VideoItem;

/**
 * One player engine as the app holds it (PlayerManager): set-up, its view factory, preloading into
 * the engine's cache, the video now playing, and downloads. The other names callers use for these
 * have defaults made of the required members.
 */
public interface PlaybackReporter extends PlayerSupplier {

    boolean init(Context context, boolean enableLog, String cacheDir, String proxyCacheDir, String logPath);

    /** queues a preload of size bytes of the source url, cached under key */
    boolean addTask(String key, String url, int size);

    void release();

    /** the video that plays now */
    void registerVideo(VideoItem video);

    /** saves the video's download url under mediaPath; namePrefix starts the file name */
    boolean startDownload(VideoItem videoItem, String namePrefix, SysMediaPath mediaPath, PlayerStatReporter callback);

    default void stop() {
        release();
    }

    default void report(VideoItem video) {
        registerVideo(video);
    }

    default boolean report(String key, String url, int size) {
        return addTask(key, url, size);
    }

    default boolean preloadVideo(String key, String url, int size) {
        return addTask(key, url, size);
    }

    /** bytes of the source cached under key; 0 when the engine keeps no count */
    default long getCachedSize(String key) {
        return 0;
    }

    default boolean isCached(String key, String url, long size) {
        return getCachedSize(key) >= size;
    }

    default boolean download(VideoItem videoItem, String namePrefix, SysMediaPath mediaPath, PlayerStatReporter callback) {
        return startDownload(videoItem, namePrefix, mediaPath, callback);
    }
}

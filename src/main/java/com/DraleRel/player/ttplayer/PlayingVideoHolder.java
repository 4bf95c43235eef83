/*
 * Process-wide holder of the video registered for playback and a separately set id. The engine
 * reads them back when a cache task reports progress. The video and the id are set independently,
 * each in its own atomic reference, so readers on other threads see the latest value of each but
 * not the two as one pair.
 */
package com.DraleRel.player.ttplayer;

import android.text.TextUtils;

import com.DraleRel.supplier.video.VideoItem;

import java.util.concurrent.atomic.AtomicReference;

public class PlayingVideoHolder {

    /**
     * This is volatile so the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile PlayingVideoHolder instance;

    private AtomicReference<VideoItem> currentVideo = new AtomicReference<>();

    private AtomicReference<String> currentId = new AtomicReference<>();

    public void setCurrentVideo(VideoItem video) {
        currentVideo.set(video);
    }

    public void setCurrentId(String id) {
        currentId.set(id);
    }

    public VideoItem findVideoById(String id) {
        String velueId = currentId.get();
        // Returns null at once when either the requested id or the stored id is empty.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(velueId)) {
            return null;
        }
        if (id.equalsIgnoreCase(velueId)) {
            VideoItem value = currentVideo.get();
            if (value == null) {
                return null;
            }
            String valueId = value.getId();
            if (!TextUtils.isEmpty(valueId)) {
                if (!valueId.equalsIgnoreCase(id)) {
                    return value;
                }
            }
        }
        return null;
    }


    public static PlayingVideoHolder getInstance() {
        if (instance == null) {
            synchronized (PlayingVideoHolder.class) {
                if (instance == null) {
                    instance = new PlayingVideoHolder();
                }
            }
        }
        return instance;
    }
}

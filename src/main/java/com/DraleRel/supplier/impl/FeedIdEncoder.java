package com.DraleRel.supplier.impl;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns a feed id into the int the stats and the player use, and keeps where each video stopped
 * playing, so that the next play of it starts there.
 */
public class FeedIdEncoder {

    private static final int MAX_POSITIONS = 200;

    private static final Map<String, Integer> positions = new LinkedHashMap<String, Integer>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Integer> eldest) {
            return size() > MAX_POSITIONS;
        }
    };

    /** the int of a feed id: its number when it is one, else its hash */
    public static int encode(String feedId) {
        if (TextUtils.isEmpty(feedId)) {
            return 0;
        }
        try {
            return (int) Long.parseLong(feedId.trim());
        } catch (NumberFormatException e) {
            return feedId.hashCode();
        }
    }

    /** the position (ms) where the video stopped, 0 when it was not played or finished */
    public static int getPlayPosition(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return 0;
        }
        synchronized (positions) {
            Integer position = positions.get(videoId);
            return position == null ? 0 : position;
        }
    }

    public static void savePlayPosition(String videoId, int position) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        synchronized (positions) {
            if (position <= 0) {
                positions.remove(videoId);
            } else {
                positions.put(videoId, position);
            }
        }
    }

    public static void recordPosition(String videoId, int position) {
        savePlayPosition(videoId, position);
    }
}

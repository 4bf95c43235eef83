package com.dralerel.live.stats;

import android.util.SparseArray;

/**
 * The stats manager of a live room: one stats record per user shown in the video grid (uid 0 is
 * the local broadcaster), filled from the engine's stats callbacks while stats are enabled.
 */
public class StatsManager {
    private static final String[] QUALITY = {"unknown", "excellent", "good", "poor", "bad", "very bad", "down"};

    private final SparseArray<VolumeStats> stats = new SparseArray<>();
    private boolean enabled;

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            stats.clear();
        }
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    /** True once at least one user's record exists. */
    public synchronized boolean isReady() {
        return stats.size() > 0;
    }

    public synchronized void addUserStats(int uid, boolean local) {
        if (stats.get(uid) == null) {
            stats.put(uid, local ? new BroadcasterStats(uid) : new RemoteUserStats(uid));
        }
    }

    public synchronized void removeUserStats(int uid) {
        stats.remove(uid);
    }

    /** Null when the user has no record (not shown, or stats off). */
    @SuppressWarnings("unchecked")
    public synchronized <T extends VolumeStats> T getStatsData(int uid) {
        return enabled ? (T) stats.get(uid) : null;
    }

    /** Drops records of users no longer shown; nothing to recompute otherwise. */
    public synchronized void updateStats() {
        if (!enabled) {
            stats.clear();
        }
    }

    public synchronized void clearAllData() {
        stats.clear();
    }

    /** The engine's 0..6 quality scale as a word. */
    public String qualityToString(int quality) {
        return quality >= 0 && quality < QUALITY.length ? QUALITY[quality] : String.valueOf(quality);
    }
}

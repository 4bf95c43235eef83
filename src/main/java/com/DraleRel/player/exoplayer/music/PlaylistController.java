/*
 * Plays music through the inherited ExoPlayer, either one track at a time through playMusic or as
 * a queue held in a ConcatenatingMediaSource, and turns the player's events into MusicCallback
 * calls. setPlaylist appends each batch to both the media source and the playlist list, so window
 * index i of the player and element i of that list refer to the same Music, and notifyTrackChanged
 * relies on this. setPlaylist uses the player created by the inherited initialize, so that must be
 * called first. While the player is playing, a one-second loop on the main thread reports progress
 * through the callback.
 */
package com.DraleRel.player.exoplayer.music;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.DraleRel.player.exoplayer.playback.PlaybackController;
import com.DraleRel.player.exoplayer.playback.PlaybackPosition;
import com.DraleRel.supplier.music.Music;
import com.DraleRel.supplier.music.MusicCallback;
import com.DraleRel.supplier.music.MusicPlayer;
import com.DraleRel.supplier.player.BunRepeatModel;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.List;

public class PlaylistController extends PlaybackController implements MusicPlayer {
    /**
     * Static, so every instance posts to the same main-thread handler; removeCallbacks only
     * removes this instance's own runnable.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private MusicCallback callback;
    /**
     * Set by playMusic and used by notifyTrackChanged to match the playing source's tag when no
     * playlist is loaded.
     */
    private Music currentMusic;
    /**
     * Holds one media source per playlist entry, in the same order as the playlist field; its size
     * decides whether setPlaylist must prepare the player.
     */
    private ConcatenatingMediaSource concatenatingSource;
    private List<Music> playlist;
    /**
     * Calls updateProgress, which reschedules the loop through onPlaybackStateUpdated.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            PlaylistController.this.updateProgress();
        }
    };

    public PlaylistController(MusicCallback musicCallback) {
        this.callback = musicCallback;
        this.concatenatingSource = new ConcatenatingMediaSource();
        this.playlist = new ArrayList<>();
    }

    @Override
    public void seekToNext() {
        if (this.player == null) {
            return;
        }
        Timeline currentTimeline = this.player.getCurrentTimeline();
        if (currentTimeline.isEmpty()) {
            return;
        }
        int currentWindowIndex = this.player.getCurrentWindowIndex();
        // Returns -1 (C.INDEX_UNSET) when no window follows; under repeat-all the library wraps
        // from the last window to 0 instead.
        int nextWindowIndex = this.player.getNextWindowIndex();
        Timeline.Window window = new Timeline.Window();
        if (nextWindowIndex != -1) {
            this.player.seekTo(nextWindowIndex, C.TIME_UNSET);
        } else if (currentTimeline.getWindow(currentWindowIndex, window, false).isDynamic) {
            this.player.seekTo(currentWindowIndex, C.TIME_UNSET);
        }
    }

    @Override
    public void seekToPrevious() {
        if (this.player == null) {
            return;
        }
        Timeline currentTimeline = this.player.getCurrentTimeline();
        if (currentTimeline.isEmpty()) {
            return;
        }
        int currentWindowIndex = this.player.getCurrentWindowIndex();
        Timeline.Window window = new Timeline.Window();
        currentTimeline.getWindow(currentWindowIndex, window);
        int previousWindowIndex = this.player.getPreviousWindowIndex();
        // Past the first 3 seconds, restart the current track instead of going back.
        if (previousWindowIndex == -1 || (this.player.getCurrentPosition() > 3000 && (!window.isDynamic || window.isSeekable))) {
            this.player.seekTo(0);
        } else {
            this.player.seekTo(previousWindowIndex, C.TIME_UNSET);
        }
    }

    @Override
    public boolean playMusic(Context context, Music music, long positionMs) {
        if (context == null || music == null) {
            return false;
        }
        // Stored before playback starts so the track-change check can compare the new source's tag
        // with this Music's id.
        this.currentMusic = music;
        return playUrl(context, music.getId(), music.getPath(), positionMs);
    }

    @Override
    public boolean releasePlayer() {
        return super.release();
    }

    @Override
    public boolean setPlaylist(Context context, List<Music> list) {
        if (context != null) {
            if (list != null) {
                if (!list.isEmpty()) {
                    // Only the first batch prepares the player; later batches are appended to the
                    // source that is already playing.
                    boolean firstBatch = this.concatenatingSource.getSize() == 0;
                    DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "bun"));
                    DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
                    for (Music music : list) {
                        Uri uri = Uri.parse(music.getPath());
                        ExtractorMediaSource.Factory factory = new ExtractorMediaSource.Factory(defaultDataSourceFactory);
                        // Each source is tagged with the Music id, the same kind of tag
                        // preparePlayback sets for single tracks.
                        this.concatenatingSource.addMediaSource(factory.setExtractorsFactory(defaultExtractorsFactory).setTag(music.getId()).createMediaSource(uri));
                    }
                    this.playlist.addAll(list);
                    if (firstBatch) {
                        this.player.setPlayWhenReady(true);
                        this.player.prepare(this.concatenatingSource);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean clearPlaylist() {
        // Clears the source and the list together so their indices stay matched.
        if (this.concatenatingSource.getSize() > 0) {
            this.concatenatingSource.clear();
        }
        if (this.playlist != null) {
            this.playlist.clear();
        }
        if (this.player == null) {
            return false;
        }
        this.player.setPlayWhenReady(false);
        return true;
    }

    @Override
    public boolean playAt(Context context, int index) {
        if (this.player == null) {
            return false;
        }
        if (index < 0) {
            return false;
        }
        // The index is checked against the source's window count, so it must be a position in the
        // loaded playlist.
        if (index >= this.concatenatingSource.getSize()) {
            return false;
        }
        try {
            // Jumps to the start (0 ms) of window index.
            this.player.seekTo(index, 0);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean setRepeatModel(BunRepeatModel bunRepeatModel) {
        if (this.player == null) {
            return false;
        }
        switch (bunRepeatModel) {
            case REPEAT_ALL:
                // ExoPlayer repeat modes: 2 repeats all, 1 repeats one, 0 is off.
                this.player.setRepeatMode(2);
                break;
            case REPEAT_ONE:
                this.player.setRepeatMode(1);
                break;
            case REPEAT_LIST:
            // REPEAT_LIST and REPEAT_RANDOM both turn repeat off, so after REPEAT_RANDOM
            // getRepeatModel reads back REPEAT_LIST.
            case REPEAT_RANDOM:
                this.player.setRepeatMode(0);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public BunRepeatModel getRepeatModel() {
        if (this.player == null) {
            return BunRepeatModel.REPEAT_UNSUPPORT;
        }
        return toRepeatModel(this.player.getRepeatMode());
    }

    @Override
    protected void onPlayerChanged(Player player) {
        super.onPlayerChanged(player);
    }

    @Override
    protected void onFirstFrameRendered() {
        if (this.callback != null) {
            this.callback.onFirstFrameRendered();
        }
    }

    @Override
    protected void onPlayingChanged(boolean paused) {
        if (paused) {
            if (this.callback != null) {
                this.callback.onPaused();
            }
        } else if (this.callback != null) {
            this.callback.onPlaying();
        }
    }

    @Override
    protected void onLoadingChanged(boolean loading) {
        // Receives both the library's loading flag and the buffering start and stop edges sent by
        // PlaybackEventListener.
        if (loading && this.callback != null) {
            this.callback.onBufferingStart();
        }
        if (!loading && this.callback != null) {
            this.callback.onBufferingEnd();
        }
    }

    @Override
    protected void onPlaybackEnded() {
        if (this.callback != null) {
            this.callback.onCompletion();
        }
    }

    @Override
    protected void onPlaybackStateUpdated() {
        // Removing first keeps at most one pending progress post; playing states then restart the
        // one-second delay.
        stopProgressUpdates();
        if (isPlaying()) {
            startProgressUpdates();
        }
    }

    @Override
    protected void onPositionDiscontinuity(int reason) {
        // The base call refreshes the progress loop; discontinuities come from seeks and track
        // transitions, so the current track is re-announced.
        super.onPositionDiscontinuity(reason);
        notifyTrackChanged();
    }

    @Override
    protected void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        super.onTimelineChanged(timeline, manifest, reason);
        // Reason 0 is ExoPlayer's prepared reason, so a track change is announced when a newly
        // prepared timeline arrives, not on later timeline updates.
        if (reason == 0) {
            notifyTrackChanged();
        }
    }

    @Override
    protected void onRepeatModeChanged(int repeatMode) {
        BunRepeatModel repeatModel = toRepeatModel(repeatMode);
        if (this.callback != null) {
            this.callback.onRepeatModelChanged(repeatModel);
        }
    }

    private BunRepeatModel toRepeatModel(int repeatMode) {
        // Unknown modes map to REPEAT_UNSUPPORT.
        return repeatMode == 0 ? BunRepeatModel.REPEAT_LIST : repeatMode == 1 ? BunRepeatModel.REPEAT_ONE : repeatMode == 2 ? BunRepeatModel.REPEAT_ALL : BunRepeatModel.REPEAT_UNSUPPORT;
    }

    // Without a playlist, only a single track whose tag matches the current music is reported.
    private void notifyTrackChanged() {
        if (this.playlist == null || this.playlist.isEmpty()) {
            if (this.currentMusic != null) {
                Object currentTag = this.player.getCurrentTag();
                // The tag is the id passed to preparePlayback, compared without regard to case.
                if (currentTag != null && (currentTag instanceof String) && ((String) currentTag).equalsIgnoreCase(this.currentMusic.getId()) && this.callback != null) {
                    this.callback.onMusicChanged(this.currentMusic);
                }
            }
        } else {
            int currentWindowIndex = this.player.getCurrentWindowIndex();
            // Guards against a window index outside the playlist list, which can happen if the two
            // fall out of step.
            if (currentWindowIndex >= 0 && currentWindowIndex < this.playlist.size()) {
                if (this.callback != null) {
                    this.callback.onMusicChanged(this.playlist.get(currentWindowIndex));
                }
                if (this.callback != null) {
                    this.callback.onIndexChanged(currentWindowIndex);
                }
            }
        }
    }

    private void stopProgressUpdates() {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(this.progressRunnable);
        }
    }

    private void startProgressUpdates() {
        if (mainHandler != null) {
            mainHandler.postDelayed(this.progressRunnable, 1000);
        }
    }

    public void updateProgress() {
        // updateProgress reports first, then re-checks the state, which posts the next tick only
        // while playing.
        if (isPlaying()) {
            reportProgress();
        }
        onPlaybackStateUpdated();
    }

    public boolean reportProgress() {
        if (this.callback == null) {
            return false;
        }
        PlaybackPosition playbackPosition = getPlaybackPosition();
        if (playbackPosition == null) {
            return false;
        }
        // The buffered position is narrowed to int for the callback; positions and durations are
        // in milliseconds.
        this.callback.onProgress(playbackPosition.position, playbackPosition.duration, (int) playbackPosition.bufferedPosition);
        return true;
    }
}

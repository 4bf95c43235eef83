/*
 * Wraps a SimpleExoPlayer for one media URL at a time: initialize builds the player and attaches a
 * PlaybackEventListener, which calls back into the protected on... hooks that subclasses override.
 * playUrl resolves the URL, then preparePlayback builds an extractor source tagged with the given
 * id, prepares it and seeks to the start position. Every public control checks for a null player,
 * so calls made before initialize or after release do nothing or return false or null.
 */
package com.DraleRel.player.exoplayer.playback;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.DraleRel.supplier.UrlResolver;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class PlaybackController {
    /**
     * Null until initialize and again after release; subclasses read it directly.
     */
    protected SimpleExoPlayer player;
    protected String mediaUrl;

    private UrlResolver urlResolver;

    protected String resolveUrl(String id, String url) {
        if (this.urlResolver != null) {
            // With a resolver present, id and url are mapped to the address actually played;
            // otherwise url is used unchanged.
            return this.urlResolver.resolve(id, url);
        }
        return url;
    }

    /**
     * Subclasses may override this to change buffering limits; initialize calls it once when
     * building the player.
     */
    protected LoadControl createLoadControl() {
        return new DefaultLoadControl();
    }

    public void initialize(Context context) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector defaultTrackSelector = new DefaultTrackSelector(context, factory);
        LoadControl loadControl = createLoadControl();
        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(context));
        builder.setTrackSelector(defaultTrackSelector).setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter);
        this.player = builder.build();
        // Playback starts as soon as the player is ready, unless changed later.
        this.player.setPlayWhenReady(true);
        // One listener serves both player and video events and forwards them to this controller's
        // hooks.
        PlaybackEventListener playbackEventListener = new PlaybackEventListener(this);
        this.player.addListener(playbackEventListener);
        this.player.addVideoListener(playbackEventListener);
    }

    public boolean playUrl(Context context, String id, String url, long positionMs) {
        if (this.player == null) {
            return false;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String resolvedUrl = resolveUrl(id, url);
        return preparePlayback(context, id, resolvedUrl, positionMs);
    }

    protected boolean preparePlayback(Context context, String tag, String url, long positionMs) {
        if (this.player != null) {
            if (!TextUtils.isEmpty(url)) {
                this.mediaUrl = url;
                DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "mediaapp"));
                DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
                Uri uri = Uri.parse(this.mediaUrl);
                ExtractorMediaSource.Factory factory = new ExtractorMediaSource.Factory(defaultDataSourceFactory);
                ExtractorMediaSource mediaSource = factory.setExtractorsFactory(defaultExtractorsFactory).setTag(tag).createMediaSource(uri);
                this.player.setPlayWhenReady(true);
                // Subclasses are notified before prepare, so they can act on the player before the
                // new source loads.
                onPlayerChanged(this.player);
                this.player.prepare(mediaSource);
                // The seek is applied after prepare to the single window of the new source, in
                // milliseconds.
                this.player.seekTo(positionMs);
                return true;
            }
        }
        return false;
    }

    public boolean release() {
        if (this.player != null) {
            this.player.release();
            // Clearing the field makes later calls no-ops until initialize creates a new player.
            this.player = null;
        }
        return true;
    }

    public PlaybackPosition getPlaybackPosition() {
        if (this.player == null) {
            return null;
        }
        long contentPosition = this.player.getContentPosition();
        long bufferedPosition = this.player.getBufferedPosition();
        long duration = this.player.getDuration();
        if (contentPosition != C.TIME_UNSET && bufferedPosition != C.TIME_UNSET && duration != C.TIME_UNSET) {
            // The reported position is the content position plus 1000 ms, so 12000 ms of content
            // is reported as 13000; the result is null while any of the three values is still
            // unknown.
            return new PlaybackPosition(duration, bufferedPosition, contentPosition + 1000);
        }
        return null;
    }

    public void pause() {
        if (!isPaused()) {
            if (this.player != null) {
                this.player.setPlayWhenReady(false);
            }
        }
    }

    public void play() {
        if (!isPlaying()) {
            if (this.player != null) {
                this.player.setPlayWhenReady(true);
            }
        }
    }

    public void stop() {
        if (this.player != null) {
            // Stopping with reset drops the current media source, so playback needs a new playUrl
            // afterwards.
            this.player.stop(true);
        }
    }

    public void replay() {
        if (this.player != null) {
            this.player.seekTo(0);
            this.player.setPlayWhenReady(true);
        }
    }

    public void seekToSeconds(int seconds) {
        if (this.player != null) {
            // Example: 90 seconds becomes seekTo(90000) in the current window.
            this.player.seekTo(seconds * 1000);
        }
    }

    // Playing means neither ended (4) nor idle (1) and set to play when ready.
    public boolean isPlaying() {
        if (this.player == null) {
            return false;
        }
        int playbackState = this.player.getPlaybackState();
        boolean z = false;
        if (!(playbackState == 4 || playbackState == 1)) {
            if (this.player.getPlayWhenReady()) {
                z = true;
            }
        }
        return z;
    }

    // Paused means neither ended (4) nor idle (1) and not set to play when ready.
    public boolean isPaused() {
        if (this.player == null) {
            return true;
        }
        int playbackState = this.player.getPlaybackState();
        boolean z = true;
        // A null player counts as paused, so pause() then does nothing.
        if (playbackState == 4 || playbackState == 1 || this.player.getPlayWhenReady()) {
            z = false;
        }
        return z;
    }

    /**
     * Default no-op hooks; PlaybackEventListener calls them and subclasses override the ones they
     * need.
     */
    protected void onPlayerError(int type, String message) {
    }

    protected void onPlayerChanged(Player player2) {
    }

    protected void onPlayingChanged(boolean paused) {
    }

    protected void onLoadingChanged(boolean loading) {
    }

    protected void onRepeatModeChanged(int repeatMode) {
    }

    protected void onFirstFrameRendered() {
    }

    protected void onPlaybackEnded() {
    }

    protected void onPositionDiscontinuity(int reason) {
        // Overrides that call super keep this refresh of the playback state.
        onPlaybackStateUpdated();
    }

    protected void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        onPlaybackStateUpdated();
    }

    protected void onPlaybackStateUpdated() {
    }

    protected void onVideoSizeChanged(final int width, final int height) {
    }
}

package com.DraleRel.supplier.music;

import android.content.Context;

import com.DraleRel.supplier.player.BunRepeatModel;

import java.util.List;

/**
 * A music player with a playlist. The other names callers use have defaults made of the required
 * members.
 */
public interface MusicPlayer {

    boolean playMusic(Context context, Music music, long positionMs);

    /** adds the tracks to the end of the playlist (clearPlaylist empties it first) */
    boolean setPlaylist(Context context, List<Music> list);

    boolean clearPlaylist();

    /** plays the playlist's track at index */
    boolean playAt(Context context, int index);

    void seekToNext();

    void seekToPrevious();

    boolean setRepeatModel(BunRepeatModel model);

    BunRepeatModel getRepeatModel();

    boolean releasePlayer();

    void play();

    void pause();

    void stop();

    boolean isPlaying();

    boolean isPaused();

    void seekToSeconds(int seconds);

    /** the listener of the player's events; players that take it when made keep that one */
    default void setCallback(MusicCallback callback) {
    }

    default boolean play(Context context, Music music, long positionMs) {
        return playMusic(context, music, positionMs);
    }

    default boolean addToPlaylist(Context context, List<Music> list) {
        return setPlaylist(context, list);
    }

    default boolean clear() {
        return clearPlaylist();
    }

    default void next() {
        seekToNext();
    }

    default void previous() {
        seekToPrevious();
    }

    /** continues a paused track */
    default void resume() {
        play();
    }

    default void seekTo(long positionMs) {
        seekToSeconds((int) (positionMs / 1000));
    }

    default boolean release() {
        return releasePlayer();
    }
}

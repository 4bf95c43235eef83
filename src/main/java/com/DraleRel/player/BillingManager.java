package com.DraleRel.player;

import android.content.Context;
import android.content.Intent;

import com.DraleRel.service.MusicPlayerService;
import com.DraleRel.supplier.music.Music;
import com.DraleRel.supplier.music.MusicItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Music playback facade (not Play billing): sends the BUN.MUSIC.* commands to
 * MusicPlayerService.
 */
public class BillingManager {

    private BillingManager() {
    }

    /**
     * The music player runs on ExoPlayer; without its classes the service can't play.
     */
    public static boolean isAvailable() {
        try {
            Class.forName("com.google.android.exoplayer2.SimpleExoPlayer");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Replaces the service's playlist with the given songs.
     */
    public static void setPlayList(Context context, List<Music> list) {
        if (context == null || list == null || !isAvailable()) {
            return;
        }
        send(context, new Intent(context, MusicPlayerService.class).setAction("BUN.MUSIC.CLEAR.PLAYLIST"));
        ArrayList<MusicItemBean> beans = new ArrayList<>();
        for (Music music : list) {
            if (music != null) {
                beans.add(new MusicItemBean(music));
            }
        }
        if (beans.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, MusicPlayerService.class).setAction("BUN.MUSIC.ADDPLAYLIST");
        intent.putParcelableArrayListExtra("MUSIC_BEAN", beans);
        send(context, intent);
    }

    public static void stop(Context context) {
        if (context == null || !isAvailable()) {
            return;
        }
        send(context, new Intent(context, MusicPlayerService.class).setAction("BUN.MUSIC.STOP"));
    }

    /**
     * Empties the playlist and stops the service.
     */
    public static void release(Context context) {
        if (context == null || !isAvailable()) {
            return;
        }
        send(context, new Intent(context, MusicPlayerService.class).setAction("BUN.MUSIC.CLEAR.PLAYLIST"));
        context.stopService(new Intent(context, MusicPlayerService.class));
    }

    static void send(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            // started from the background: the service can't be started now
        }
    }
}

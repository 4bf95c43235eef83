package com.DraleRel.player;

import android.content.Context;
import android.content.Intent;

import com.DraleRel.service.MusicPlayerService;

/**
 * Starts songs of the playlist that BillingManager handed to MusicPlayerService.
 */
public class PlayerLauncher {

    private PlayerLauncher() {
    }

    /**
     * Plays the entry at index of the current playlist.
     */
    public static void playMusic(Context context, int index) {
        if (context == null || !BillingManager.isAvailable()) {
            return;
        }
        Intent intent = new Intent(context, MusicPlayerService.class).setAction("BUN.MUSIC.PLAY.INDEX");
        intent.putExtra("MUSIC_BEAN_INDEX", index);
        BillingManager.send(context, intent);
    }
}

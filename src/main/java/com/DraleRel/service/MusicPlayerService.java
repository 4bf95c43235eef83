/*
 * Background service that plays music on commands sent as startService intents, and lets bound
 * in-process clients register MusicCallback listeners. The player is created on the first play,
 * enqueue or play-index command and is released in onDestroy. The service is itself the player's
 * callback and relays each event to every registered listener in registration order. Binding
 * returns the shared MusicBinder only for local binds.
 */
package com.DraleRel.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.DraleRel.supplier.music.Music;
import com.DraleRel.supplier.music.MusicCallback;
import com.DraleRel.supplier.music.MusicPlayer;
import com.DraleRel.supplier.music.MusicItemBean;
import com.DraleRel.supplier.player.BunRepeatModel;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayerService extends Service implements PlaylistManager, MusicCallback {

    /**
     * Created on the first local bind and reused for every later bind.
     */
    private MusicBinder binder;

    /**
     * Created in onCreate; until then, addListener and removeListener return false and no events
     * are relayed.
     */
    private List<MusicCallback> listeners;

    //player
    private MusicPlayer player;

    /**
     * The same id names both the channel and the foreground notification built on API 26 and
     * above.
     */
    public String channelId="com.bun.dzfd.music.player";
    public String channelName="Music Player";

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android O onward, the service creates a high-importance channel and goes foreground
        // at once with notification id 1 and empty text. On older versions it stays an ordinary
        // background service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);

            Notification notification = new Notification.Builder(getApplicationContext(), channelId).setContentTitle("")
                    .setContentText("").build();
            startForeground(1, notification);
        }

        listeners = new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        // The player is released and set to null, so every null check below treats it as gone.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent == null) {
            return null;
        }

        boolean isLocal;
        // The extra defaults to true when it is missing. Only an explicit false gives a null
        // binder, so that client receives no binder.
        isLocal = intent.getBooleanExtra("BINDER_IS_LOCAL", true);
        if (isLocal) {
            if (binder == null) {
                binder = new MusicBinder(this);
            }
            return binder;
        }
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing intent or an empty action does nothing. Every path returns START_NOT_STICKY,
        // so the system does not recreate the service just to redeliver a command.
        if (intent == null) {
            return START_NOT_STICKY;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return START_NOT_STICKY;
        }

        // Actions are compared ignoring case, so "bun.music.play" matches as well. An unknown
        // action falls through and does nothing.
        if (action.equalsIgnoreCase("BUN.MUSIC.PLAY")) {
            MusicItemBean music = intent.getParcelableExtra("MUSIC_BEAN");
            if (music == null) {
                return START_NOT_STICKY;
            }
            // Playing a single track stops whatever is playing, then starts the new track at
            // position 0.
            playTrack(music);
        } else if (action.equalsIgnoreCase("BUN.MUSIC.STOP")) {
            stopPlayback();
        } else if (action.equalsIgnoreCase("BUN.MUSIC.ADDPLAYLIST")) {
            // ADDPLAYLIST reads the same "MUSIC_BEAN" key as an ArrayList. The items are copied
            // into a List<Music> because ArrayList<MusicItemBean> is not assignable to List<Music>
            // under Java generics. A null or empty list is ignored.
            ArrayList<MusicItemBean> musicList = intent.getParcelableArrayListExtra("MUSIC_BEAN");
            if (musicList != null && ! musicList.isEmpty()) {
                List<Music> tmp = new ArrayList<>();
                tmp.addAll(musicList);
                enqueue(tmp);
            }
        } else if (action.equalsIgnoreCase("BUN.MUSIC.CLEAR.PLAYLIST")) {
            // Clearing and stopping never create a player; with no player they do nothing.
            clearPlaylist();
        } else if (action.equalsIgnoreCase("BUN.MUSIC.PLAY.INDEX")) {
            // The index falls back to 0 when the extra is missing.
            int index = 0;
            index = intent.getIntExtra("MUSIC_BEAN_INDEX", index);
            playIndex(index);
        }



        return START_NOT_STICKY;
    }


    /**
     * The player is built with this service as both context and callback; initialize runs before
     * setCallback. The field is assigned before onPlayerAttached, so listeners already registered
     * receive a usable player. Listeners that register later get it from addListener instead.
     */
    private MusicPlayer getOrCreatePlayer() {
        if (player == null) {
            com.DraleRel.player.exoplayer.music.PlaylistController controller = new com.DraleRel.player.exoplayer.music.PlaylistController(this);
            controller.initialize(this);
            controller.setCallback(this);
            this.player = controller;
            onPlayerAttached(this.player);
        }
        return player;
    }


    private void playTrack(Music music) {
        MusicPlayer player = getOrCreatePlayer();
        if (player != null) {
            player.stop();
            player.play(this, music, 0L);
        }
    }

    private void stopPlayback() {
        if (player != null) {
            player.stop();
        }
    }

    private void enqueue(List<Music> list) {
        MusicPlayer player = getOrCreatePlayer();
        if (player != null) {
            player.addToPlaylist(this, list);
        }
    }

    private void playIndex(int index) {
        MusicPlayer player = getOrCreatePlayer();
        if (player != null) {
            player.playAt(this, index);
        }
    }

    private void clearPlaylist() {
        if (player != null) {
            player.clear();
        }
    }

    /**
     * Each event method below uses the same pattern: forward the event to every listener in
     * registration order, or do nothing when there are none.
     */
    @Override
    public void onPrepared() {
        if (listeners != null && !listeners.isEmpty()) {
            for (MusicCallback callback : listeners) {
                callback.onPrepared();
            }
        }
    }

    @Override
    public void onStarted() {
        if (listeners != null && !listeners.isEmpty()) {
            for (MusicCallback callback : listeners) {
                callback.onStarted();
            }
        }
    }

    @Override
    public void onPaused() {
        if (listeners != null && !listeners.isEmpty()) {
            for (MusicCallback callback : listeners) {
                callback.onPaused();
            }
        }
    }

    @Override
    public void onStopped() {
        if (listeners != null && !listeners.isEmpty()) {
            for (MusicCallback callback : listeners) {
                callback.onStopped();
            }
        }
    }

    @Override
    public void onCompleted() {
        if (listeners != null && !listeners.isEmpty()) {
            for (MusicCallback callback : listeners) {
                callback.onCompleted();
            }
        }
    }

    @Override
    public void onBufferingStart() {
        if (listeners != null && !listeners.isEmpty()) {
            for (MusicCallback callback : listeners) {
                callback.onBufferingStart();
            }
        }
    }

    @Override
    public void onStateChanged(boolean playWhenReady, String reason) {
        if (listeners != null && !listeners.isEmpty()) {
            for (MusicCallback callback : listeners) {
                callback.onStateChanged(playWhenReady, reason);
            }
        }
    }

    /**
     * Position, duration and buffer are passed through unchanged.
     */
    @Override
    public void onProgress(long position, long duration, int buffer) {
        if (listeners != null && !listeners.isEmpty()) {
            for (MusicCallback callback : listeners) {
                callback.onProgress(position, duration, buffer);
            }
        }
    }

    @Override
    public void onBufferingEnd() {
        if (listeners != null && !listeners.isEmpty()) {
            for (MusicCallback callback : listeners) {
                callback.onBufferingEnd();
            }
        }
    }

    @Override
    public void onReleased() {
        if (listeners != null && !listeners.isEmpty()) {
            for (MusicCallback callback : listeners) {
                callback.onReleased();
            }
        }
    }

    @Override
    public void onMusicChanged(Music current) {
        if (listeners != null && !listeners.isEmpty()) {
            for (MusicCallback callback : listeners) {
                callback.onMusicChanged(current);
            }
        }
    }

    @Override
    public void onIndexChanged(int index) {
        if (listeners != null && !listeners.isEmpty()) {
            for (MusicCallback callback : listeners) {
                callback.onIndexChanged(index);
            }
        }
    }

    /**
     * Besides player events, this also runs from getOrCreatePlayer once the player is created.
     */
    @Override
    public void onPlayerAttached(MusicPlayer player) {
        if (listeners != null && !listeners.isEmpty()) {
            for (MusicCallback callback : listeners) {
                callback.onPlayerAttached(player);
            }
        }
    }

    @Override
    public void onRepeatModelChanged(BunRepeatModel model) {
        if (listeners != null && !listeners.isEmpty()) {
            for (MusicCallback callback : listeners) {
                callback.onRepeatModelChanged(model);
            }
        }
    }


    /**
     * Returns false for a null callback or before onCreate has run. A duplicate is not added again
     * but still returns true. When a player already exists, the callback is told about it at once,
     * so a late listener does not miss the attach event.
     */
    @Override
    public boolean addListener(MusicCallback callback) {
        if (callback == null || listeners == null) {
            return false;
        }
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
        if (player != null) {
            callback.onPlayerAttached(player);
        }
        return true;
    }

    /**
     * Returns true even when the callback was never registered; it returns false only for null or
     * before onCreate has run.
     */
    @Override
    public boolean removeListener(MusicCallback callback) {
        if (callback == null || listeners == null) {
            return false;
        }
        if (listeners.contains(callback)) {
            listeners.remove(callback);
        }
        return true;
    }


}

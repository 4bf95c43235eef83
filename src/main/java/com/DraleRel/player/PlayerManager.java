package com.DraleRel.player;

import android.content.Context;

import com.DraleRel.player.ttplayer.TTPlayerEngine;
import com.DraleRel.supplier.player.PlaybackReporter;
import com.peldavo.gids.baselibs.network.NetworkManager;

/**
 * 播放器
 */
public class PlayerManager {

    private static volatile PlayerManager instance;
    private PlaybackReporter player;
    private volatile boolean initialized;

    private PlayerManager() {
    }

    public static PlayerManager getInstance() {
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    public boolean init(Context context, boolean debugMode, String logPath) {
        if (initialized) {
            return true;
        }

        // The engine is built inside the lock. Callers that arrive while the engine is starting
        // wait for its result.
        synchronized (this) {
            if (initialized) {
                return true;
            }

            player = new TTPlayerEngine(context);
            if (player != null) {
                // The flag is set from the engine's own result, so a failed start leaves it
                // false and a later call tries again.
                initialized = player.init(context, debugMode, NetworkManager.getInstance().getCacheDir(), NetworkManager.getInstance().getProxyCacheDir(), logPath);
            }
            return initialized;
        }
    }


    /**
     * initialized is cleared with the engine, so a later init builds it again.
     */
    public void release() {
        if (player != null) {
            player.stop();
            player = null;
        }
        initialized = false;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public PlaybackReporter getPlayer() {
        return player;
    }

}

/*
 * Client side of the music service. bind() creates a new connection and asks for a local binder.
 * When the service connects, the connection is handed once to the ConnectionCallback. Listener
 * calls go through the MusicBinder and return false while no binder is set.
 */
package com.DraleRel.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.DraleRel.player.BillingManager;
import com.DraleRel.supplier.music.MusicCallback;

public class MusicServiceConnection extends BinderServiceConnection {

    private ConnectionCallback callback;

    /**
     * The constructor is private and bind does not return the instance, so callers obtain the
     * connection only through onConnected.
     */
    private MusicServiceConnection(ConnectionCallback callback) {
        super();
        this.callback = callback;
    }

    public boolean addListener(MusicCallback listener) {
        if (binder != null) {
            return binder.addListener(listener);
        }
        return false;
    }

    public boolean removeListener(MusicCallback listener) {
        if (binder != null) {
            return binder.removeListener(listener);
        }

        return false;
    }

    public static boolean bind(Context context, ConnectionCallback callback) {
        // When BillingManager.isAvailable is false, nothing is bound and bind returns false.
        if (!BillingManager.isAvailable()) {
            return false;
        }
        MusicServiceConnection connection = new MusicServiceConnection(callback);
        Intent intent = new Intent(context, MusicPlayerService.class);
        intent.putExtra("BINDER_IS_LOCAL", true);
        // The result of bindService is ignored, so bind returns true whenever the availability
        // check passes.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        return true;
    }

    /**
     * Only the context is checked; the connection is passed straight to unbindService.
     */
    public static boolean unbind(Context context, MusicServiceConnection connection) {
        if (context == null) {
            return false;
        }
        context.unbindService(connection);
        return true;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The superclass runs first so the binder is already set, and addListener works inside
        // onConnected.
        super.onServiceConnected(name, service);
        if (this.callback != null) {
            callback.onConnected(this);
            // The callback is cleared so a later reconnect does not call it again.
            this.callback = null;
        }
    }
}

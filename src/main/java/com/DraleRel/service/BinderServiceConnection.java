/*
 * ServiceConnection that keeps the connected binder only when it is a MusicBinder, and exposes it
 * to subclasses through a protected field.
 */
package com.DraleRel.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class BinderServiceConnection implements ServiceConnection {


    protected MusicBinder binder;
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cleared first, so a binder of any other type leaves null instead of an
        // earlier value.
        binder = null;
        if (service instanceof MusicBinder) {
            binder = (MusicBinder) service;
        }

    }

    /**
     * The binder field is left as it is here, so after a disconnect it still holds the last
     * connected binder.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}

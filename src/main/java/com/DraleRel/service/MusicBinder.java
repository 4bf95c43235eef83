/*
 * In-process Binder that passes listener registration to the PlaylistManager it wraps. With a null
 * target, both methods return false.
 */
package com.DraleRel.service;

import android.os.Binder;

import com.DraleRel.supplier.music.MusicCallback;

public class MusicBinder extends Binder implements PlaylistManager {

    /**
     * The target that receives every call; the service passes itself here.
     */
    private PlaylistManager listener;

    public MusicBinder(PlaylistManager listener) {
        this.listener = listener;
    }

    @Override
    public boolean addListener(MusicCallback callback) {
        if (listener != null) {
            return listener.addListener(callback);
        }
        return false;
    }

    @Override
    public boolean removeListener(MusicCallback callback) {
        if (listener != null) {
            return listener.removeListener(callback);
        }
        return false;
    }

}

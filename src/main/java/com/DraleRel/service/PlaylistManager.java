/*
 * Contract for adding and removing MusicCallback listeners, implemented by the service and by the
 * binder that forwards to it.
 */
package com.DraleRel.service;

import com.DraleRel.supplier.music.MusicCallback;

public interface PlaylistManager {
    boolean addListener(MusicCallback listener);

    boolean removeListener(MusicCallback listener);
}

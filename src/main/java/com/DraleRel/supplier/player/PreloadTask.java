package com.DraleRel.supplier.player;

import android.content.Context;

/**
 * One running preload of a video.
 */
public interface PreloadTask {

    /** stops the preload and frees what it holds for this host */
    void release(Context context);
}

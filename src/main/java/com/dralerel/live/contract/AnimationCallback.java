/*
 * Callback for loading an SVGA animation by key: the loaded entity on success, or an error.
 */
package com.dralerel.live.contract;

import com.opensource.svgaplayer.SVGAVideoEntity;

public interface AnimationCallback {
    void onLoaded(String key, SVGAVideoEntity data);

    void onError(String key);

}

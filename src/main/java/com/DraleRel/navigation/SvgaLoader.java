/*
 * Decodes SVGA animations from URLs through the shared SVGAParser and reports each result to a
 * listener kept in a map keyed by the listener's hashCode. Results are looked up in the map when
 * decoding finishes, so unregisterCallback lets a caller stop receiving a result still in flight.
 */
package com.DraleRel.navigation;

import android.text.TextUtils;

import com.peldavo.gids.baselibs.utils.LogUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class SvgaLoader {

    public interface Callback {
        void onLoaded(String key, com.opensource.svgaplayer.SVGAVideoEntity svgaVideoEntity);

        void onLoadFailed(String key);
    }

    private static SvgaLoader instance = new SvgaLoader();

    public static SvgaLoader getInstance() {
        return instance;
    }

    private HashMap<Integer, Callback> callbacks = new HashMap<>();

    private SvgaLoader() {

    }

    public void loadAnimation(String url, final String key, final Callback cb) {
        // An empty url or key, or a null listener, makes the call do nothing, and no callback ever
        // fires.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(key) && cb != null) {
            final int hash = cb.hashCode();
            // A listener stays in the map after its load completes, until unregisterCallback
            // removes it.
            if (!callbacks.containsKey(hash)) {
                callbacks.put(hash, cb);
            }
            try {
                com.opensource.svgaplayer.SVGAParser.Companion.shareParser().decodeFromURL(new URL(url), new com.opensource.svgaplayer.SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(com.opensource.svgaplayer.SVGAVideoEntity videoItem) {
                        Callback savedcb = callbacks.get(hash);
                        if (savedcb != null) {
                            savedcb.onLoaded(key, videoItem);
                        }
                    }

                    @Override
                    public void onError() {
                        Callback savedcb = callbacks.get(hash);
                        if (savedcb != null) {
                            savedcb.onLoadFailed(key);
                        }
                    }
                });
            } catch (MalformedURLException e) {
                LogUtils.d("svg", "loadSvgaAnimation MalformedURLException!!!!");
                // A malformed URL is reported straight to the given listener on the calling
                // thread, not through the map.
                cb.onLoadFailed(key);
            }
        }
    }


    public void unregisterCallback(Callback cb) {
        int hash = cb.hashCode();
        callbacks.remove(hash);
    }

}

// Stand-in for the SVGAPlayer library (com.opensource.svgaplayer), which is not available here: it plays nothing and parses nothing, and reports completion.
// Decoding hands back an empty SVGAVideoEntity on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public static final class Companion {
        private static final SVGAParser sShared = new SVGAParser(null);

        private Companion() {
        }

        public static SVGAParser shareParser() {
            return sShared;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback, boolean closeInputStream) {
        if (closeInputStream && inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        complete(cacheKey, callback);
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback) {
        decodeFromInputStream(inputStream, cacheKey, callback, false);
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        complete(url == null ? "" : url.toString(), callback);
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        complete(name, callback);
    }

    /**
     * No decoding happens and onError is never called here, so a missing asset or an unreachable
     * URL still completes; SVGAPlayer's parser reports such failures through onError.
     */
    private void complete(final String cacheKey, final ParseCompletion callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(new SVGAVideoEntity(cacheKey));
            }
        });
    }
}

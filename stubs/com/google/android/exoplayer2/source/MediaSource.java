// Stand-in for ExoPlayer 2 (not available to the build): see SimpleExoPlayer for how playback is
// simulated.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.List;

/** A playable source: a list of items (uri + tag); changes are told to the listener. */
public interface MediaSource {
    interface Listener {
        void onSourceChanged(MediaSource source);
    }

    final class Item {
        public final Uri uri;
        public final Object tag;

        public Item(Uri uri, Object tag) {
            this.uri = uri;
            this.tag = tag;
        }
    }

    List<Item> getItems();

    void setListener(Listener listener);
}

// Stand-in for ExoPlayer 2 (not available to the build): see SimpleExoPlayer for how playback is
// simulated.
package com.google.android.exoplayer2.source;

import java.util.ArrayList;
import java.util.List;

public final class ConcatenatingMediaSource implements MediaSource {
    private final List<MediaSource> sources = new ArrayList<>();
    private Listener listener;

    public ConcatenatingMediaSource(MediaSource... sources) {
        for (MediaSource s : sources) {
            this.sources.add(s);
        }
    }

    public synchronized void addMediaSource(MediaSource source) {
        sources.add(source);
        notifyChanged();
    }

    public synchronized void clear() {
        sources.clear();
        notifyChanged();
    }

    public synchronized int getSize() {
        return sources.size();
    }

    @Override
    public synchronized List<Item> getItems() {
        List<Item> items = new ArrayList<>();
        for (MediaSource s : sources) {
            items.addAll(s.getItems());
        }
        return items;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Changes are reported at once on the caller's thread; ExoPlayer instead applies playlist
     * changes on its playback thread.
     */
    private void notifyChanged() {
        if (listener != null) {
            listener.onSourceChanged(this);
        }
    }
}

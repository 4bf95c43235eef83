// Stand-in for ExoPlayer 2 (not available to the build): see SimpleExoPlayer for how playback is
// simulated.
package com.google.android.exoplayer2.trackselection;

import android.content.Context;

public class DefaultTrackSelector extends TrackSelector {
    public DefaultTrackSelector(Context context, AdaptiveTrackSelection.Factory factory) {
    }
}

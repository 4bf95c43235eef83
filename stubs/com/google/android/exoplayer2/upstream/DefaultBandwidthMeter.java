// Stand-in for ExoPlayer 2 (not available to the build): see SimpleExoPlayer for how playback is
// simulated.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultBandwidthMeter implements BandwidthMeter {
    private DefaultBandwidthMeter() {
    }

    @Override
    public long getBitrateEstimate() {
        return 1_000_000;
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public DefaultBandwidthMeter build() {
            return new DefaultBandwidthMeter();
        }
    }
}

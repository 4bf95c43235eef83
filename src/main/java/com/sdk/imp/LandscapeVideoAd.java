package com.sdk.imp;

import android.content.Context;

/**
 * Video card for a landscape ad (width >= height): the video fills the card's width.
 */
public class LandscapeVideoAd extends VastVideoView {

    public LandscapeVideoAd(Context context, AdSettings settings) {
        super(context, settings);
    }
}

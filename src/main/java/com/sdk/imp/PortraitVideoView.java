package com.sdk.imp;

import android.content.Context;

/**
 * Video card for a portrait ad (height > width): the video is centred in the card's height.
 */
public class PortraitVideoView extends VastVideoView {

    public PortraitVideoView(Context context, AdSettings settings) {
        super(context, settings);
    }
}

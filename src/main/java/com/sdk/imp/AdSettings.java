/*
 * Seven on/off switches for a card's controls: sound starts off, all others on. The fields are
 * final, but each Option's enabled can still change after construction.
 */
package com.sdk.imp;

/**
 * Which controls a video card shows; VideoCardAd's setters switch them.
 */
public class AdSettings {

    public static class Option {
        public boolean enabled;

        Option(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public final Option sound = new Option(false);
    public final Option countdown = new Option(true);
    public final Option close = new Option(true);
    public final Option progress = new Option(true);
    public final Option replay = new Option(true);
    public final Option learnMore = new Option(true);
    public final Option finish = new Option(true);
}

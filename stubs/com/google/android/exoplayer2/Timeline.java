// Stand-in for ExoPlayer 2 (not available to the build): see SimpleExoPlayer for how playback is
// simulated.
package com.google.android.exoplayer2;

public abstract class Timeline {

    public static final class Window {
        public Object tag;
        public boolean isSeekable;
        public boolean isDynamic;
        public long durationMs = C.TIME_UNSET;

        public Window set(Object tag, boolean isSeekable, boolean isDynamic, long durationMs) {
            this.tag = tag;
            this.isSeekable = isSeekable;
            this.isDynamic = isDynamic;
            this.durationMs = durationMs;
            return this;
        }
    }

    public static final Timeline EMPTY = new Timeline() {
        @Override
        public int getWindowCount() {
            return 0;
        }

        @Override
        public Window getWindow(int windowIndex, Window window, boolean setTag) {
            throw new IndexOutOfBoundsException();
        }
    };

    public abstract int getWindowCount();

    public abstract Window getWindow(int windowIndex, Window window, boolean setTag);

    public final Window getWindow(int windowIndex, Window window) {
        return getWindow(windowIndex, window, false);
    }

    public final boolean isEmpty() {
        return getWindowCount() == 0;
    }
}

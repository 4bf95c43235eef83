/*
 * Keeps at most one layout watch per listener in a shared singleton. watch stops any watch the
 * listener already had. When starting with a non-null view, it registers a new watch on that
 * view's tree observer. Each global layout then recomputes the keyboard height and reports it only
 * when it changes.
 */
package com.DraleRel.utils;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells a listener the height of the soft keyboard over its screen: the part of the window's root
 * view that the visible display frame leaves out at the bottom (0 when the keyboard is hidden).
 * watch/observe(listener, view, true) starts, (listener, view, false) stops.
 */
public class KeyboardHeightHelper {

    public interface KeyboardHeightListener {
        void onKeyboardHeightChanged(int height);
    }

    private static final KeyboardHeightHelper INSTANCE = new KeyboardHeightHelper();

    /**
     * Each entry holds its view until the listener stops its watch.
     */
    private final Map<KeyboardHeightListener, Watch> watches = new HashMap<>();

    public static KeyboardHeightHelper getInstance() {
        return INSTANCE;
    }

    public void watch(KeyboardHeightListener listener, View view, boolean start) {
        if (listener == null) {
            return;
        }
        // Removing first means calling start twice never leaves two layout listeners on the tree.
        Watch old = watches.remove(listener);
        if (old != null) {
            old.stop();
        }
        if (start && view != null) {
            Watch w = new Watch(listener, view);
            watches.put(listener, w);
            w.start();
        }
    }

    public void observe(KeyboardHeightListener listener, View view, boolean start) {
        watch(listener, view, start);
    }

    private static class Watch implements ViewTreeObserver.OnGlobalLayoutListener {
        private final KeyboardHeightListener listener;
        private final View view;
        private final Rect frame = new Rect();
        /**
         * -1 is never a computed height, so the first layout always reports, even a height of 0.
         */
        private int lastHeight = -1;

        Watch(KeyboardHeightListener listener, View view) {
            this.listener = listener;
            this.view = view;
        }

        void start() {
            view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        void stop() {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        @Override
        public void onGlobalLayout() {
            View root = view.getRootView();
            root.getWindowVisibleDisplayFrame(frame);
            // Example: a root height of 2000 and a visible frame bottom of 1200 give 800.
            // Subtracting a stable bottom inset of 100, such as a navigation bar, leaves 700 for
            // the keyboard.
            int height = root.getHeight() - frame.bottom;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                WindowInsets insets = root.getRootWindowInsets();
                if (insets != null) {
                    height -= insets.getStableInsetBottom();
                }
            }
            // Clamped so that a visible frame reaching past the root's height reports 0 rather
            // than a negative number.
            if (height < 0) {
                height = 0;
            }
            if (height != lastHeight) {
                lastHeight = height;
                listener.onKeyboardHeightChanged(height);
            }
        }
    }
}

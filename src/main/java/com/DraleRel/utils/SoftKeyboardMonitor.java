/*
 * Detects the soft keyboard opening and closing for chosen views and reports how far each view's
 * bottom edge reaches below the visible window area. A singleton maps each caller listener to a
 * global-layout listener attached to that view's tree. Every layout pass compares the window's
 * visible frame with the screen height and notifies only when the guessed keyboard state flips.
 */
package com.DraleRel.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.peldavo.gids.baselibs.utils.ScreenUtils;

import java.util.HashMap;

public class SoftKeyboardMonitor {
    private static SoftKeyboardMonitor instance = null;

    private HashMap<OnKeyboardHeightListener, KeyboardLayoutListener> listenerMap;

    public static SoftKeyboardMonitor getInstance() {
        if (instance == null) {
            synchronized (SoftKeyboardMonitor.class) {
                if (instance == null) {
                    instance = new SoftKeyboardMonitor();
                }
            }
        }
        return instance;
    }

    private SoftKeyboardMonitor() {
        listenerMap = new HashMap<>();
    }

    /**
     * A listener already registered is ignored even if a different view is passed; unregistering
     * removes the layout listener from the passed view's tree, so that view must belong to the
     * tree used at registration.
     */
    public synchronized void updateListener(OnKeyboardHeightListener listener, View targetView, boolean reg) {
        if (reg) {
            if (!listenerMap.containsKey(listener)) {
                KeyboardLayoutListener l = new KeyboardLayoutListener(targetView, listener);
                listenerMap.put(listener, l);
                targetView.getViewTreeObserver().addOnGlobalLayoutListener(l);
            }
        } else {
            if (listenerMap.containsKey(listener)) {
                KeyboardLayoutListener l = listenerMap.get(listener);
                targetView.getViewTreeObserver().removeOnGlobalLayoutListener(l);
                listenerMap.remove(listener);
            }
        }
    }

    private class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private Rect visibleFrame = new Rect();
        private View targetView;
        private boolean keyboardShown;
        private OnKeyboardHeightListener listener;

        public KeyboardLayoutListener(View targetView, OnKeyboardHeightListener listener) {
            this.targetView = targetView;
            this.listener = listener;
        }

        /**
         * Assumes the view's context is an Activity. Example: screen height 2000 and visible
         * bottom 1200 give a keyboard height of 800, above the 500 quarter-screen threshold, so it
         * counts as shown; a view whose bottom sits at 1500 then reports 1500 - (2000 - 800) =
         * 300, the pixels hidden by the keyboard. When the keyboard hides, the same formula
         * usually gives a negative number.
         */
        @Override
        public void onGlobalLayout() {
            ((Activity) targetView.getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
            int screenHeight = ScreenUtils.getScreenHeight(targetView.getContext());
            int keyboardHeight = screenHeight - visibleFrame.bottom;
            boolean keyboardVisible = keyboardHeight > screenHeight / 4;
            if (keyboardShown && !keyboardVisible || !keyboardShown && keyboardVisible) {
                keyboardShown = keyboardVisible;
                int[] loc = new int[2];
                targetView.getLocationOnScreen(loc);
                int t = loc[1] + targetView.getHeight();
                int out = t - (screenHeight - keyboardHeight);
                if (listener != null) {
                    listener.onKeyboardHeightChanged(out);
                }
            }
        }
    }

    public interface OnKeyboardHeightListener {
        void onKeyboardHeightChanged(int height);
    }
}

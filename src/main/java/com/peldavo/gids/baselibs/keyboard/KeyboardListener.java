package com.peldavo.gids.baselibs.keyboard;

public interface KeyboardListener {
    /**
     * panelHeight is a signed change in keyboard height; orientation is a Configuration
     * orientation value.
     */
    default void onKeyboardChanged(int panelHeight, int orientation) {
        onKeyboardHeightChanged(panelHeight, orientation);
    }

    /** The same change under the name some listeners implement. */
    default void onKeyboardHeightChanged(int panelHeight, int orientation) {
    }
}

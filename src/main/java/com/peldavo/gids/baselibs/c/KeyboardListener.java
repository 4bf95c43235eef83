package com.peldavo.gids.baselibs.c;

public interface KeyboardListener {
    /**
     * panelHeight is a signed change in keyboard height; orientation is a Configuration
     * orientation value.
     */
    void onKeyboardChanged(int panelHeight, int orientation);
}

package com.peldavo.dralerel.ui.view.widget;

/**
 * What a Painter needs to know about the view it draws for: its size, press/selection state,
 * progress (0..1) and alpha (0..255).
 */
public class DrawState {
    public int width;
    public int height;
    public boolean pressed;
    public boolean selected;
    public float progress;
    public int alpha = 255;

    public DrawState() {
    }

    public DrawState(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

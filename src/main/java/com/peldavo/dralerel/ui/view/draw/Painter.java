/*
 * Contract for drawing onto a canvas with a given paint and draw state.
 */
package com.peldavo.dralerel.ui.view.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.peldavo.dralerel.ui.view.widget.DrawState;

public interface Painter {

    void draw(Canvas canvas, Paint paint, DrawState state);
}

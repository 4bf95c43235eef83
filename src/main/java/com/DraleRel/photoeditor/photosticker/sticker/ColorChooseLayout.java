/*
 * Adds one round swatch view per COLORS entry and stores each colour in that view's tag. A tap
 * redraws the previous swatch with a thin grey ring and the tapped one with a thick amber ring.
 * Only then does it report the tapped colour to the listener. The constructor marks the first
 * swatch before any listener can be set, so the starting colour is never reported.
 */
package com.DraleRel.photoeditor.photosticker.sticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of colour swatches for the text sticker; the chosen one is outlined.
 */
public class ColorChooseLayout extends LinearLayout implements View.OnClickListener {

    public interface ColorChooseListener {
        void onTextColorChanged(int textColor);
    }

    /**
     * Order on screen, left to right; the first entry is the colour chosen at start.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFFF44336, 0xFFFF9800, 0xFFFFEB3B,
            0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0};

    private ColorChooseListener listener;
    /**
     * The outlined swatch; after construction it is never null.
     */
    private View selected;

    public ColorChooseLayout(Context context) {
        this(context, null);
    }

    public ColorChooseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Swatches are 28 dp wide with 6 dp of margin on every side; at density 2 that is 56 px
        // plus 12 px on each side.
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        int margin = (int) (6 * getResources().getDisplayMetrics().density);
        for (int color : COLORS) {
            View swatch = new View(context);
            // The colour is boxed as an Integer here and unboxed in select and onClick.
            swatch.setTag(color);
            swatch.setBackground(makeSwatch(color, false));
            swatch.setOnClickListener(this);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            addView(swatch, lp);
        }
        // Marks the first swatch without calling the listener, which cannot be set yet.
        select(getChildAt(0));
    }

    private GradientDrawable makeSwatch(int color, boolean chosen) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        // Chosen swatches get a 3 dp amber ring, the others a 1 dp grey one.
        int stroke = (int) ((chosen ? 3 : 1) * getResources().getDisplayMetrics().density);
        d.setStroke(stroke, chosen ? 0xFFFFC107 : Color.GRAY);
        return d;
    }

    private void select(View v) {
        if (selected != null) {
            // A fresh drawable replaces the old one, rather than changing the one in place.
            selected.setBackground(makeSwatch((Integer) selected.getTag(), false));
        }
        selected = v;
        v.setBackground(makeSwatch((Integer) v.getTag(), true));
    }

    public void setOnColorChooseListener(ColorChooseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Tapping the swatch already chosen still reports its colour again.
        select(v);
        if (listener != null) {
            listener.onTextColorChanged((Integer) v.getTag());
        }
    }
}

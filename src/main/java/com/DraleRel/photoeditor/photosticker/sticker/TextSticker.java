/*
 * Draws a string as a sticker: refresh() builds a StaticLayout from the text, paint and alignment,
 * and draw() and the size getters read that layout plus padding on each side. setText and
 * setTextAlign only change fields, so the shown text and the reported size change only once
 * refresh() runs.
 */
package com.DraleRel.photoeditor.photosticker.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A text sticker; call {@link #refresh()} after changing text, colour or alignment.
 */
public class TextSticker extends Sticker {

    private static final float TEXT_SIZE_SP = 28F;
    private static final float PADDING_DP = 8F;

    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final int maxWidth;
    private final int padding;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout staticLayout;

    public TextSticker(Context context) {
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics()));
        // Widest a line may get before the layout wraps it: 80% of the screen width in pixels,
        // truncated, so 1080 px gives 864.
        maxWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8F);
        // 8 dp turned into pixels by the density and truncated, so density 2.75 gives 22 px.
        padding = (int) (PADDING_DP * context.getResources().getDisplayMetrics().density);
        // Building the first layout here means draw() and the size getters never meet a null
        // staticLayout.
        refresh();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public int getTextColor() {
        return textPaint.getColor();
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    /** Lays the text out again, at most 80% of the screen wide. */
    public void refresh() {
        int width = (int) Math.ceil(StaticLayout.getDesiredWidth(text, textPaint));
        // The width is capped at maxWidth so long text wraps, and raised to 1 so empty text, whose
        // desired width is 0, still gets a positive width.
        width = Math.max(1, Math.min(width, maxWidth));
        staticLayout = new StaticLayout(text, textPaint, width, alignment, 1F, 0F, false);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // The matrix is applied before the padding shift, so the padding scales and rotates with
        // the text.
        canvas.concat(matrix);
        canvas.translate(padding, padding);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return staticLayout.getWidth() + 2 * padding;
    }

    @Override
    public int getHeight() {
        return staticLayout.getHeight() + 2 * padding;
    }
}

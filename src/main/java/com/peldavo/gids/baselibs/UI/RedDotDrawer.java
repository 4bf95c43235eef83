package com.peldavo.gids.baselibs.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws a red badge at the top of a view: a count (99+ above 99) when the message number is
 * above 0, else a plain dot when asked to show one. Its x comes from the view's offset provider.
 */
public class RedDotDrawer {

    public interface OffsetProvider {
        /** The x where the badge's left edge goes (0: the view's right part is used). */
        int getRedDotOffset();
    }

    private final OffsetProvider offsetProvider;
    private final float density;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int msgNum;
    private boolean showRed;
    private float dotSize;

    public RedDotDrawer(Context context, OffsetProvider offsetProvider) {
        this.offsetProvider = offsetProvider;
        this.density = context.getResources().getDisplayMetrics().density;
        dotSize = 8 * density;
        dotPaint.setColor(0xFFFF3B30);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setMsgNum(int num) {
        msgNum = Math.max(0, num);
    }

    public void setRedDotSize(int dip) {
        dotSize = dip * density;
    }

    public void setShowRed(Boolean show) {
        showRed = show != null && show;
    }

    public void draw(Canvas canvas, int viewWidth) {
        int offset = offsetProvider == null ? 0 : offsetProvider.getRedDotOffset();
        float left = offset > 0 ? offset : viewWidth * 0.6f;
        float top = 2 * density;
        if (msgNum > 0) {
            String text = msgNum > 99 ? "99+" : String.valueOf(msgNum);
            float h = 16 * density;
            float w = Math.max(h, textPaint.measureText(text) + 8 * density);
            left = Math.min(left, viewWidth - w);
            RectF rect = new RectF(left, top, left + w, top + h);
            canvas.drawRoundRect(rect, h / 2, h / 2, dotPaint);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText(text, rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
        } else if (showRed) {
            left = Math.min(left, viewWidth - dotSize);
            canvas.drawCircle(left + dotSize / 2, top + dotSize / 2, dotSize / 2, dotPaint);
        }
    }
}

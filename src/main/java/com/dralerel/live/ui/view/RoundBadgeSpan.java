/*
 * Draws a span of text as a rounded, filled badge, with an optional icon to the left of the text,
 * in place of the characters it covers. getSize reserves the badge width in the line, and draw
 * later paints the background, text and icon into that space. loadIcon runs from the constructor
 * and sets the bitmap and sizes that both methods read.
 */
package com.dralerel.live.ui.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.BitmapUtils;
import com.peldavo.gids.baselibs.utils.DensityUtils;

public class RoundBadgeSpan extends ReplacementSpan {

    protected int backgroundColor;
    protected int textColor;
    protected int textSize;
    protected Bitmap bitmap;
    protected int iconPadding;
    protected int badgeHeight;
    protected int iconWidth;

    public RoundBadgeSpan(int backgroundColor, int textColor, int resourceId) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.textSize = DensityUtils.dpToPx(11.0F);
        loadIcon(resourceId);
    }
    
    /**
     * An icon is loaded, and iconWidth and iconPadding are set, only for a non-zero resource id;
     * with 0 both stay 0, so the width math leaves out the icon. badgeHeight is set in every case.
     * Subclasses override this method, and the override runs during this constructor.
     */
    protected void loadIcon(int resourceId)
    {
        if (0 != resourceId)
        {
            Drawable drawable = AppContext.getContext().getDrawable(resourceId);
            if (null != drawable) {
                bitmap = BitmapUtils.drawableToBitmap(drawable);
            }
            iconWidth = DensityUtils.dpToPx(11.0F);
            iconPadding = DensityUtils.dpToPx(4.0F);
        }
        badgeHeight = DensityUtils.dpToPx(17.0F);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Measures with a copy of the paint so the caller's paint keeps its own text size; fm is
        // left untouched, so the line height does not change.
        Paint badgePaint = new Paint(paint);
        badgePaint.setTextSize(textSize);
        int textWidth = (int) badgePaint.measureText(text, start, end);
        int badgeWidth = textWidth+DensityUtils.dpToPx(16.0F)+iconWidth;
        return badgeWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        final int diff;
        // When the line is taller than the badge, the badge is centred in it: for bottom 60 and
        // badgeHeight 51, diff is 4, the box spans 4 to 56 and the baseline moves up by 6.
        if (bottom > badgeHeight) {
           diff = (bottom - badgeHeight) / 2;
           top = diff;
           bottom -= diff;
           y -= (diff+2);
        } else {
           diff = 0; 
        }
        // The caller's paint goes on to draw the rest of the text, so its colour is saved here and
        // restored at the end.
        int originalColor = paint.getColor();
        // 绘制标签的背景
        paint.setColor(backgroundColor);
        paint.setTextSize(textSize);
        int textWidth = (int) paint.measureText(text, start, end);
        int badgeWidth = textWidth+DensityUtils.dpToPx(8.0F)+iconWidth;
        RectF rect = new RectF(x, top, x + badgeWidth, bottom);
        canvas.drawRoundRect(rect, DensityUtils.dpToPx(16.0F), DensityUtils.dpToPx(16.0F), paint);

        // 绘制文本
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        // The text starts 6dp plus iconWidth to the right of x, which leaves room for the icon
        // drawn from x + 4dp.
        canvas.drawText(text, start, end, x + DensityUtils.dpToPx(6.0F)+iconWidth, y, paint);
        if (bitmap != null) {
            int left = (int) (x + DensityUtils.dpToPx(4.0F));
            int bottom2 = (int) (x + DensityUtils.dpToPx(1.0F))+diff;
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
               new Rect(left, bottom2, left+iconWidth, bottom2+iconWidth), paint);
        } 
        paint.setColor(originalColor);
    }
 
}

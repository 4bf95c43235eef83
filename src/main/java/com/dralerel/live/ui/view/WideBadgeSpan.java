/*
 * A larger version of the rounded badge span, with a 15dp icon, a 20dp badge height and a text
 * width padded to at least 100 px. The text baseline and the icon are placed as fractions of the
 * line's bottom rather than centring the box.
 */
package com.dralerel.live.ui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.BitmapUtils;
import com.peldavo.gids.baselibs.utils.DensityUtils;

public class WideBadgeSpan extends RoundBadgeSpan {

    public WideBadgeSpan(int backgroundColor, int textColor, int resourceId) {
        super(backgroundColor, textColor, resourceId);
    }
    
    @Override
    protected void loadIcon(int resourceId)
    {
        if (0 != resourceId)
        {
            Drawable drawable = AppContext.getContext().getDrawable(resourceId);
            if (null != drawable) {
                bitmap = BitmapUtils.drawableToBitmap(drawable);
            }
            iconWidth = DensityUtils.dpToPx(15.0F);
            iconPadding = DensityUtils.dpToPx(4.0F);
        }
        badgeHeight = DensityUtils.dpToPx(20.0F);
    }
    
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint badgePaint = new Paint(paint);
        badgePaint.setTextSize(textSize);
        int textWidth = (int) badgePaint.measureText(text, start, end);
        // 当文本宽度小于指定宽度时，设置文本宽度为指定宽度
        if (textWidth < 100) {
            textWidth = 100;
        }
        return textWidth+DensityUtils.dpToPx(16.0F)+iconWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int originalColor = paint.getColor();
        // 绘制标签的背景
        paint.setColor(backgroundColor);
        
        // The icon starts 5dp right of the span's x, inside the background drawn from x.
        int startLeft = (int) (x + DensityUtils.dpToPx(5.0F));
        paint.setTextSize(textSize);
        int textWidth = (int) paint.measureText(text, start, end);
        // 当文本宽度小于指定宽度时，设置文本宽度为指定宽度
        if (textWidth < 100) {
            textWidth = 100;
        }
        
        int badgeWidth = textWidth+DensityUtils.dpToPx(8.0F)+iconWidth;
        RectF rect = new RectF(x, top, x + badgeWidth, bottom);
        canvas.drawRoundRect(rect, DensityUtils.dpToPx(16.0F), DensityUtils.dpToPx(16.0F), paint);

        // 绘制文本
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        // These positions come from bottom alone: for bottom 60 the baseline sits at 39 and the
        // icon spans 12 to 12 + iconWidth, while the background fills from top to bottom.
        canvas.drawText(text, start, end, x + DensityUtils.dpToPx(15.0F)+iconWidth, bottom*0.65f, paint);
        if (bitmap != null) {
            int top2 = (int) (bottom*0.2f);
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
               new Rect(startLeft, top2, startLeft+iconWidth, top2+iconWidth), paint);
        } 
        paint.setColor(originalColor);
    }
 
}

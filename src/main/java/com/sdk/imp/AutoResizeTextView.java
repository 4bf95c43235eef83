/*
 * Before measuring, shrinks the paint's text size one density step at a time while the whole text
 * is wider than the width spec allows, stopping once the size reaches or drops below 16 dp.
 */
package com.sdk.imp;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sdk.utils.DpUtils;

public class AutoResizeTextView extends TextView {
   private float sizeFactor = 16.0F;

   public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   public AutoResizeTextView(Context context) {
      this(context, (AttributeSet)null);
   }

   public AutoResizeTextView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      CharSequence text = this.getText();
      float textSize = this.getTextSize();

      // shrink the text until it fits the available width or reaches the minimum size
      while(textSize > DpUtils.getDensity(this.getContext()) * this.sizeFactor) {
         TextPaint textPaint = this.getPaint();
         float textViewWidth = textPaint.measureText(text, 0, text.length());
         new StringBuilder("onMeasure: textViewWidth = ").append(MeasureSpec.getSize(widthMeasureSpec));
         // Compares against the spec size whatever its mode; text that already fits leaves the
         // size untouched.
         if (!(textViewWidth > (float)MeasureSpec.getSize(widthMeasureSpec))) {
            break;
         }

         // With density 2 and a 40 px start, too-wide text steps to 38, 36, 34 and 32, where the
         // loop condition ends it. A start of 33 ends at 31, just under the floor.
         textSize -= DpUtils.getDensity(this.getContext());
         textPaint.setTextSize(textSize);
      }

      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }
}

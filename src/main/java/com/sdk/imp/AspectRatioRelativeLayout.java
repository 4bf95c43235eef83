/*
 * Measures a RelativeLayout normally. When the measured shape differs from the target
 * width-to-height ratio by more than one percent, it measures again at exact sizes that match the
 * ratio, adjusting whichever side the incoming measure modes leave free.
 */
package com.sdk.imp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AspectRatioRelativeLayout extends RelativeLayout {
   /**
    * Target width divided by height, 16:9 by default; zero turns the adjustment off.
    */
   private float aspectRatio = 1.7777778F;

   public AspectRatioRelativeLayout(Context context) {
      super(context);
   }

   public AspectRatioRelativeLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public final void setAspectRatio(float aspectRatio) {
      // A relayout is requested only on a real change.
      if (this.aspectRatio != aspectRatio) {
         this.aspectRatio = aspectRatio;
         this.requestLayout();
      }

   }

   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      if (this.aspectRatio != 0.0F) {
         int finalWidth = this.getMeasuredWidth();
         int finalHeight = this.getMeasuredHeight();
         float viewAspectRatio = (float) finalWidth / (float) finalHeight;
         // Relative deviation of the target from the measured ratio. For a 1000x1000 measurement
         // with 16:9 this is 1.778 / 1.0 - 1 = 0.778, well past the 0.01 tolerance.
         float aspectDeviation = this.aspectRatio / viewAspectRatio - 1.0F;
         if (!(Math.abs(aspectDeviation) <= 0.01F)) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            // -2147483648 and 1073741824 are the AT_MOST and EXACTLY measure modes. When both
            // sides share a mode, a positive deviation means the view is too tall, so height
            // shrinks (1000 / 1.778 gives 562). Otherwise width shrinks to height times the ratio.
            if (widthMode == -2147483648 && heightMode == -2147483648 || widthMode == 1073741824 && heightMode == 1073741824) {
               if (aspectDeviation > 0.0F) {
                  finalHeight = (int) ((float) finalWidth / this.aspectRatio);
               } else {
                  finalWidth = (int) ((float) finalHeight * this.aspectRatio);
               }
            } else if (widthMode != 1073741824 && (widthMode != -2147483648 || heightMode != 0)) {
               // The same rule applies to height; when neither side is fixed, the first
               // measurement stands.
               if (heightMode != 1073741824 && (heightMode != -2147483648 || widthMode != 0)) {
                  return;
               }

               finalWidth = (int) ((float) finalHeight * this.aspectRatio);
            } else {
               finalHeight = (int) ((float) finalWidth / this.aspectRatio);
            }

            super.onMeasure(MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY));
         }
      }
   }
}

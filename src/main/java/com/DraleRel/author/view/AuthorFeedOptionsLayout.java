/*
 * Pairs an option icon with a formatted count, both looked up after inflation, and offers
 * chainable setters for them.
 */
package com.DraleRel.author.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

public class AuthorFeedOptionsLayout extends RelativeLayout {

   private ImageView optionIcon;
   private TextView optionCount;

   public AuthorFeedOptionsLayout(Context context) {
      super(context);
   }

   public AuthorFeedOptionsLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public AuthorFeedOptionsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   @Override
   protected void onFinishInflate() {
      super.onFinishInflate();

      optionIcon = findViewById(R.id.img_option);
      optionCount = findViewById(R.id.txt_option_count);
   }

   public AuthorFeedOptionsLayout setOptionIcon(int icon) {
      // A resource id of 0 is ignored, which leaves the current image in place.
      if (optionIcon != null && icon != 0) {
         optionIcon.setImageResource(icon);
      }
      return this;
   }

   public AuthorFeedOptionsLayout setOptionCount(int count) {
      // Negative counts are clamped, so -5 is shown as the formatted form of 0.
      count = count < 0 ? 0 : count;
      if ((optionCount != null)) {
         String countStat = ScreenUtils.formatCount(count);
         optionCount.setText(countStat);
      }
      return this;
   }
}

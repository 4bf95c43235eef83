/*
 * Shows a timestamp formatted by TimeFormatUtils, with the first two characters drawn large and
 * dark and the rest small and grey.
 */
package com.DraleRel.moodnote.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.TimeFormatUtils;

public class MoodSpaceTimeView extends AppCompatTextView {

    public MoodSpaceTimeView(Context context) {
        super(context);
    }

    public MoodSpaceTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoodSpaceTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ignores non-positive timestamps and any formatted string that is not exactly four characters
     * long, leaving the previous text in place. Characters 0 to 1 get 20dp and #333333, and the
     * remaining two get 12dp and #666666.
     */
    public void setTime(long timestamp) {
        if (timestamp <= 0L)
            return;
        String text = TimeFormatUtils.formatTime(timestamp);
        if (!TextUtils.isEmpty(text) && text.length() == 4) {

            SpannableString str = new SpannableString(text);
            str.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(20)), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            str.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            str.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(12)), 2, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            str.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 2, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            setText(str);
        }
    }
}

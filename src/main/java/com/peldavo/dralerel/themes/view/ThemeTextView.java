/*
 * Applies a TextTheme to the text view. Colours that are empty or unparseable are skipped and a
 * size of 0 or less keeps the current size, but bold is always set.
 */
package com.peldavo.dralerel.themes.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.peldavo.dralerel.themes.bean.TextTheme;

/**
 * A TextView styled by a {@link TextTheme}: text colour, background colour, bold and size (sp).
 * Values a theme leaves out (empty colour, size 0) keep the current ones.
 */
public class ThemeTextView extends AppCompatTextView {

    public ThemeTextView(Context context) {
        super(context);
    }

    public ThemeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void applyTextTheme(TextTheme theme) {
        if (theme == null) {
            return;
        }
        Integer color = parse(theme.color);
        if (color != null) {
            setTextColor(color);
        }
        Integer bk = parse(theme.bkcolor);
        if (bk != null) {
            setBackgroundColor(bk);
        }
        // Bold is set or cleared every time, so a theme whose isbold is not 1 undoes bold left by
        // an earlier theme; basing it on the current typeface keeps its family.
        setTypeface(Typeface.create(getTypeface(), theme.isbold == 1 ? Typeface.BOLD : Typeface.NORMAL));
        if (theme.size > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, theme.size);
        }
    }

    /**
     * Null tells applyTextTheme() to keep the current colour.
     */
    private static Integer parse(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

/*
 * Shows a string with every occurrence of a keyword coloured. When the whole string is wider than
 * the view, it picks an ellipsis side or trims the leading text so the keyword stays in view. The
 * work runs once, either in setHighlight if a width is already known or in the first onMeasure
 * with a positive width; the highlighted flag stops repeats. highlightMatches builds the spans and
 * applies them with setText.
 */
package com.DraleRel.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class HighlightedTextView extends AppCompatTextView {
    private String fullText;
    private int viewWidth;
    private String highlightText;
    private int highlightColor;

    /**
     * Becomes true once ellipsizeToFit has run or setText(String) was called, which stops
     * onMeasure from running it again.
     */
    boolean highlighted = false;
    private boolean ignoreCase = false;

    public HighlightedTextView(Context context) {
        super(context);
    }

    public HighlightedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HighlightedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first measure with text present and a known width applies the ellipsizing and
        // spans, using the width from the spec.
        if (fullText != null) {
            // viewWidth is refreshed on every measure while fullText is set, even after
            // highlighting is done.
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            if (!highlighted && viewWidth > 0) {
                highlighted = true;
                ellipsizeToFit();
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void ellipsizeToFit() {
        // Example: view 200px, full text 300px, keyword 40px with 180px before it and 80px after.
        // 180+40 is not under 200, but 80+40 is, so START ellipsis is chosen and the keyword stays
        // near the visible end.
        int widthRequired = measureTextWidth(fullText);

        if (viewWidth < widthRequired) {
            int highlightWidth  = measureTextWidth(highlightText);
            int highlightIndex = fullText.indexOf(highlightText);

            // A keyword at index 0 or not found skips all ellipsis handling and only highlights.
            if (highlightIndex > 0 && highlightWidth > 0) {
                String leftString  = fullText.substring(0, highlightIndex);
                String rightString = fullText.substring(highlightIndex + highlightText.length(),
                        fullText.length());

                int leftWidth  = measureTextWidth(leftString);
                int rightWidth = measureTextWidth(rightString);

                if (leftWidth + highlightWidth < viewWidth) {
                    setEllipsize(TextUtils.TruncateAt.END);
                } else if (rightWidth + highlightWidth < viewWidth) {
                    setEllipsize(TextUtils.TruncateAt.START);
                } else {
                    setEllipsize(TextUtils.TruncateAt.END);

                    // Width of leading text to drop so the keyword sits mid-view. With left 300,
                    // view 200 and keyword 40, center is 300 - 80 = 220.
                    int center = (leftWidth - (viewWidth - highlightWidth) / 2);
                    int index = 0;
                    // Grows the prefix one char at a time until its width reaches center; index is
                    // then the first char kept.
                    for (index = 0; index < leftString.length(); index++) {
                        String s = leftString.substring(0, index);
                        int width = (int) getPaint().measureText(s);
                        if (width >= center) {
                            break;
                        }
                    }
                    // No cut point found: keep the text from the start
                    if (index >= leftString.length()) {
                        index = 0;
                    }

                    // fullText itself is replaced by the trimmed text, so later ellipsizeToFit
                    // calls start from the shortened string.
                    fullText = "..." + fullText.substring(index, fullText.length());
                }
            }
        }

        // Runs whether or not the text was trimmed.
        highlightMatches(fullText, highlightText, ignoreCase);
    }

    // Stores the text to show and highlights it once the view width is known
    public void setHighlight(String fullText, String highlightText, int highlightColor) {
        this.fullText = fullText;
        this.highlightText = highlightText;
        this.highlightColor = highlightColor;

        if (viewWidth > 0) {
            highlighted = true;
            ellipsizeToFit();
        }
    }

    /**
     * Only this String overload stores fullText and marks the view done; highlightMatches passes a
     * SpannableStringBuilder, so it reaches the CharSequence overload and leaves fullText
     * untouched.
     */
    public void setText(String text) {
        fullText = text;
        highlighted = true;

        super.setText(text);
    }

    private void highlightMatches(String input, String match, boolean ignoreCase) {
        /* Prepare for the highlighting. */
        final SpannableStringBuilder sb = new SpannableStringBuilder(input);

        /* Highlight matches of a single keyword. */
        int start = 0;
        // An empty keyword shows the text with no spans.
        if (match.isEmpty()) {
            setText(sb);
            return;
        }
        // Both sides are lower-cased, and span ends use match.length(), so positions line up only
        // while lower-casing keeps the length.
        if (ignoreCase) {
            String text = input.toLowerCase();
            String substr = match.toLowerCase();

            while ((start = text.indexOf(substr, start)) != -1) {
                int end = start + match.length();

                ForegroundColorSpan span =
                        new ForegroundColorSpan(highlightColor);
                sb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Searching resumes after the match, so matches never overlap: "aa" in "aaa" gives
                // one span, 0 to 2.
                start = end;
            }
        } else {
            while ((start = input.indexOf(match, start)) != -1) {
                int end = start + match.length();

                ForegroundColorSpan span =
                        new ForegroundColorSpan(highlightColor);
                sb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = end;
            }
        }

        setText(sb);
    }

    private int measureTextWidth(String word) {
        // The float width is truncated to int.
        return (int) getPaint().measureText(word);
    }
}

/*
 * Collapsible text view built on UrlSpanTextView. setCloseText measures the text at layoutWidth
 * and, if it runs past the line limit, trims it until the text plus "... " and an expand link fit,
 * then appends that link. Tapping the expand link lifts the limit and calls setExpandText, which
 * shows the full text with a collapse link; tapping that restores the limit and the trimmed form.
 * Both link taps set skipNextClick, so the wrapped view click listener ignores the next view
 * click. setLayoutWidth must be called before setting text, because measuring uses that width and
 * not the view's own width.
 */
package com.DraleRel.view.expand;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatDispatcher;

public class ExpandTextView extends UrlSpanTextView {

    /**
     * Remembers the collapsed limit separately, because expanding calls
     * super.setMaxLines(Integer.MAX_VALUE) and bypasses this override, so the value survives
     * expansion.
     */
    private int collapsedMaxLines = 3;

    private SpannableString expandSpan = null;
    private SpannableString collapseSpan = null;
    private String fullText;
    private boolean skipNextClick;
    private View.OnClickListener clickListener;
    private int expandTextRes;
    private int collapseTextRes;
    /**
     * Width in pixels used for line measurement; it stays 0 until setLayoutWidth is called.
     */
    private int layoutWidth = 0;

    public ExpandTextView(Context context) {
        super(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setMaxLines(int maxlines) {
        collapsedMaxLines = maxlines;
        super.setMaxLines(maxlines);
    }

    public void setLayoutWidth(int layoutWidth) {
        this.layoutWidth = layoutWidth;
    }

    public ExpandTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void createExpandSpan() {
        // A resource id of 0 means no custom label, so the view_more string is used.
        int resID = (expandTextRes != 0) ? expandTextRes : R.string.view_more;
        String expandText = getContext().getString(resID);
        expandSpan = new SpannableString(expandText);
        // The span is built lazily once in setCloseText and reused by later collapses.
        ClickSpan observe = new ClickSpan(getContext(), view -> onExpandClick(view));
        expandSpan.setSpan(observe, 0, expandText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void onExpandClick(View view) {
        // Calls super directly so collapsedMaxLines keeps the collapsed limit for the next
        // collapse.
        super.setMaxLines(Integer.MAX_VALUE);
        setExpandText(fullText);
        skipNextClick = true;
        reportExpandClick(true);
    }

    private void createCollapseSpan() {
        int resID = (collapseTextRes != 0) ? collapseTextRes : R.string.view_less;
        String collapseText = getContext().getString(resID);
        collapseSpan = new SpannableString(collapseText);
        ClickSpan observe = new ClickSpan(getContext(), view -> onInternalClick(view));
        collapseSpan.setSpan(observe, 0, collapseText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void onInternalClick(View view) {
        // The limit is restored before setCloseText because that method reads getMaxLines to
        // decide where to trim.
        super.setMaxLines(collapsedMaxLines);
        setCloseText(fullText);
        skipNextClick = true;
        reportExpandClick(false);
    }

    private CharSequence appendText(CharSequence text, CharSequence postText) {
        return appendSequences(text, postText);
    }

    /**
     * A null text gives "". A SpannableStringBuilder is copied, so its spans survive and the input
     * is not changed. Anything else is flattened to a String, and spans on appended items are then
     * lost: "abc" plus {"... ", expandSpan} becomes the plain "abc... " followed by the link
     * label. That is enough for measuring.
     */
    private CharSequence appendSequences(CharSequence text, CharSequence... appendText) {
        if (text == null) {
            return "";
        }
        if (appendText == null || appendText.length <= 0) {
            return text;
        }

        CharSequence ret;
        if (text instanceof SpannableStringBuilder) {
            ret = new SpannableStringBuilder(text);
        } else {
            ret = new StringBuffer(text).toString();
        }

        for (CharSequence cs : appendText) {
            if (ret instanceof String) {
                ret = ((String) ret) + cs;
            } else if (ret instanceof SpannableStringBuilder) {
                ((SpannableStringBuilder) ret).append(cs);
            }
        }
        return ret;
    }

    public void setCloseText(CharSequence text1) {
        if (TextUtils.isEmpty(text1)) {
            return;
        }

        if (expandSpan == null) {
            createExpandSpan();
        }

        // The untrimmed text is kept so that collapse and expand can rebuild from it.
        fullText = text1 == null ? "" : text1.toString();

        boolean lineEndSpace = false;
        final int trimmedMaxLines;

        // getMaxLines exists only from API 16; older versions fall back to the remembered limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            trimmedMaxLines = getMaxLines();
        } else {
            trimmedMaxLines = collapsedMaxLines;
        }
        CharSequence text = null;

        // Text without anchors stays a plain String; text with anchors becomes a parsed spannable,
        // so its links can later be replaced.
        URLSpan[] spans = extractUrlSpans(fullText);
        if (spans == null) {
            text = new StringBuilder(fullText).toString();
        } else {
            text = toSpannable(fullText);
        }

        // getMaxLines returns -1 when the height is not limited by lines, and trimming is skipped
        // in that case.
        if (trimmedMaxLines != -1) {
            Layout l = buildLayout(text);
            final int linesCount = l.getLineCount();
             final CharSequence[] hintSpan = new CharSequence[]{"... ", expandSpan};
            if (linesCount > trimmedMaxLines) {
                // Offset just past the last allowed line; with a limit of 3 it is the end of line
                // index 2.
                int lastCharShown = l.getLineEnd(trimmedMaxLines - 1);
                text = text.subSequence(0, lastCharShown);

                l = buildLayout(appendSequences(text, hintSpan));
                // Drops one character from the end per pass until the text plus "... " and the
                // label fit in the limit. For example, if the suffix spills onto a fourth line,
                // characters are removed until it fits in three lines. The loop stops if the text
                // becomes empty.
                while (l.getLineCount() > trimmedMaxLines) {
                    // This is simply the last character's index, not a search for a space.
                    int lastSpace = text.length() - 1;
                    if (lastSpace == -1) {
                        break;
                    }
                    text = text.subSequence(0, lastSpace);
                    l = buildLayout(appendSequences(text, hintSpan));
                }

                // Only "... " is joined here. The expand span is appended after setLinkedText, so
                // it keeps its ClickSpan even when the text is a String.
                text = appendText(text, hintSpan[0]);
                lineEndSpace = true;
            }
        }


        setLinkedText(text);
        if (lineEndSpace) {
            append(expandSpan);
        }
    }

    public void setExpandText(String text) {
        if (collapseSpan == null) {
            createCollapseSpan();
        }

        // Measured with the default view_less string whatever collapseTextRes holds.
        final String collapsedText = getContext().getString(R.string.view_less);

        Layout l = buildLayout(text);
        int originCount = l.getLineCount();

        String textWithCollapsed = text;
        textWithCollapsed += collapsedText;

        Layout single_Line = buildLayout(textWithCollapsed);
        int collapseCount = single_Line.getLineCount();

        // If adding the label creates an extra line, a trailing newline puts the link on its own
        // line; otherwise the link follows the last line after a space.
        if (collapseCount > originCount) {
            setHtmlText(fullText + "\n");
        } else {
            setHtmlText(fullText);
            append(" ");
        }

        append(collapseSpan);
    }

    private Layout buildLayout(CharSequence text) {
        // Padding is removed because the StaticLayout covers only the text area.
        int availableWidth = layoutWidth - getPaddingLeft() - getPaddingRight();
        Layout l;
        // On API 23+ the builder uses its default spacing; API 16–22 use the view's line spacing,
        // and older versions use a fixed 1x and 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), getPaint(), availableWidth);
            l = builder.build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            l = new StaticLayout(text, getPaint(), availableWidth, Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        } else {
            l = new StaticLayout(text, getPaint(), availableWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0.0f, false);
        }
        return l;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
        super.setOnClickListener(view -> suppressNextClick(view));
    }

    private void suppressNextClick(View view) {
        if (skipNextClick) {
            skipNextClick = false;
            return;
        }
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /**
     * Sends the "feed_all_click" event with "all" for expanding and "hide" for collapsing.
     */
    private void reportExpandClick(boolean expand) {
        StatDispatcher.dispatch("feed_all_click", new StatEntity("", expand ? "all" : "hide"));
    }
}

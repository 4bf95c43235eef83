/*
 * Text view that turns HTML into clickable links and routes them itself. toSpannable and
 * extractUrlSpans parse HTML after changing newlines to <br>; linkifyUrls puts a private
 * UrlClickSpan, chosen by URL prefix, over each URLSpan; setHtmlText, setLinkedText and
 * setSpannableText pass the result to setText. A UrlClickSpan tap sets suppressClick, and the
 * wrapped setOnClickListener uses that flag to skip the view's next click. setText tries again
 * with auto-linking off if the first attempt throws.
 */
package com.DraleRel.view.expand;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.DraleRel.R;
import com.DraleRel.navigation.SchemeRouter;

public class UrlSpanTextView extends AppCompatTextView implements View.OnLongClickListener {

    private View.OnClickListener clickListener;
    private boolean suppressClick;

    public UrlSpanTextView(Context context) {
        this(context, null);
    }

    public UrlSpanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UrlSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // onLongClick returns true, so long presses are consumed and do nothing.
        setOnLongClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 设置 movementMethod，使链接可点击
        setMovementMethod(LinkMovementMethod.getInstance());
        // Applies only to views inflated from XML, and only to text set afterwards.
        setAutoLinkMask(Linkify.PHONE_NUMBERS | Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        clickListener = l;
        // The real listener is kept in clickListener and reached only through onInternalClick,
        // which can swallow one click.
        super.setOnClickListener(view -> onInternalClick(view));
    }

    private void onInternalClick(View view) {
        if (suppressClick) {
            suppressClick = false;
            return;
        }
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    private class UrlClickSpan extends ClickableSpan {
        private String url;
        private View.OnClickListener listener;
        private int linkType;

        private UrlClickSpan(String path, int type) {
            url = path;
            this.linkType = type;
        }

        public void setListener(View.OnClickListener l) {
            listener = l;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#FF0091ff"));
        }

        @Override
        public void onClick(View widget) {
            // The listener runs first, so suppressClick is set before the view-level click
            // arrives.
            if (listener != null) {
                listener.onClick(widget);
            }
            // 1: http/https 链接，2: 应用内 scheme，4: 其他链接
            switch (linkType) {
                // App-scheme links go to SchemeRouter; http(s) and other links go through a fresh
                // URLSpan, which fires an ACTION_VIEW intent.
                case 2:
                    SchemeRouter.openScheme(getContext(), url);
                    break;
                case 1:
                case 4: {
                    URLSpan link = new URLSpan(url);
                    link.onClick(widget);
                } break;
                default:
                    break;
            }
        }
    }

    /**
     * The new span takes the original's start, end and flags; the original URLSpan stays attached
     * on the same range.
     */
    private void applyLinkSpan(SpannableStringBuilder span, URLSpan link, String url, int type) {
        int start = span.getSpanStart(link);
        int end = span.getSpanEnd(link);
        int flag = span.getSpanFlags(link);
        UrlClickSpan spanReplace = new UrlClickSpan(url, type);
        // Every replaced link, when tapped, makes the view skip its next plain click.
        spanReplace.setListener(view -> suppressNextClick(view));
        span.setSpan(spanReplace, start, end, flag);
    }

    private void suppressNextClick(View view) {
        suppressClick = true;
    }

    protected SpannableStringBuilder toSpannable(final String text) {
        // Empty or null input gives null, not an empty builder.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        final Spanned spanned = Html.fromHtml(text.replaceAll("\n", "<br>"));
        SpannableStringBuilder ret = new SpannableStringBuilder(spanned);
        return ret;
    }

    protected URLSpan[] extractUrlSpans(final String text) {
        // Gives null both for empty text and for text without anchors, never an empty array, so
        // callers test only for null.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        final Spanned spanned = Html.fromHtml(text.replaceAll("\n", "<br>"));
        SpannableStringBuilder ret = new SpannableStringBuilder(spanned);
        URLSpan[] urls = ret.getSpans(0, spanned.length(), URLSpan.class);
        if (urls != null && urls.length > 0) {
            return urls;
        } else {
            return null;
        }
    }

    /**
     * Type 1 is http or https, 2 is the app scheme from resources, and 4 is anything else. Empty
     * URLs are skipped. Null input returns ""; link-free input returns the span as given.
     */
    protected CharSequence linkifyUrls(SpannableStringBuilder span){
        if(span == null){
            return "";
        }
        URLSpan[] spans = span.getSpans(0, span.length(), URLSpan.class);
        if (spans != null && spans.length > 0) {
            for (URLSpan ss : spans) {
                String url = ss.getURL();
                if (TextUtils.isEmpty(url)){
                    continue;
                }
                // Compared by prefix, so any URL that starts with this resource string counts as
                // type 2.
                final String SCHEME = getContext().getString(R.string.action_data_schme_wegoo);
                int type = 0;
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    type = 1;
                } else if (url.startsWith(SCHEME)) {
                    type = 2;
                } else {
                    type = 4;
                }

                // Every non-empty URL is classified as 1, 2 or 4, so each one gets replaced.
                switch (type) {
                    case 1:
                    case 2:
                    case 4:
                        applyLinkSpan(span, ss, url, type);
                        break;
                }
            }
        }
        return span;
    }


    private CharSequence toLinkedText(final String html) {
        // 没有链接，直接返回
        if (extractUrlSpans(html)== null) {
            return html;
        }

        final SpannableStringBuilder ret = toSpannable(html);
        return linkifyUrls(ret);
    }

    public void setLinkedText(CharSequence text) {
        // Only a SpannableStringBuilder gets link replacement; other CharSequence types are set as
        // they are.
        if (text instanceof SpannableStringBuilder) {
            setSpannableText((SpannableStringBuilder) text);
        } else {
            setText(text);
        }
    }

    public void setHtmlText(final String html) {
        if (TextUtils.isEmpty(html)) {
            setText("");
            return;
        }
        CharSequence text = toLinkedText(html);
        setText(text);
    }

    public void setSpannableText(final SpannableStringBuilder span) {
        setText(linkifyUrls(span));
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // If setting text throws with the auto-link mask on, the mask is cleared for this and all
        // later calls and the same text is set again.
        try {
            super.setText(text, type);
        } catch (Exception e) {
            setAutoLinkMask(0);
            super.setText(text, type);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}

/*
 * Text view for a comment body that renders a ContentConfig: colour, text (underlined plain text
 * or HTML), visibility and click handler. showContent picks one of three configs. Non-empty text
 * is shown normally. A comment with no text and no media shows an underlined notice whose click
 * opens the app's store page. A comment with no text but some media hides the view.
 */
package com.DraleRel.comment.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;

import com.DraleRel.R;
import com.DraleRel.view.expand.UrlSpanTextView;
import com.peldavo.gids.baselibs.utils.AppContext;

import java.util.Map;

/**
 * 显示评论内容
 */

public class CommentContentTextView extends UrlSpanTextView {

    /**
     * Bundle of display settings; update sets everything except underline, which is set separately
     * through the chainable setUnderline.
     */
    public static class ContentConfig{
        /**
         * A colour resource id, not a colour value; 0 means keep the current colour.
         */
        public int textColor;
        public String text;
        public int visibility;
        public View.OnClickListener clickListener;
        public boolean underline;

        public void update(int resColor, String text, int vis, View.OnClickListener listener){
            textColor = resColor;
            this.text = text;
            visibility = vis;
            this.clickListener = listener;
        }

        public ContentConfig setUnderline(boolean val){
            underline = val;
            return this;
        }
    }

    private Map<Integer, ContentConfig> configs;

    public CommentContentTextView(Context context) {
        super(context);
        initConfigs();
    }
    public CommentContentTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        initConfigs();
    }

    public CommentContentTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initConfigs();
    }

    public void initConfigs(){
        configs = new ArrayMap<>();
    }


    /**
     * Visibility and click listener are always applied, so a null listener clears any earlier one.
     * Colour and text are only touched when set, so a recycled view keeps its old values if they
     * are not.
     */
    public void applyConfig(final ContentConfig config){
        if(config == null){
            return;
        }
        if(config.textColor != 0) {
            setTextColor(getContext().getResources().getColor(config.textColor));
        }

        if(config.text != null){
            if(config.underline) {
                final String contentShow = config.text;
                SpannableString content = new SpannableString(contentShow);
                // The span covers the whole string, from 0 to its length.
                content.setSpan(new UnderlineSpan(), 0, contentShow.length(), 0);
                setText(content);
            }else {
                setHtmlText(config.text);
            }
        }

        setVisibility(config.visibility);
        setOnClickListener(config.clickListener);
    }

    /**
     * Builds the store URL by formatting the string resource with this package name and then
     * appending a fixed referrer query. It starts the activity only when some activity can handle
     * it, and any exception from the launch is swallowed.
     */
    public void openGooglePlay(){
        final Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.setData(Uri.parse(String.format(getContext().getString(R.string.googleplay_url), AppContext.getInstance().getPackageName()) +
                "&referrer=utm_source%3Dcommentupgrade%26utm_medium%3Dcommentupgrade%26anid%3Dadmob"));
        if (mIntent.resolveActivity(AppContext.getInstance().getPackageManager()) != null) {
            try {
                getContext().startActivity(mIntent);
            }catch (Exception e){
                // do nothing
            }
        }
    }

    public static void showContent(CommentContentTextView textView, String content, int mediaCount, View.OnClickListener doJump){
        if(textView == null){
            return;
        }
        CommentContentTextView.ContentConfig config = new CommentContentTextView.ContentConfig();
        if (!TextUtils.isEmpty(content)) {
            config.update(R.color.color_333, content, View.VISIBLE, doJump);
        } else {
            // No text and no media: a link-coloured notice that opens the store; no text with
            // media: the view is hidden.
            if (mediaCount <= 0) {
                config.update(R.color.color_2c7ddc, textView.getContext().getResources().getString(R.string.cmt_no_support_media), View.VISIBLE,
                        view -> onNoSupportClick(textView, view));
                config.setUnderline(true);
            } else {
                config.update(0, "", View.GONE, null);
            }
        }
        textView.applyConfig(config);
    }

    private static void onNoSupportClick(CommentContentTextView textView, View view){
        textView.openGooglePlay();
    }
}

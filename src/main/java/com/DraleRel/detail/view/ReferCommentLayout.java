/*
 * A single line of text quoting an earlier comment. create inflates it from its layout without a
 * parent, and bindComment writes the name and text as one string with the name tinted.
 */
package com.DraleRel.detail.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.detail.bean.CommentBaseBean;

public class ReferCommentLayout extends LinearLayout {
    public ReferCommentLayout(Context context) {
        super(context);
    }

    public ReferCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReferCommentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReferCommentLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static ReferCommentLayout create(Context context){
        // Casts the inflated root to this class. With no parent, the root's XML layout params are
        // not applied, so the caller supplies them when adding it.
        return (ReferCommentLayout) inflate(context, R.layout.layout_refercomment,null);
    }

    public void bindComment(CommentBaseBean referComment) {
        if(referComment == null)
            return;
        TextView tv = findViewById(R.id.refer_comment_content);
        // A missing text view, empty name or empty text leaves the view's current text unchanged.
        if(tv == null || TextUtils.isEmpty(referComment.name) || TextUtils.isEmpty(referComment.comment_text))
            return;

        String s = referComment.name + ": " + referComment.comment_text;

        SpannableString formatText = new SpannableString(s);
        // Blue covers the whole name, up to the appended colon. The index is
        // never -1, since ": " is always appended.
        int index = referComment.name.length();
        if (index == -1) {
            tv.setText(s);
        } else {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#2C7DDC"));
            // Inclusive start, exclusive end: name ab and text hi give ab: hi, tinted over
            // characters 0 and 1 only.
            formatText.setSpan(colorSpan, 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv.setText(formatText);
        }
    }
}

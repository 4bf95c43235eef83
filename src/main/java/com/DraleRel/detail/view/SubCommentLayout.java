/*
 * Inflates and fills a one-row view for a single reply comment, showing the author as "name:"
 * followed by the comment text. create inflates the layout with no parent, so the caller must add
 * the returned view itself. bindComment looks up both TextViews again on every call and quietly
 * skips any that the layout lacks.
 */
package com.DraleRel.detail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.detail.bean.CommentBaseBean;

public class SubCommentLayout extends RelativeLayout {

    public static SubCommentLayout create(Context context) {
        return (SubCommentLayout) inflate(context, R.layout.layout_level1_subcomment, null);
    }

    public SubCommentLayout(Context context) {
        super(context);
    }

    public SubCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubCommentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindComment(CommentBaseBean data) {
        if (data == null) return;
        TextView tvAuthor = findViewById(R.id.author_name);
        // The author is set only for a non-empty name, for example "Ann" shows "Ann:". With an
        // empty name the TextView keeps whatever text it had before, which shows through if this
        // view is bound again.
        if (tvAuthor != null && !TextUtils.isEmpty(data.name)) {
            String nick = data.name + ":";
            tvAuthor.setText(nick);
        }
        TextView tvContent = findViewById(R.id.comment_content);
        if (tvContent != null) {
            // Null or empty comment_text hides the content with GONE so it takes no space; any
            // non-empty text makes it visible again, undoing an earlier hide.
            boolean hasSubComment = !TextUtils.isEmpty(data.comment_text);
            if (hasSubComment) {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(data.comment_text);
            } else {
                tvContent.setVisibility(View.GONE);
            }
        }
    }
}

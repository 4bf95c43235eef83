/*
 * Provides a comment input bar whose only behavior is showing the policy's hint. It finds its text
 * view after XML inflation and then writes the hint into that view as text.
 */
package com.DraleRel.comment.view.input;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.comment.policy.BaseCommentProvider;

public class MoodCommentInput extends CommentInputLayout {

    private TextView inputText;

    public MoodCommentInput(Context context) {
        super(context);
    }

    public MoodCommentInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoodCommentInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inputText = findViewById(R.id.input_text);
    }

    @Override
    public void setHint(BaseCommentProvider policy) {
        if (inputText == null || policy == null)
            return;
        String newHint = policy.getHint(getContext());
        if (TextUtils.isEmpty(newHint)) {
            return;
        }
        inputText.setText(newHint);
    }
}

/*
 * A LinearLayout whose only added behavior is writing text, from a resource id or a string, into
 * its child txt_content.
 */
package com.DraleRel.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.R;

public class GmTextRuleLayout extends LinearLayout {

    public GmTextRuleLayout(Context context) {
        super(context);
    }

    public GmTextRuleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GmTextRuleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GmTextRuleLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * The child is looked up on every call rather than cached; when the layout has no txt_content
     * child, the call does nothing.
     */
    public void setText(int stringRes) {
        TextView contentText = findViewById(R.id.txt_content);
        if (contentText != null) {
            contentText.setText(stringRes);
        }
    }

    /**
     * Same lookup as the resource-id version; the string is handed to the TextView as given.
     */
    public void setText(String content) {
        TextView contentText = findViewById(R.id.txt_content);
        if (contentText != null) {
            contentText.setText(content);
        }
    }

}

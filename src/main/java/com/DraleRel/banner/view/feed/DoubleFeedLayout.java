/*
 * A LinearLayout fixed to vertical orientation. Each of the three constructors calls
 * initOrientation after the superclass setup, so an instance built in code or inflated from XML
 * stacks its children top to bottom.
 */
package com.DraleRel.banner.view.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DoubleFeedLayout extends LinearLayout {
    public DoubleFeedLayout(Context context) {
        super(context);
        initOrientation();
    }

    public DoubleFeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOrientation();
    }

    public DoubleFeedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOrientation();
    }

    private void initOrientation() {
        setOrientation(VERTICAL);
    }
}

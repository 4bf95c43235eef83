/*
 * A plain RelativeLayout with no behavior of its own. Its three constructors pass context,
 * attributes and default style straight to the superclass.
 */
package com.DraleRel.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MoodDetailLayout extends RelativeLayout {

    public MoodDetailLayout(Context context) {
        super(context);
    }

    public MoodDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoodDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * Adds no behavior beyond the three standard view constructors, giving the layout a distinct view
 * type.
 */
package com.DraleRel.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class IncomePlaceHolderView extends RelativeLayout {

    public IncomePlaceHolderView(Context context) {
        super(context);
    }

    public IncomePlaceHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IncomePlaceHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}

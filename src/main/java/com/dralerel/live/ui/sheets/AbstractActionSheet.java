/*
 * Common base for the PK bottom sheets: a RelativeLayout that takes a dismiss-capable listener,
 * which each subclass narrows to its own listener interface.
 */
package com.dralerel.live.ui.sheets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class AbstractActionSheet extends RelativeLayout {
    public abstract void setActionSheetListener(ActionSheetListener listener);


    public AbstractActionSheet(Context context) {
        super(context);
    }

    public AbstractActionSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractActionSheet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public interface ActionSheetListener{
        void dismiss();
    }
}

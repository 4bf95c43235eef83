/*
 * An empty RelativeLayout subclass that only passes on the three standard view constructors, so
 * layout XML can name it as its own type.
 */
package com.DraleRel.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class OneImageFeedView extends RelativeLayout {

	public OneImageFeedView(Context context) {
		super(context);
	}

	public OneImageFeedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OneImageFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

}

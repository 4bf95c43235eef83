/*
 * FeedItemView subclass that adds only constructors, so all its behaviour comes from FeedItemView.
 */
package com.DraleRel.detail.view;

import android.content.Context;
import android.util.AttributeSet;

import com.DraleRel.home.view.FeedItemView;

public class FeedDetailItemView extends FeedItemView {

	public FeedDetailItemView(Context context) {
		super(context);
	}

	public FeedDetailItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FeedDetailItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}

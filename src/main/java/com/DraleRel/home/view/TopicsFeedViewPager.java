/*
 * A ViewPager whose touch paging can be switched off. When disabled, it neither intercepts nor
 * handles any touch, so events go to other views.
 */
package com.DraleRel.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class TopicsFeedViewPager extends ViewPager {

	private boolean scrollable = true;
	
	public TopicsFeedViewPager(Context context) {
		super(context);
	}
	
	public TopicsFeedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Takes effect from the next touch event. Only touch handling checks this flag.
	 */
	public void setScrollble(boolean scrollable) {
		this.scrollable = scrollable;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(scrollable) {
			try {
				return super.onTouchEvent(ev);
			} catch (IllegalArgumentException ex) {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(scrollable) {
			try {
				return super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException ex) {
				return false;
			}
		} else {
			return false;
		}
	}

}

/*
 * Converts density-independent pixels to pixels and reads the platform status bar height, caching
 * that height in a static field.
 */
package com.peldavo.gids.baselibs.utils;

import android.content.Context;
import android.util.TypedValue;

public class ScreenUtils2 {
	private static int statusBarHeight;

	public static int dipToPx(Context context, float dip) {
		// The cast truncates, so at density 1.5, 10.3dp gives 15.45 and returns 15.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}

	@SuppressWarnings("unused")
	public static int getStatusBarHeight(Context context) {

		// Zero means not cached, so when the resource is missing the lookup runs again on every
		// call.
		if (statusBarHeight != 0 ) {
			return statusBarHeight;
		}

		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
		}

		return statusBarHeight;
	}
}

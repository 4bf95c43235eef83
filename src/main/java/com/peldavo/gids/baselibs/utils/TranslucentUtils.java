/*
 * Switches an Activity's window into and out of translucent mode by calling hidden Activity
 * methods through reflection. convertToTranslucent picks the API 21 path, which also passes the
 * activity's options, or the older one-argument path. Every method catches Throwable and ignores
 * it, so when a method is absent nothing changes and the caller gets no signal.
 */
package com.peldavo.gids.baselibs.utils;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import java.lang.reflect.Method;

public class TranslucentUtils {

	public static void convertFromTranslucent(Activity activity) {
		try {
			Method m = Activity.class.getDeclaredMethod("convertFromTranslucent");
			m.setAccessible(true);
			m.invoke(activity);
		} catch (Throwable e) {
		}
	}

	public static void convertToTranslucent(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			convertToTranslucentApi21(activity);
		} else {
			convertToTranslucentLegacy(activity);
		}
	}

	public static void convertToTranslucentLegacy(Activity activity) {
		try {
			Class[] activityAnnotations = Activity.class.getDeclaredClasses();
			Class translucentConversionListenerClazz = null;
			// The loop keeps the last nested class whose simple name contains the text, and uses
			// it as the listener parameter type.
			for (Class className : activityAnnotations) {
				if (className.getSimpleName().contains("TranslucentConversionListener")) {
					translucentConversionListenerClazz = className;
				}
			}
			Method method = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
			method.setAccessible(true);

			// Wrapping null in an array passes it as the single listener argument instead of as
			// the varargs array itself.
			method.invoke(activity, new Object[] { null });
		} catch (Throwable e) {
		}
	}

	private static void convertToTranslucentApi21(Activity activity) {
		try {
			Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
			getActivityOptions.setAccessible(true);
			// The options are read first so that the two-argument overload receives the activity's
			// own options.
			Object options = getActivityOptions.invoke(activity);

			Class[] activityAnnotations = Activity.class.getDeclaredClasses();
			Class translucentConversionListenerClazz = null;
			for (Class className : activityAnnotations) {
				if (className.getSimpleName().contains("TranslucentConversionListener")) {
					translucentConversionListenerClazz = className;
				}
			}
			Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
			convertToTranslucent.setAccessible(true);
			convertToTranslucent.invoke(activity, null, options);
		} catch (Throwable t) {
		}
	}
}

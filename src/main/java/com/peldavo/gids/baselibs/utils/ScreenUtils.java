/*
 * Static helpers for display measures, time and size formatting, network and storage checks,
 * soft-keyboard control and touch hit tests. Some results are kept in static fields after the
 * first call: status bar height, video height and display metrics. They are not recomputed, so a
 * later context or configuration change does not affect them. Where a context is optional, null
 * falls back to AppContext.
 */
package com.peldavo.gids.baselibs.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.io.File;

/**
 * Screen size helpers.
 */
public class ScreenUtils {
    private static int statusBarHeight;

    public static DisplayMetrics getDisplayMetrics(Context context) {
        Context ctx = context != null ? context : AppContext.getContext();
        return ctx.getResources().getDisplayMetrics();
    }

    public static DisplayMetrics getMetrics(Context context) {
        return getDisplayMetrics(context);
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * Truncates the scaled value, while dpToPx rounds it: at density 2.75, 10dp gives 27 here and
     * 28 there.
     */
    public static int dipToPx(Context context, float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getDisplayMetrics(context));
    }

    /**
     * The first non-zero result is cached, so later calls ignore their context. Without the system
     * dimen, the height is taken as 24dp.
     */
    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }
        Context ctx = context != null ? context : AppContext.getContext();
        int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBarHeight = ctx.getResources().getDimensionPixelSize(id);
        } else {
            statusBarHeight = dipToPx(ctx, 24);
        }
        return statusBarHeight;
    }

	private static int videoHeight;

	public static DisplayMetrics displayMetrics;
	/**
	 * Read once from the application context and then reused, also by dpToPx.
	 */
	public static DisplayMetrics getCachedDisplayMetrics() {
		if (displayMetrics==null)
			displayMetrics= AppContext.getContext().getResources().getDisplayMetrics();;
		return displayMetrics;
	}


	public static int dpToPx(float dp) {
		final float scale = getCachedDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public static int getColor(Resources r, int id) {
		return r.getColor(id);
	}

	/**
	 * A 16:9 height for the screen width, cached after the first call. Width 1080 gives 9720 / 16
	 * = 607 with integer division.
	 */
	public static int getVideoHeight(Context context) {
		if (videoHeight > 0) {
			return videoHeight;
		}
		videoHeight =  (context.getResources().getDisplayMetrics().widthPixels * 9 / 16);
		return videoHeight;
	}

	/**
	 * Runs inline when already on the main thread, otherwise posts to the main looper. A null
	 * runnable is ignored.
	 */
	public static void runOnUiThread(Runnable r){
		if(r != null){
			if (Looper.getMainLooper() == Looper.myLooper()) {
				r.run();
			} else {
				new Handler(Looper.getMainLooper()).post(r);
			}
		}
	}

	/**
	 * Minutes are not capped at 60: 3725 gives "62:05". Zero or negative input gives "00:00".
	 */
	public static String formatSeconds(int second){
		if(second <= 0) {
        return "00:00";
    }
    int minute = second / 60;
		second = second % 60;
    String time = String.format("%02d:%02d",minute,second);
    return time;
	}
	/**
	 * Adds hours only when there is at least one: 3725 gives "01:02:05", and 125 gives "02:05".
	 */
	public static String formatDuration(int seconds){
		int hours = seconds / 3600;
		int minutes = (seconds / 60) % 60;
		seconds = seconds % 60;
		String time ;
		if(hours > 0 ){
			time = String.format("%02d:%02d:%02d",hours,minutes,seconds);
		}else{
			time = String.format("%02d:%02d",minutes,seconds);
		}

		return time;
	}


	/**
	 * Takes seconds and multiplies by 1000 for the millisecond API. The result is uppercased.
	 */
	public static String formatDateTime(Context context,long seconds){
		return DateUtils.formatDateTime(context, seconds * 1000, DateUtils.FORMAT_SHOW_DATE |  DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_TIME).toUpperCase();
	}

	@SuppressWarnings("deprecation")
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = null;
		try {
			cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		} catch (Exception e){}

		if (cm != null) {
			NetworkInfo[] info = null;
			try {
				info = cm.getAllNetworkInfo(); // 获取所有网络连接信息
			} catch (Exception e) {
			}

			if (info != null) {
				for (NetworkInfo networkInfo : info) {
					if ((networkInfo != null) && networkInfo.isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static Drawable getDrawableCompat(Resources res ,int id){
		if(Build.VERSION.SDK_INT < 22){
			return res.getDrawable(id);
		}else{
			return res.getDrawable(id,null);
		}
	}

	/**
	 * Up to 1024 bytes is shown in B, up to 10 KB in whole KB (5000 gives "4KB"), and beyond that
	 * in M with two decimals. Above 900 MB it switches to G: 2,000,000,000 bytes is 1907.35 MB, so
	 * "1.86G".
	 */
	public static String formatFileSize(long leftSize) {
		if (leftSize <= 1024) {
			return leftSize + "B";
		} else if (leftSize <= 10 * 1024) {
			return leftSize / 1024 + "KB";
		} else {
			float leftSizef = leftSize * 1.0f;
			float mb = leftSizef / 1024.0f / 1024.0f;
			String leftSizeText = "M";
			if (mb > 900) {
				leftSizeText = "G";
				mb = mb / 1024.0f;
			}
			if (mb < 1) {
				leftSizeText = String.format("%.2f", mb) + leftSizeText;
			} else if (mb < 10) {
				leftSizeText = String.format("%.2f", mb) + leftSizeText;
			} else if (mb < 100) {
				leftSizeText = String.format("%.2f", mb) + leftSizeText;
			} else {
				leftSizeText = String.format("%.2f", mb) + leftSizeText;
			}
			return leftSizeText;
		}
	}

	/**
	 * Truncates to the unit below: 1000 stays "1000", 1999 gives "1K", and 2500000 gives "2M".
	 */
	public static String formatCount(long count){
		String text = "";
		if(count <= 1000){
			text = String.valueOf(count);
		}else if(count < 1000000){
			text = (count / 1000)+"K";
		}else if(count < 1000000000){
			text = (count / 1000000)+"M";
		}else{
			text = (count / 1000000000)+"B";
		}
		return text;
	}

	public static boolean isExternalStorageMounted(){
		String state = android.os.Environment.getExternalStorageState();
		if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * Zero unless external storage is mounted; otherwise the size FileUtils reports for its
	 * storage path.
	 */
	public static long getExternalStorageSize(){
		long size = 0;
		if(isExternalStorageMounted()){
			File path = new File(FileUtils.getStoragePath());
			size = FileUtils.getSize(path);
		}
		return size;
	}

	/**
	 * Leaves the current text in place when the new one is null or empty.
	 */
	public static void setTextIfNotEmpty(TextView view,String text){
		if( view != null && !TextUtils.isEmpty(text)){
			view.setText(text);
		}
	}

	public static void setTextResId(TextView view,int resid){
		if( view != null && resid !=0){
			view.setText(resid);
		}
	}
	/**
	 * Needs a non-null window token. HIDE_NOT_ALWAYS keeps a keyboard that was shown forced.
	 */
	public static void hideSoftInput(IBinder token) {
		final Context context = AppContext.getContext();
		if (token != null) {
			InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (im != null) {
				im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public static void hideSoftInputFromView(View view){
		final Context context = AppContext.getContext();
		if (view != null && context != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void toggleSoftInput() {
		final Context context = AppContext.getContext();
		if (context == null) {
			return;
		}
		InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}


	/**
	 * Compares the event's X and Y with the view's position in its window. Points on the border
	 * count as outside, and a null view gives false.
	 */
	public static boolean isTouchOutside(View view, MotionEvent event) {
		boolean result = false;
		if (view != null) {
			int[] l = { 0, 0 };
			view.getLocationInWindow(l);
			int left = l[0], top = l[1];
			int bottom = top + view.getHeight();
			int right = left + view.getWidth();

			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				result = false;
			}
			else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Checks the event's raw screen coordinates against a rectangle built from the view's window
	 * position. A null view gives false.
	 */
	public static boolean isTouchInside(View view, MotionEvent event) {
		if(view == null){
			return false;
		}
		int[] l = { 0, 0 };
		view.getLocationInWindow(l);
		int left = l[0];
		int top = l[1];
		Rect rect = new Rect(left,top,left+view.getWidth(),top+view.getHeight());
		return rect.contains((int)event.getRawX(),(int)event.getRawY());
	}

	/** A number with grouping separators: 12345 gives "12,345". */
	public static String format(long number){
		return java.text.NumberFormat.getIntegerInstance(java.util.Locale.US).format(number);
	}
}

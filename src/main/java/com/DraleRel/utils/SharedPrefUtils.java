/*
 * Keeps one private preferences file behind a process-wide singleton. getInstance binds the static
 * prefs and editor from the application context on its first successful call, and every later call
 * returns the same instance without rebinding. Writes go through the one shared editor and are
 * applied asynchronously, while reads query prefs directly with a fixed or caller-supplied
 * default. Until a call has bound prefs, writes silently do nothing, and reads need prefs to be
 * bound.
 */
package com.DraleRel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public final class SharedPrefUtils {
	private static SharedPrefUtils instance = new SharedPrefUtils();
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor editor;

	private SharedPrefUtils() {

	}

	public static SharedPrefUtils getInstance(Context context) {
		if (prefs==null) {
			// With no application context nothing is bound, so a later call tries again.
			if (context.getApplicationContext()!=null) {
				prefs = context.getApplicationContext().getSharedPreferences("dralerel.shareInfo", Context.MODE_PRIVATE);
				editor = prefs.edit();
			}
		}
		return instance;
	}

	private boolean isEditorNull() {
		return editor == null;
	}

	// 删除该Key对应的value
	public void remove(String TAG) {
		if (isEditorNull()) {
			return;
		}
		editor.remove(TAG);
		editor.apply();

	}

	public HashMap<String, ?> getAll() {
		return (HashMap<String, ?>) prefs.getAll();
	}

	public void putString(String TAG, String value) {
		if (isEditorNull()) {
			return;
		}

		// An existing key is first removed and then rewritten on the same editor, so both changes
		// land in the one apply below.
		if (prefs.contains(TAG)) {
			editor.remove(TAG);
		}
		editor.putString(TAG, value);
		editor.apply();

	}

	public String getString(String TAG) {
		// A missing key reads as an empty string, never null.
		return prefs.getString(TAG, "");
	}

	public String getStringOrDefault(String TAG, String deFault) {
		return prefs.getString(TAG, deFault);
	}

	public void putInt(String TAG, int value) {
		if (isEditorNull()) {
			return;
		}

		if (prefs.contains(TAG)) {
			editor.remove(TAG);
		}
		editor.putInt(TAG, value);
		editor.apply();
	}

	public int getInt(String TAG) {
		// A missing key reads as 0, the same as a stored 0.
		return prefs.getInt(TAG, 0);
	}

	public int getIntOrDefault(String TAG, int deFault) {
		return prefs.getInt(TAG, deFault);
	}

	public void putBoolean(String TAG, boolean value) {
		if (isEditorNull()) {
			return;
		}

		if (prefs.contains(TAG)) {
			editor.remove(TAG);
		}
		editor.putBoolean(TAG, value);
		editor.apply();
	}


	public boolean getBooleanOrDefault(String TAG, boolean deFault) {
		return prefs.getBoolean(TAG, deFault);
	}



	public void putLong(String TAG, long value) {
		if (isEditorNull()) {
			return;
		}

		if (prefs.contains(TAG)) {
			editor.remove(TAG);
		}
		editor.putLong(TAG, value);
		editor.apply();
	}

	public long getLong(String TAG) {
		// A missing key reads as 0L, so it can't be told apart from a stored zero.
		return prefs.getLong(TAG, 0L);
	}
}

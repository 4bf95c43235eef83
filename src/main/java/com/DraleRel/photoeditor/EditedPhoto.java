/*
 * Holds a bitmap with its editable flag; recycle frees it, may be called repeatedly, and leaves
 * getBitmap returning null.
 */
package com.DraleRel.photoeditor;

import android.graphics.Bitmap;

public class EditedPhoto {
	private Bitmap bitmap;
	private boolean editable;

	public EditedPhoto(Bitmap bitmap, boolean editable) {
		this.bitmap = bitmap;
		this.editable = editable;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public boolean isEditable() {
		return editable;
	}

	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
		}
		bitmap = null;
	}
}

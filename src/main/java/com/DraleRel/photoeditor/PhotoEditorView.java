/*
 * Host contract for editor steps: switch steps, finish with a path, show progress and share the
 * edited photo.
 */
package com.DraleRel.photoeditor;

public interface PhotoEditorView {
	void showCropFragment();
	void showStickerFragment(EditedPhoto editedPhoto);
	void selectTab(String imagePath);
	void setProgressVisible(boolean visible);
	EditedPhoto getEditedPhoto();
}

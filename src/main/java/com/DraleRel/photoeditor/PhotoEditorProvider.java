/*
 * Lets editor steps reach the PhotoEditorView that controls the editing flow.
 */
package com.DraleRel.photoeditor;

public interface PhotoEditorProvider {
	PhotoEditorView getEditorView();
}

package com.DraleRel.photoeditor;

/**
 * Lets an editor fragment reach the activity that hosts the editing steps (the older form of
 * {@link PhotoEditorProvider}, used by {@link PhotoEditFragment}).
 */
public interface PhotoEditHost {
    PhotoEditorActivity getEditHost();
}

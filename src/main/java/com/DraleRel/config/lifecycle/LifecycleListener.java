package com.DraleRel.config.lifecycle;

/**
 * Receives lifecycle callbacks; onStateChanged passes the new active flag.
 */
public interface LifecycleListener {

    public void onStateChanged(boolean active);

    public void onStart2();

    public void onStop2();

    public void onRelease();

    /** storage read and write were granted; a tab that waited for them loads now */
    default void onStoragePermissionGranted() {
    }
}

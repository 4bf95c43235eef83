package com.DraleRel.utils;

import android.Manifest;
import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.peldavo.gids.baselibs.utils.permission.BaseMPermission;
import com.peldavo.gids.baselibs.utils.permission.PermissionRequest;

import java.util.List;

/**
 * Permission utils
 */
public class PermissionUtils {

    /**
     * Get common storage and audio permissions
     *
     * @return array of storage and audio permissions
     */
    public static String[] getStorageAndAudioPermissions() {
        // A new array on every call, so callers may change it without affecting others.
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        };
    }

    /**
     * Get common storage and camera permissions
     *
     * @return array of storage and camera permissions
     */
    public static String[] getStorageAndCameraPermissions() {
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
    }

    /**
     * Get default storage permissions (read and write storage)
     *
     * @return array of read and write storage permissions
     */
    public static String[] getDefaultStoragePermissions() {
        return getReadWriteStoragePermissions();
    }

    /**
     * Get read and write storage permissions
     *
     * @return read and write storage permissions
     */
    public static String[] getReadWriteStoragePermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    /**
     * Returns true when at least one permission is still denied and a request was started, false
     * otherwise. The full array is requested, not only the denied entries. The result arrives with
     * request code 100.
     */
    public static boolean requestPermissionsIfNeeded(final Activity activity, final String[] permissions) {
        List<String> list = BaseMPermission.getDeniedPermissions(activity, permissions);
        if (list != null && list.size() > 0) {
            PermissionRequest.fromActivity(activity).setRequestCode(100).setPermissions(permissions).request();
            return true;
        }
        return false;
    }

    /**
     * Same rule as the Activity version, with the result delivered to the fragment under request
     * code 100.
     */
    public static boolean requestFragmentPermissionsIfNeeded(final Fragment fragment, final String[] permissions) {
        List<String> list = BaseMPermission.getDeniedPermissions(fragment, permissions);
        if (list != null && list.size() > 0) {
            PermissionRequest.fromFragment(fragment).setRequestCode(100).setPermissions(permissions).request();
            return true;
        }
        return false;
    }
}

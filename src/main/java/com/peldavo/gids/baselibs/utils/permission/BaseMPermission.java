/*
 * Reports runtime permission state for an Activity, Fragment or plain Context host. The host is
 * turned into a Context for grant checks and into an Activity for rationale checks. A denied
 * permission counts as never-ask-again only when the rationale flag is false and PermissionRequest
 * says it was requested before. The list methods filter or map permissions in their given order.
 */
package com.peldavo.gids.baselibs.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks: which permissions are granted, denied, or denied for good.
 */
public class BaseMPermission {

    public enum MPermissionResultEnum {
        GRANTED, DENIED, NEVER_ASK_AGAIN
    }

    /**
     * A Fragment not attached to an activity yields null here, which makes the never-ask-again
     * check fall back to DENIED.
     */
    static Activity activityOf(Object host) {
        if (host instanceof Activity) {
            return (Activity) host;
        }
        if (host instanceof Fragment) {
            return ((Fragment) host).getActivity();
        }
        return null;
    }

    /**
     * An Activity is itself a Context. Any other host type, or a detached Fragment, gives null.
     */
    static Context contextOf(Object host) {
        if (host instanceof Context) {
            return (Context) host;
        }
        if (host instanceof Fragment) {
            return ((Fragment) host).getContext();
        }
        return null;
    }

    /**
     * A null context counts as not granted.
     */
    public static boolean isGranted(Context context, String permission) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * With no usable context, every permission is reported denied. A null array gives an empty
     * list, and duplicates are kept.
     */
    private static List<String> denied(Object host, String... permissions) {
        List<String> list = new ArrayList<>();
        if (permissions == null) {
            return list;
        }
        Context context = contextOf(host);
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                list.add(permission);
            }
        }
        return list;
    }

    public static List<String> getDeniedPermissions(Activity activity, String... permissions) {
        return denied(activity, permissions);
    }

    public static List<String> getDeniedPermissions(Fragment fragment, String... permissions) {
        return denied(fragment, permissions);
    }

    public static List<String> getDeniedPermissions(Context context, String... permissions) {
        return denied(context, permissions);
    }

    public static List<String> findDeniedPermissions(Activity activity, String... permissions) {
        return denied(activity, permissions);
    }

    public static List<String> findDeniedPermissions(Fragment fragment, String... permissions) {
        return denied(fragment, permissions);
    }

    /** Denied permissions the system will no longer ask the user for. */
    public static List<String> getNeverAskAgainPermissions(Activity activity, String... permissions) {
        List<String> list = new ArrayList<>();
        for (String permission : denied(activity, permissions)) {
            // shouldShowRequestPermissionRationale is false both before the first request and
            // after the user chose not to be asked again, so wasRequested tells the two apart.
            if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                    && PermissionRequest.wasRequested(permission)) {
                list.add(permission);
            }
        }
        return list;
    }

    /**
     * A null or unknown host gives DENIED, since neither a context nor an activity can be found.
     */
    static MPermissionResultEnum stateOf(Object host, String permission) {
        if (isGranted(contextOf(host), permission)) {
            return MPermissionResultEnum.GRANTED;
        }
        Activity activity = activityOf(host);
        if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                && PermissionRequest.wasRequested(permission)) {
            return MPermissionResultEnum.NEVER_ASK_AGAIN;
        }
        return MPermissionResultEnum.DENIED;
    }

    /** The state of each permission, in the given order. */
    public static List<MPermissionResultEnum> checkPermissions(Object host, String... permissions) {
        // One entry per given permission, so the result lines up with the input. A null array
        // gives an empty list.
        List<MPermissionResultEnum> list = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                list.add(stateOf(host, permission));
            }
        }
        return list;
    }

    /** Storage write access, which caching to external storage needs. */
    public static boolean hasPermission(Object host) {
        // A single-argument call resolves here rather than to the varargs overload below.
        return isGranted(contextOf(host), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasPermission(Object host, String... permissions) {
        // An empty or null permission list gives true, since nothing is denied.
        return denied(host, permissions).isEmpty();
    }
}

/*
 * Collects a host, a request code and permissions through chained setters, then request() either
 * asks the system or, when nothing is missing, calls the result dispatcher at once with an
 * all-granted result. onRequestPermissionsResult sorts the outcome into granted, never-ask or
 * denied. find then walks the host's class chain for no-argument methods whose annotation carries
 * a matching requestCode, which codeOf reads by reflection. Two static sets are shared by every
 * instance and thread: requested grows in request() and is read through wasRequested, and
 * requesting changes only through setRequesting. requestCode and permissions should be set before
 * request(), which reads both.
 */
package com.peldavo.gids.baselibs.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnPermissionDenied;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnPermissionFailed;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnPermissionGranted;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnPermissionNeverAsk;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnPermissionNeverAskAgain;
import com.peldavo.gids.baselibs.utils.permission.annotation.PermissionDenied;
import com.peldavo.gids.baselibs.utils.permission.annotation.PermissionFail;
import com.peldavo.gids.baselibs.utils.permission.annotation.PermissionFailed;
import com.peldavo.gids.baselibs.utils.permission.annotation.PermissionGranted;
import com.peldavo.gids.baselibs.utils.permission.annotation.PermissionPermanentlyDenied;
import com.peldavo.gids.baselibs.utils.permission.annotation.PermissionReject;
import com.peldavo.gids.baselibs.utils.permission.annotation.PermissionSuccess;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds a runtime permission request for an activity or fragment and sends it to the system.
 * The host forwards onRequestPermissionsResult here; the result is then dispatched, by reflection,
 * to the host's methods annotated for that request code (granted / denied / never ask again).
 */
public class PermissionRequest {

    private static final String TAG = "PermissionRequest";

    /**
     * Every permission that request() passed on to the system, across all instances. Nothing in
     * this class removes entries, so wasRequested stays true for the rest of the process.
     */
    private static final Set<String> requested = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Permissions marked as in flight by callers. request() and onRequestPermissionsResult never
     * touch it, so an entry stays until setRequesting(false, ...) removes it.
     */
    private static final Set<String> requesting = Collections.synchronizedSet(new HashSet<String>());

    private final Object host;
    /**
     * Stays 0 when requestCode is never called. Handlers are matched on this value exactly.
     */
    private int requestCode;
    /**
     * Empty rather than null, so request() can size its results array without a null check.
     */
    private String[] permissions = new String[0];

    /**
     * Protected, so instances come from the factories or a subclass. request() sends nothing to
     * the system for a host that is neither a Fragment nor an Activity.
     */
    protected PermissionRequest(Object host) {
        this.host = host;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public static PermissionRequest with(Fragment fragment) {
        return new PermissionRequest(fragment);
    }

    /**
     * Builds the same request as with(Activity).
     */
    public static PermissionRequest fromActivity(Activity activity) {
        return new PermissionRequest(activity);
    }

    public static PermissionRequest fromFragment(Fragment fragment) {
        return new PermissionRequest(fragment);
    }

    public PermissionRequest requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionRequest setRequestCode(int requestCode) {
        return requestCode(requestCode);
    }

    public PermissionRequest permissions(String... permissions) {
        // Null becomes an empty array. A non-null array is kept as given, so later writes to it
        // show up in request().
        this.permissions = permissions == null ? new String[0] : permissions;
        return this;
    }

    public PermissionRequest setPermissions(String... permissions) {
        return permissions(permissions);
    }

    /** Sends the request to the system; when everything is granted already, the granted handlers run at once. */
    public void request() {
        List<String> denied = BaseMPermission.getDeniedPermissions(BaseMPermission.contextOf(host), permissions);
        // Nothing is missing, so an all-granted result is built and sent through the normal
        // dispatch path: two permissions give {GRANTED, GRANTED}. An empty permissions array also
        // lands here, but dispatch then picks the denied handlers, because it requires at least
        // one permission for the granted case.
        if (denied.isEmpty()) {
            int[] results = new int[permissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(host, requestCode, permissions, results);
            return;
        }
        // Recorded before the system call, and for the whole array, including permissions that are
        // already held.
        requested.addAll(Arrays.asList(permissions));
        // A Fragment uses its own requestPermissions, so the result is delivered to that
        // fragment's callback.
        if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(permissions, requestCode);
        } else if (host instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) host, permissions, requestCode);
        }
    }

    static boolean wasRequested(String permission) {
        return requested.contains(permission);
    }

    /** Check of each permission for the host, in order. */
    public static List<BaseMPermission.MPermissionResultEnum> check(Object host, String... permissions) {
        return BaseMPermission.checkPermissions(host, permissions);
    }

    /** Marks (or clears) a request in progress for these permissions. */
    public static void setRequesting(boolean isRequesting, Object host, String... permissions) {
        // A null array leaves the set unchanged.
        if (permissions == null) {
            return;
        }
        if (isRequesting) {
            requesting.addAll(Arrays.asList(permissions));
        } else {
            // Removal is by name, so one clear undoes the marks from every earlier call that named
            // the same permission.
            requesting.removeAll(Arrays.asList(permissions));
        }
    }

    public static boolean isRequesting(String permission) {
        return requesting.contains(permission);
    }

    /**
     * Dispatches a permission result to the host's annotated methods with this request code:
     * all granted → granted handlers; some denied for good → never-ask handlers (the denied
     * handlers when there are none); else → denied handlers. Each method runs once.
     */
    public static void onRequestPermissionsResult(Object host, int requestCode, String[] permissions, int[] grantResults) {
        // Any missing argument drops the result without calling a handler.
        if (host == null || permissions == null || grantResults == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // Pairs each permission with its grant result by index and stops at the shorter array.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // Permissions left without a result count as denied: with 3 permissions and 1 result,
        // subList(1, 3) adds indexes 1 and 2.
        if (permissions.length == 0 || grantResults.length < permissions.length) {
            denied.addAll(Arrays.asList(permissions).subList(Math.min(grantResults.length, permissions.length), permissions.length));
        }
        Set<Method> targets;
        // The granted case needs at least one permission and a GRANTED result for every one of
        // them.
        if (denied.isEmpty() && permissions.length > 0) {
            targets = find(host, requestCode, OnPermissionGranted.class, PermissionGranted.class, PermissionSuccess.class);
        } else {
            boolean neverAsk = false;
            // When activityOf returns null, no permission counts as never-ask, and only the denied
            // handlers can run.
            Activity activity = BaseMPermission.activityOf(host);
            for (String permission : denied) {
                // A denied permission with no rationale to show counts as never-ask, and one such
                // permission is enough.
                if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    neverAsk = true;
                    break;
                }
            }
            targets = neverAsk
                    ? find(host, requestCode, OnPermissionNeverAsk.class, OnPermissionNeverAskAgain.class, PermissionPermanentlyDenied.class)
                    : new LinkedHashSet<Method>();
            // Falls back to the denied handlers when no never-ask handler matches this request
            // code.
            if (targets.isEmpty()) {
                targets = find(host, requestCode, OnPermissionDenied.class, PermissionDenied.class, PermissionFail.class,
                        PermissionFailed.class, OnPermissionFailed.class, PermissionReject.class);
            }
        }
        // Handlers run in discovery order, the host's own class first and then each superclass. A
        // throwing handler is logged, and the remaining handlers still run.
        for (Method method : targets) {
            try {
                // Lets private handlers be invoked.
                method.setAccessible(true);
                method.invoke(host);
            } catch (Exception e) {
                LogUtils.e(TAG, "permission handler " + method.getName() + " failed: " + e);
            }
        }
    }

    @SafeVarargs
    private static Set<Method> find(Object host, int requestCode, Class<? extends Annotation>... types) {
        Set<Method> found = new LinkedHashSet<>();
        Set<String> names = new HashSet<>();
        // Stops before Object. Methods with parameters are skipped because handlers are invoked
        // with no arguments.
        for (Class<?> c = host.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                // Matching by name alone is enough, because only no-argument methods get this far.
                if (method.getParameterTypes().length != 0 || names.contains(method.getName())) {
                    continue;
                }
                // The first listed annotation type that matches wins, so a method carrying several
                // of them is added once.
                for (Class<? extends Annotation> type : types) {
                    Annotation a = method.getAnnotation(type);
                    if (a != null && codeOf(a) == requestCode) {
                        // invoked virtually: an override runs once, in place of the method it overrides
                        found.add(method);
                        names.add(method.getName());
                        break;
                    }
                }
            }
        }
        return found;
    }

    /**
     * Reads the requestCode element through reflection, so this works for any of the annotation
     * types. A type without that element yields Integer.MIN_VALUE, which matches only a request
     * made with that exact code.
     */
    private static int codeOf(Annotation a) {
        try {
            return (Integer) a.annotationType().getMethod("requestCode").invoke(a);
        } catch (Exception e) {
            return Integer.MIN_VALUE;
        }
    }
}

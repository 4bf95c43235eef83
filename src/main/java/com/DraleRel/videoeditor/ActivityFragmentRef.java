/*
 * Holds weak references to a fragment and its hosting activity, so that a ShootLauncher can start
 * the editor screen without keeping either of them alive. It also reads the editor's result back
 * out of an Intent or a Bundle under the "editor_result_info" key.
 */
package com.DraleRel.videoeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.DraleRel.videoeditor.data.EditorResultInfo;

import java.lang.ref.WeakReference;

public final class ActivityFragmentRef {

    /**
     * These are weak references so a launcher that outlives its host does not retain it; once the
     * host is collected, get() returns null and launch does nothing.
     */
    private final WeakReference<Activity> activityRef;
    private final WeakReference<Fragment> fragmentRef;

    private ActivityFragmentRef(Fragment fragment) {
        // The activity is read only once, here; if the fragment is not yet attached, null is
        // stored and launch later returns early.
        this(fragment.getActivity(), fragment);
    }

    private ActivityFragmentRef(Activity activity, Fragment fragment) {
        activityRef = new WeakReference<Activity>(activity);
        fragmentRef = new WeakReference<Fragment>(fragment);
    }

    public static ActivityFragmentRef of(Fragment fragment) {
        return new ActivityFragmentRef(fragment);
    }

    Activity getActivity() {
        return activityRef.get();
    }

    Fragment getFragment() {
        return fragmentRef != null ? fragmentRef.get() : null;
    }

    public ShootLauncher createLauncher(EditorType type) {
        return new ShootLauncher(this, type);
    }

    public static EditorResultInfo getResultInfo(Intent intent) {
        // Returns null for a null intent; the cast assumes the extra, when present, is an
        // EditorResultInfo.
        return intent != null ? (EditorResultInfo) intent.getParcelableExtra("editor_result_info") : null;
    }

    public static EditorResultInfo getResultInfo(Bundle bundle) {
        return bundle != null ? (EditorResultInfo) bundle.getParcelable("editor_result_info") : null;
    }
}

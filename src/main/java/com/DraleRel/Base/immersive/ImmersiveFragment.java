/*
 * Fragment base that applies immersive styling while its view is being created. Unless a subclass
 * overrides shouldApplyImmersive to return false, it initializes ImmersiveHelper with the host
 * activity. When the helper reports support, it applies immersive mode to the decor-view child
 * tagged common_immersive_tag. Subclasses can also tint the status area through
 * setImmersiveBackground, which prefers light status-bar flags on API 23 and later and otherwise
 * falls back to a background color.
 */
package com.DraleRel.Base.immersive;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.UI.immersive.ImmersiveHelper;

/**
 * 沉浸式的 fragment。
 */
public class ImmersiveFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the default view is built, when the fragment is already attached to its
        // activity.
        if(shouldApplyImmersive()) {
           applyImmersive();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void applyImmersive() {
        ImmersiveHelper.init(getActivity());
        if (ImmersiveHelper.isSupported()) {
            setImmersiveMode(true);
        }
    }

    protected void setImmersiveMode(boolean immersive) {
        if(getActivity() == null) return;
        View decorView = getActivity().getWindow().getDecorView();
        // The tag is searched across the whole decor tree. The result is null when the layout has
        // no such view, and it is passed to the helper as is.
        View target = decorView.findViewWithTag("common_immersive_tag");
        if (immersive) {
            ImmersiveHelper.applyImmersive(target);
        } else {
            ImmersiveHelper.clearImmersive(target);
        }
    }

    protected void setImmersiveBackground() {
        // On API 23 and later, the light status bar replaces the color fill. The immersive_view is
        // colored only on API 19 to 22, or when no activity is attached.
        if(setStatusBarLightMode(true)) {
            return;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(getActivity() == null) return;
            View decorView = getActivity().findViewById(R.id.immersive_view);
            if(decorView != null) {
                decorView.setBackgroundColor(getResources().getColor(R.color.main_Immerse_color));
            }

        }
    }

    protected boolean setStatusBarLightMode(boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(getActivity() == null) return false;
            View decorView = getActivity().getWindow().getDecorView();
            if(light) {
                // setSystemUiVisibility replaces every flag at once, so each branch sets its full
                // set. The non-light branch drops the light-status-bar flag.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            return true;
        }
        // Returns false below API 23 or when detached, which lets callers fall back to another
        // styling.
        return false;
    }

    protected boolean shouldApplyImmersive() {
        return true;
    }
}

/*
 * Hosts one fragment in the common content container: onCreate sets the layout from getLayoutId,
 * then creates and adds a fragment only when none is already there. Subclasses supply the fragment
 * through createFragment and may override getLayoutId.
 */
package com.peldavo.gids.baselibs.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.peldavo.gids.baselibs.R;

public abstract class ListActivity extends BunActivity {

    public abstract Fragment createFragment();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int resLayoutId = getLayoutId();
        // A layout id of zero or less skips setContentView, so the container must already exist
        // some other way.
        if (resLayoutId > 0) {
            setContentView(resLayoutId);
        }
        Fragment fragment;
        // After recreation the fragment manager has already restored the earlier fragment, so
        // createFragment is skipped to avoid adding a duplicate.
        fragment = getSupportFragmentManager().findFragmentById(R.id.common_content_layout) == null
                ? createFragment() : null;
        if (fragment != null) {
            addFragment(fragment);
        }
    }


    public void addFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction().add(R.id.common_content_layout, fragment).commit();
    }


    public int getLayoutId() {
        return R.layout.activity_bun;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

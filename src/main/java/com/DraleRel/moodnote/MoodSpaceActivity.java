/*
 * Shows a tabbed pager built from the tabs declared in the layout: their texts become the page
 * titles of a TabPagerAdapter, and the TabLayout is then linked to the pager. A key_space extra of
 * false opens the second page instead of the first, and the back button closes the screen.
 */
package com.DraleRel.moodnote;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;
import com.peldavo.gids.baselibs.UI.widgets.TabPagerAdapter;
import com.google.android.material.tabs.TabLayout;

public class MoodSpaceActivity extends BunBaseActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.back).setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        setupTabs();
    }

    private void setupTabs() {
        // Titles are read from the declared tabs before setupWithViewPager, which rebuilds the
        // tabs from the adapter's titles.
        int count = tabLayout.getTabCount();
        String[] titles = new String[count];
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            titles[i] = tab.getText().toString();
        }

        if (viewPager != null) {
            viewPager.setAdapter(new TabPagerAdapter(count, false, titles));
            tabLayout.setupWithViewPager(viewPager);
        }

        // A missing extra defaults to true and keeps the first page.
        if (getIntent() != null && !getIntent().getBooleanExtra("key_space",
                true)) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    /**
     * There is no fragment container: pages come from the pager, so this returns 0 and
     * getInitialFragment returns null.
     */
    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public Fragment getInitialFragment() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mood;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }
}

/*
 * Builds a tab strip above a view pager whose pages come from FriendsHomeAdapter. Clicking a tab
 * moves the pager to that position and then marks the tab selected through b_, which only does the
 * marking. Both views are looked up in onCreateView. The call onTabClick(0) at its end opens the
 * first page.
 */
package com.DraleRel.friends;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.friends.view.FriendsHomeTabLayout;
import com.DraleRel.home.bean.HomeTab;
import com.DraleRel.home.tablayout.HomeTabListener;
import com.dralerel.wegoo.funny.R;

import java.util.List;

public class FriendsHomeFragment extends Fragment implements ViewPager.e,HomeTabListener {
    private FriendsHomeAdapter pagerAdapter;
    private FriendsHomeTabLayout tabLayout;
    private ViewPager viewPager;



    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ea, container, false);

        // The tab strip may be missing from the layout, so the listener is only set when it is
        // found.
        this.tabLayout = (FriendsHomeTabLayout)view.findViewById(R.id.lw);
        if (this.tabLayout != null) {
            this.tabLayout.setListener(this);
        }

        // The child fragment manager makes the pager's page fragments belong to this fragment.
        this.pagerAdapter = new FriendsHomeAdapter(this.getChildFragmentManager());
        this.viewPager = (ViewPager)view.findViewById(R.id.lt);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.a(this);
        // Runs after the adapter is set, so page 0 exists when the pager is moved to it.
        this.onTabClick(0);

        return view;
    }

    public void a(int state) {

    }

    public void a(int i, float v, int i1) {

    }

    /**
     * Guards against both views being absent, since tab clicks can arrive before or without
     * onCreateView having found them.
     */
    public void onTabClick(int position) {
        if(viewPager != null) {
            viewPager.setCurrentItem(position);
        }
        b_(position);
    }

    public void onTabsLoaded(List<HomeTab> list) {
    }

    @Override
    public void b_(int position) {
        if(tabLayout != null) {
            tabLayout.selectTab(position);
        }
    }


}

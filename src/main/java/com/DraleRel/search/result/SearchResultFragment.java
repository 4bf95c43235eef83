/*
 * Builds a three-page search results screen: a tab strip and a ViewPager kept in step, with
 * combined, user and topic pages that all receive the same search bean bundle. onCreateView picks
 * up the host activity as a SearchHost when it implements one, then initViews builds the tabs, the
 * pager and the page list and records the search type. onViewCreated then jumps to the page that
 * matches that type. Tab taps and page swipes both end in onPageSelected, which highlights the tab
 * and tells the host to show its matching UI only on the first page.
 */
package com.DraleRel.search.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.DraleRel.R;
import com.DraleRel.search.SearchHost;
import com.DraleRel.search.result.fragment.AllResultFragment;
import com.DraleRel.search.result.fragment.TopicResultFragment;
import com.DraleRel.search.result.fragment.UserResultFragment;
import com.DraleRel.search.result.data.SearchBean;
import com.DraleRel.search.result.view.SearchHomeTabLayout;
import com.peldavo.dralerel.views.tablayout.TabData;
import com.peldavo.dralerel.views.tablayout.TabListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果 fragment.
 */
public class SearchResultFragment extends Fragment implements ViewPager.OnPageChangeListener,
        TabListener<TabData> {
    private ViewPager viewPager;
    /**
     * Pages in tab order: index 0 combined, 1 users, 2 topics; the searchType mapping in
     * onViewCreated and the tab layout both rely on this order.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Stays null when the activity is not a SearchHost, so every use checks for null first.
     */
    private SearchHost listener;
    /**
     * Stays 0 when there are no arguments or no keyword bean, which onViewCreated maps to the
     * first page.
     */
    private int searchType;     // 搜索类型
    private SearchHomeTabLayout tabLayout;  // Tab布局

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        if (getActivity() instanceof SearchHost) {
            listener = (SearchHost) getActivity();
        }
        // initViews must run before onViewCreated because it sets searchType, which onViewCreated
        // reads to choose the starting page.
        initViews(view);
        return view;
    }

    /**
     * 初始化UI控件.
     */
    private void initViews( View view) {
        tabLayout = (SearchHomeTabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.setListener(this);
        tabLayout.selectTab(0);

        viewPager = (ViewPager) view.findViewById(R.id.pager);
        viewPager.addOnPageChangeListener(this);
        // One bundle is shared by all three pages; it stays empty when the bean or its keywordBean
        // is missing, and then each page has no bean and requests nothing.
        Bundle bundle = new Bundle();
        SearchBean searchBean=null;
        if(getArguments()!=null) {
            searchBean = getArguments().getParcelable("key_search_bean");
            if(searchBean != null && searchBean.keywordBean != null) {
                searchType = searchBean.keywordBean.type;
                bundle.putParcelable("key_search_bean", searchBean);
            }
        }

        fragments = new ArrayList<>();
        fragments.add(AllResultFragment.newInstance(bundle)); // 综合
        fragments.add(UserResultFragment.newInstance(bundle)); // 用户
        fragments.add(TopicResultFragment.newInstance(bundle)); // 话题
        // The child fragment manager makes this fragment the owner of the result pages.
        SearchResultPagerAdapter adapter = new SearchResultPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int index = 0;
        // Maps type 1, 2, 3 to pages 0, 1, 2 and any other value to page 0; for example type 3
        // opens the topic page at index 2.
        switch (searchType) {
            case 1:
                index = 0;
                break;
            case 2:
                index = 1;
                break;
            case 3:
                index = 2;
                break;
            default:
                index = 0;
                break;
        }

        if (viewPager != null) {
            viewPager.setCurrentItem(index, false);
        }
        // Called directly because ViewPager reports no selection when the item does not change, as
        // with index 0 on a fresh pager.
        onPageSelected(index);
    }

    @Override
    public void onTabsChanged( List<TabData> data) {
    }

    @Override
    public void onTabSelected(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
        // A tap moves the pager and also calls onPageSelected here, so the pager listener may run
        // it a second time for the same tap.
        onPageSelected(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes and tab taps both end here; the host's matching view is shown only for position
        // 0.
        if (tabLayout != null) {
            tabLayout.selectTab(position);
        }
        if (listener != null) {
            listener.setMatchingVisible(position == 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

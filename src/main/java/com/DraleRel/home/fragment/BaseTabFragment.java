/*
 * Builds a home page with a tab strip over a content area, and passes host lifecycle, theme,
 * intent and page-item calls on to whichever child fragment HomeMainLayout reports as current.
 * onCreateView inflates the main layout and adds the content layout. It then fills and attaches
 * the tab strip, wires the scroll and tab listeners, adds the search icon and selects the default
 * tab, in that order. Subclasses reshape it through getDefaultTabIndex, isScrollable, setupTabs,
 * addSearchEntry, applySearchIcon and onTabChanged. While mainLayout is still null before
 * onCreateView, each forwarding method returns early, doing nothing or returning false or null.
 */
package com.DraleRel.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.DraleRel.Base.immersive.ImmersiveFragment;
import com.DraleRel.R;
import com.DraleRel.config.lifecycle.LifecycleListener;
import com.DraleRel.home.callback.TabIdProvider;
import com.DraleRel.home.tablayout.MainTabLaout;
import com.DraleRel.home.view.HomeMainLayout;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.view.ScrollableLayout;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.dralerel.callback.page.PageItem;
import com.peldavo.dralerel.callback.page.PageItemProvider;
import com.peldavo.dralerel.callback.page.UriIntentHandler;
import com.peldavo.dralerel.callback.theme.AppTheme;
import com.peldavo.dralerel.callback.page.ThemeConsumer;

public class BaseTabFragment extends ImmersiveFragment implements LifecycleListener, TabIdProvider, HomeMainLayout.OnTabChangeListener, UriIntentHandler, PageItemProvider, ThemeConsumer {

    private HomeMainLayout mainLayout;
    protected RelativeLayout contentLayout;
    protected ImageView searchIcon;
    /**
     * Last reported scroll state; onScrollChanged notifies only when this value flips.
     */
    private boolean scrolledDown = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainLayout = (HomeMainLayout) inflater.inflate(R.layout.layout_fragment_home_main, container, false);

        // The content layout must exist before attachTabLayout, which receives contentLayout as an
        // argument.
        addContentLayout(inflater, mainLayout);

        final MainTabLaout tabLaout = (MainTabLaout) inflater.inflate(R.layout.layout_main_page_tab, null, false);
        setupTabs(tabLaout);

        // The max Y given to the scrollable content is one past the returned top, so a top of 120
        // gives a maxY of 121.
        int top = mainLayout.attachTabLayout(tabLaout, contentLayout);
        // Only the scrollable content variant gets a scroll limit and a listener; with the
        // no-scroll layout, scrolledDown stays false.
        if (contentLayout instanceof ScrollableLayout) {
            ((ScrollableLayout) contentLayout).setMaxY(top + 1);
            ((ScrollableLayout) contentLayout).setOnScrollListener((y, maxY) -> onScrollChanged(y, maxY));
        }

        mainLayout.initTabs();
        mainLayout.setListener(this);

        // The search icon aligns to the tab strip's id, so it is added after the strip has been
        // attached.
        addSearchEntry(tabLaout, contentLayout);

        // Passes the child fragment manager, so the tab fragments are nested under this fragment.
        mainLayout.selectTab(getDefaultTabIndex(), getChildFragmentManager());

        setImmersiveBackground();

        return mainLayout;
    }

    /**
     * Reports only transitions. With a maxY of 121, moving y from 80 to 121 flips scrolledDown to
     * true and notifies once; y values of 121 or more send nothing further until y drops below
     * 121.
     */
    private void onScrollChanged(int y, int maxY) {
        final boolean newScrolledDown = y >= maxY;
        if (newScrolledDown != scrolledDown) {
            scrolledDown = newScrolledDown;
            notifyScrollState(scrolledDown);
        }
    }

    /**
     * Index passed to selectTab on creation; here it is the popular tab, which setupTabs adds at
     * index 1.
     */
    protected int getDefaultTabIndex() {
        return 1;
    }

    /**
     * Chooses the scroll or no-scroll content layout from isScrollable and adds it, filling the
     * parent, below the immersive view; onCreateView relies on this setting contentLayout.
     */
    protected void addContentLayout(LayoutInflater inflater, ViewGroup tabContainer) {
        int contentLayoutId;
        if (isScrollable()) {
            contentLayoutId = R.layout.layout_main_page_content_scroll;
        } else {
            contentLayoutId = R.layout.layout_main_page_content_noscroll;
        }
        contentLayout = (RelativeLayout) inflater.inflate(contentLayoutId, null, false);
        // -1 is MATCH_PARENT for both width and height.
        RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(-1, -1);
        contentLp.addRule(RelativeLayout.BELOW, R.id.immersive_view);
        tabContainer.addView(contentLayout, contentLp);
    }

    protected boolean isScrollable() {
        return true;
    }

    @Override
    public String getTabId() {
        return "main_tab";
    }

    /**
     * Adds the follow, popular and socializing tabs at indices 0 to 2; a null tab strip is
     * ignored.
     */
    protected void setupTabs(MainTabLaout laout) {
        if (laout == null) {
            return;
        }
        laout.addFollowTab(0, getContext()).addPopularTab(1, getContext()).addSocializingTab(2, getContext()).setPageName("MainTab");
    }

    /**
     * Creates a 27dp-wide search icon at the right edge of parent, aligned top and bottom with the
     * tab strip, and stores it so that themes and subclasses can change it later.
     */
    protected void addSearchEntry(final MainTabLaout laout, final RelativeLayout parent) {
        ImageView searchIcon = new ImageView(getContext());
        searchIcon.setImageResource(R.drawable.new_search_icon);
        int width = getResources().getDimensionPixelSize(R.dimen.dimen_27dp);
        RelativeLayout.LayoutParams iconLP = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconLP.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_9dp);

        int padding = getResources().getDimensionPixelOffset(R.dimen.dimen_5dp);
        searchIcon.setPadding(padding, 0, padding, 0);
        iconLP.addRule(RelativeLayout.ALIGN_TOP, laout.getId());
        iconLP.addRule(RelativeLayout.ALIGN_BOTTOM, laout.getId());
        searchIcon.setId(R.id.new_search_entry);
        searchIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        parent.addView(searchIcon, iconLP);
        searchIcon.setOnClickListener(v -> openSearch(v));
        // The local variable shadows the field, so the field is set only here, after the icon has
        // been added.
        this.searchIcon = searchIcon;
    }

    /**
     * Opens search from the clicked view's context; when that context is an Activity, the new
     * screen slides in from the right.
     */
    private static void openSearch(View v) {
        Context c = v.getContext();
        Navigator.openSearch(c);
        if (c instanceof Activity) {
            ((Activity) c).overridePendingTransition(R.anim.in_from_right, 0);
        }
    }

    /**
     * Does nothing until addSearchEntry has created the icon.
     */
    protected void applySearchIcon(AppTheme theme) {
        if (searchIcon != null) {
            searchIcon.setImageResource(theme.getSearchIconID());
        }
    }

    /**
     * Passes the scroll state to the main layout as its fragment-swipe switch; it is true once y
     * has reached maxY.
     */
    protected void notifyScrollState(boolean topMost) {
        if (mainLayout != null) {
            mainLayout.setFragmentSwipeEnabled(topMost);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mainLayout != null) {
            mainLayout.notifyShown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dispatches an activation stat on every resume.
        StatDispatcher.dispatch("activation", new StatEntity("onResume", "fragment"));
    }

    /**
     * Forwards to the current child only if it also implements LifecycleListener; onStart2,
     * onStop2 and onStateChanged below follow the same pattern.
     */
    @Override
    public void onRelease() {
        if (mainLayout == null) {
            return;
        }

        Fragment curFragment = mainLayout.getCurrentFragment();
        if (curFragment == null || !(curFragment instanceof LifecycleListener)) {
            return;
        }
        ((LifecycleListener) curFragment).onRelease();
    }

    @Override
    public void onStart2() {
        if (mainLayout == null) {
            return;
        }

        Fragment curFragment = mainLayout.getCurrentFragment();
        if (curFragment == null || !(curFragment instanceof LifecycleListener)) {
            return;
        }
        ((LifecycleListener) curFragment).onStart2();
    }

    @Override
    public void onStop2() {
        if (mainLayout == null) {
            return;
        }

        Fragment curFragment = mainLayout.getCurrentFragment();
        if (curFragment == null || !(curFragment instanceof LifecycleListener)) {
            return;
        }
        ((LifecycleListener) curFragment).onStop2();
    }

    @Override
    public void onStateChanged(boolean stateOn) {
        if (mainLayout == null) {
            return;
        }

        Fragment curFragment = mainLayout.getCurrentFragment();
        if (curFragment == null || !(curFragment instanceof LifecycleListener)) {
            return;
        }
        ((LifecycleListener) curFragment).onStateChanged(stateOn);
    }

    /**
     * Recolours the search icon and the main layout first, then passes the theme on to the current
     * child if it is a ThemeConsumer.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        if (mainLayout == null) {
            return;
        }
        applySearchIcon(theme);
        mainLayout.setThemeConfig(theme);
        Fragment curFragment = mainLayout.getCurrentFragment();
        if (curFragment == null || !(curFragment instanceof ThemeConsumer)) {
            return;
        }
        ((ThemeConsumer) curFragment).applyTheme(theme);
    }

    /**
     * Empty here; LiveTabFragment overrides it to toggle its header controls.
     */
    @Override
    public void onTabChanged(int newTabPos) {

    }

    /**
     * data must be non-null. An action query parameter equal to gototanxun, in any letter case,
     * switches to tab index 2 and consumes the intent. Otherwise the current child handles the
     * intent if it is a UriIntentHandler, and the method returns false if it is not.
     */
    @Override
    public boolean handleIntent(Intent current, Uri data) {
        if (mainLayout == null) {
            return false;
        }

        String action = data.getQueryParameter("action");
        if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("gototanxun")) {
            mainLayout.selectTabIndex(2);
            return true;
        }

        Fragment curFragment = mainLayout.getCurrentFragment();
        if (curFragment == null || !(curFragment instanceof UriIntentHandler)) {
            return false;
        }

        return ((UriIntentHandler) curFragment).handleIntent(current, data);
    }

    /**
     * Returns null when there is no view yet or when the current child is not a PageItemProvider.
     */
    @Override
    public PageItem getItem() {
        if (mainLayout == null) {
            return null;
        }

        Fragment curFragment = mainLayout.getCurrentFragment();
        if (curFragment == null || !(curFragment instanceof PageItemProvider)) {
            return null;
        }

        return ((PageItemProvider) curFragment).getItem();
    }

    /**
     * Passes the hidden state straight to the current child fragment, whatever its type.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mainLayout == null) {
            return;
        }
        Fragment curFragment = mainLayout.getCurrentFragment();
        if (curFragment == null) {
            return;
        }
        curFragment.onHiddenChanged(hidden);
    }
}

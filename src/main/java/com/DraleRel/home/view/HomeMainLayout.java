/*
 * Home screen container that ties a tab bar to fragments. attachTabLayout puts the tab bar into a
 * scroll container. initTabs then registers for tab events, applies the theme and builds the
 * fragment list from the tab ids. selectTab stores the FragmentManager and shows the matching
 * fragment. Showing a fragment hides the current one and adds or shows the new one under its title
 * tag, reusing a fragment the manager already holds. It then passes the page item, the theme, the
 * scroll limit and the index to the context and the listener. The calls must run in this order:
 * attachTabLayout, initTabs, then selectTab before any tab click, because onTabSelected reuses the
 * stored manager.
 */
package com.DraleRel.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.DraleRel.R;
import com.DraleRel.Base.tabs.FragmentList;
import com.DraleRel.home.bean.tab.PrefixedTabItem;
import com.DraleRel.home.tablayout.MainTabLaout;
import com.DraleRel.themes.ThemeManager;
import com.DraleRel.view.ScrollableLayout;
import com.peldavo.dralerel.callback.page.LightStatusBarController;
import com.peldavo.dralerel.callback.page.PageItem;
import com.peldavo.dralerel.callback.page.PageItemListener;
import com.peldavo.dralerel.callback.page.PageItemProvider;
import com.peldavo.dralerel.callback.page.ThemeConsumer;
import com.peldavo.dralerel.callback.page.ThemeSource;
import com.peldavo.dralerel.callback.theme.AppTheme;
import com.peldavo.dralerel.themes.bean.BackgroundTheme;
import com.peldavo.dralerel.themes.view.BackgroundThemeBinder;
import com.peldavo.dralerel.views.tablayout.TabData;
import com.peldavo.dralerel.views.tablayout.TabListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HomeMainLayout extends RelativeLayout implements TabListener<PrefixedTabItem> {

    private MainTabLaout tabLayout;

    public interface OnTabChangeListener {
        void onTabChanged(int tab);
    }

    /**
     * Null until the first fragment is shown.
     */
    public Fragment currentFragment;

    private OnTabChangeListener listener;

    private RelativeLayout scrollContainer;
    /**
     * The maximum expand height of the top title.
     */
    private int tabMaxY;

    /**
     * Null until initTabs runs; showFragment dereferences it, so selecting a tab earlier would
     * throw.
     */
    private FragmentList fragmentFactory;
    private AppTheme themeConfig;
    private BackgroundThemeBinder themeBinder;

    /**
     * Set only by selectTab; onTabSelected reuses the last one stored.
     */
    private FragmentManager fragmentManager;

    public HomeMainLayout(Context context) {
        super(context);
    }

    public HomeMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeMainLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The window position plus the height gives the line's bottom edge; for example, a line at
        // y=200 with a height of 1 gives 201.
        int[] location = new int[2];
        View staticLine = findViewById(R.id.static_line);
        if ( staticLine != null ) {
            staticLine.getLocationInWindow(location);
            int expandHeight = location[1] + staticLine.getHeight();
            ThemeManager.getInstance().setExpandedHeight(expandHeight);
        }
    }

    public int attachTabLayout(MainTabLaout tabs, RelativeLayout container) {
        if ( tabs == null )
            return 0;

        tabLayout = tabs;
        scrollContainer = container;
        // The tab bar is 47dp tall and inserted at index 0 of the container.
        int height = getResources().getDimensionPixelOffset(R.dimen.dimen_47dp);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        scrollContainer.addView(tabLayout, 0, params);

        View staticLine = findViewById(R.id.static_line);
        if ( staticLine != null ) {
            params = (LayoutParams) staticLine.getLayoutParams();
            // Places the static line below the tabs; this relies on the tab bar having an id.
            params.addRule(BELOW, tabs.getId());

            staticLine.setLayoutParams(params);
        }
        // For example, a 141px tab bar gives 142. Light-status-bar fragments use this as the
        // scroll limit, and others use 1.
        tabMaxY = height + 1;

        return height;
    }

    public void initTabs() {
        if ( tabLayout == null )
            return;

        tabLayout.setListener(this);
        // Keeps a theme already given through setThemeConfig; otherwise it is fetched from
        // ThemeManager.
        if ( themeConfig == null ) {
            themeConfig = ThemeManager.getInstance().getTheme(false);
        }

        // The binder must exist before applyTheme, which returns early without it, so
        // setThemeConfig called before initTabs only stores the theme.
        themeBinder = new BackgroundThemeBinder(this);
        applyTheme(themeConfig);

        fragmentFactory = new FragmentList();
        initFragments();
    }

    public void setListener(OnTabChangeListener l) {
        listener = l;
    }

    private void initFragments() {
        // Tab ids are collected in iteration order, so fragment indices follow tab order.
        // findFragment is passed as the factory keyed by tab id.
        Iterator<PrefixedTabItem> items = tabLayout.getTabs();
        if (items == null)
            return;

        List<String> list = new ArrayList<>();
        while (items.hasNext()) {
            TabData item = (TabData) items.next();
            list.add(item.getTabId());
        }

        fragmentFactory.setItems(list.iterator(), this::findFragment);
    }

    private Fragment findFragment(String tag) {
        // Assumes every collected id still resolves to a tab.
        return tabLayout.findTab(tag).createFragment();
    }

    private void applyTheme(AppTheme theme) {
        if ((theme == null) || (themeBinder == null))
            return;

        BackgroundTheme bktheme = theme.getMainBk();
        if (bktheme != null) {
            themeBinder.applyBackground(theme.getTopViewHeight(), bktheme);
        }

        // Uses tabLayout without a check; this is reachable only after initTabs has confirmed it
        // and created the binder.
        tabLayout.setTheme(theme.getTab1Item());
    }

    @Override
    public void onTabSelected(int index) {
        // Uses the manager stored by the last selectTab call.
        selectTab(index, fragmentManager);
    }

    @Override
    public void onTabsChanged(List<PrefixedTabItem> items) {

    }

    public void setFragmentSwipeEnabled(boolean enabled) {
        if ( (currentFragment != null) && (currentFragment instanceof LightStatusBarController)) {
            ((LightStatusBarController) currentFragment).setLightStatusBar(enabled);
        }
    }

    public void selectTab(int index, FragmentManager fm) {
        fragmentManager = fm;
        selectTabIndex(index);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Selects the tab visually, then shows the fragment; it does nothing when no tab bar is
     * attached.
     */
    public void selectTabIndex(int index) {
        if ( tabLayout != null ) {
            tabLayout.selectTab(index);
            showFragment(index, fragmentManager);
        }
    }

    private void showFragment(int index, FragmentManager fm) {
        Fragment fragment = fragmentFactory.getFragment(index);
        if (fragment == null)
            return;

        if (currentFragment != null) {
            // Reselecting the shown fragment returns at once, so nothing is dispatched and the
            // listener is not called.
            if (currentFragment == fragment)
                return;

            // The hide is committed in its own transaction before the new fragment is shown.
            fm.beginTransaction().hide(currentFragment).commit();
        }

        // The tab title serves as the fragment tag, so the manager may already hold a fragment
        // under it.
        String tag = fragmentFactory.getTitle(index);
        Fragment cached = fm.findFragmentByTag(tag);
        if (cached == null) {
            // No fragment under the tag: an already added fragment is just shown, otherwise it is
            // added to content_layout with the tag.
            if (fragment.isAdded())
                fm.beginTransaction().show(fragment).commit();
            else
                fm.beginTransaction().add(R.id.content_layout, fragment, tag).commit();
        } else {
            // Replaces the list's instance with the one the manager holds, so later lookups by
            // index return the attached fragment.
            if (cached != fragment) {
                fragmentFactory.setFragment(index, cached);
            }
            fm.beginTransaction().show(cached).commit();
            fragment = cached;
        }

        currentFragment = fragment;

        if (currentFragment instanceof PageItemProvider) {
            PageItem item = ((PageItemProvider) currentFragment).getItem();
            dispatchTabSwitch(getContext(), item);
        }

        if (currentFragment instanceof ThemeSource) {
            ThemeSource source = (ThemeSource) currentFragment;
            AppTheme theme = source.getTheme();
            Context ctx = getContext();
            // The theme is applied only when the host context is a ThemeConsumer.
            if (ctx instanceof ThemeConsumer)
                ((ThemeConsumer) ctx).applyTheme(theme);
        }

        if ( (currentFragment instanceof LightStatusBarController) && (scrollContainer instanceof ScrollableLayout)) {
            LightStatusBarController controller = (LightStatusBarController) currentFragment;
            ScrollableLayout layout = (ScrollableLayout) scrollContainer;
            // The limit is tabMaxY for a light status bar and 1 otherwise.
            int y = controller.isLightStatusBar() ? tabMaxY : 1;
            layout.setMaxY(y);
        }

        if ( listener != null )
            listener.onTabChanged(index);
    }

    public void dispatchTabSwitch(Context context, PageItem item) {
        Context cxt = getContext();
        // The view's own context replaces the argument whenever it is non-null, so the argument is
        // used only when getContext() returns null.
        if (cxt != null)
            context = cxt;

        if ( context instanceof PageItemListener )
            ((PageItemListener) context).setItem(item);
    }

    public void setThemeConfig(AppTheme theme) {
        themeConfig = theme;
        applyTheme(themeConfig);
    }

    public void notifyShown() {
        if (currentFragment != null) {
            // Calls onHiddenChanged(false) directly to tell the current fragment it is shown
            // again.
            currentFragment.onHiddenChanged(false);
        }
    }
}

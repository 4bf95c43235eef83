/*
 * A horizontally scrolling strip of tabs, laid out in a LinearLayout that a subclass names by id
 * and found once inflation finishes. addTab asks the subclass for a TabView, fills it from the
 * TabData, tags it with its position, adds it to the container and appends the data to tabs,
 * linking data and view both ways. A click reads the position tag back, hands it to the listener,
 * and reports a stat event with the tab id and page name. selectTab marks the new tab, unmarks the
 * old one and scrolls the new one toward the screen centre. onFinishInflate must run before any
 * tab is added or looked up, since it creates the tabs list and finds the container.
 */
package com.peldavo.dralerel.views.tablayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.peldavo.gids.baselibs.R;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.dralerel.themes.bean.TabItemTheme;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class DgTabLayout<T extends TabData> extends HorizontalScrollView implements View.OnClickListener {
    protected TabItemTheme theme;
    protected LinearLayout tabContainer;
    protected TabListener<T> listener;
    protected List<T> tabs;
    /**
     * -1 means no tab is selected yet; selectTab compares against it.
     */
    private int selectedIndex = -1;
    /**
     * Sent as the page field of every click stat event.
     */
    private String pageName = "home";

    public DgTabLayout(Context context) {
        super(context);
    }

    public DgTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DgTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Returns this so calls can be chained.
     */
    public DgTabLayout setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public void setTheme(TabItemTheme theme) {
        // The same instance is not applied twice; a new theme is stored even without a container,
        // and addTab applies it to each later tab.
        if (this.theme == theme) {
            return;
        }

        this.theme = theme;
        if (this.tabContainer == null) {
            return;
        }
        for (int i = 0; i < this.tabContainer.getChildCount(); i++) {
            View tabItem = this.tabContainer.getChildAt(i);
            if (tabItem instanceof TabView) {
                ((TabView) tabItem).applyTheme(this.theme);
            }
        }
    }

    public void reset() {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // tabs is null until this point, so list readers such as indexOfTab need inflation to have
        // finished.
        this.tabs = new ArrayList<>();
        int res = getTabLinearLayoutId();

        // Both 0 and NO_ID mean no container; tabContainer then stays null and addTab adds
        // nothing.
        if (res != 0 && res != View.NO_ID) {
            tabContainer = findViewById(res);
        }

        // Runs after the container lookup, so a subclass can add its tabs here.
        onTabsInitialized();
    }


    protected abstract int getTabLinearLayoutId();

    protected void onTabsInitialized() {

    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v instanceof TabView) {
            TabView tabView = (TabView) v;
            // Disabled tabs, and tabs without an Integer position tag, never reach the listener,
            // but the click is still reported below.
            if (!tabView.isDisabled()) {
                Object posObj = v.getTag(R.id.view_postion);
                if (posObj != null) {
                    if (posObj instanceof Integer) {
                        int pos = (int) posObj;
                        if (listener != null) {
                            // Only the position is passed; the layout does not call selectTab
                            // itself, so a listener that wants the highlight to move must do so.
                            listener.onTabSelected(pos);
                        }
                    }
                }
            }

            reportTabClick(tabView);
        }
    }


    /**
     * Returns null, with nothing added or registered, when tab or container is null or
     * createTabView returns null. pos only sets the tag and layout params; the data is always
     * appended to the end of tabs, so call order decides its list index.
     */
    protected TabView addTab(T tab, int pos) {
        if (tab != null && tabContainer != null) {
            TabView tabView = createTabView(tab);
            if (tabView == null) {
                return null;
            }
            // Back-link read by setTabSelected and getSelectedView.
            tab.view = tabView;
            View tabItem = tabView.getView();
            bindPosition(tab, tabItem, pos);
            setOnClickListener(tabItem);
            tabView.setImage(tab.icon);
            tabView.setTitle(tab.title);
            tabView.setIcons(tab.normalIconUrl, tab.selectedIconUrl);
            tabView.setTabId(tab.getTabId());
            // A titleStyle of 1 means bold.
            tabView.setTitleBold(tab.getLabel(), tab.titleStyle == 1);
            tabView.applyTheme(this.theme);
            LinearLayout.LayoutParams layoutParams = createLayoutParams(tab, pos);
            tabContainer.addView(tabItem, layoutParams);
            registerTab(tab);
            return tabView;
        }
        return null;

    }

    protected abstract TabView createTabView(T t);

    protected void registerTab(T t) {
        tabs.add(t);
    }

    protected void bindPosition(T t, View v, int pos) {
        // Stored under view_postion, where onClick reads it back.
        v.setTag(R.id.view_postion, pos);
    }


    protected void setOnClickListener(View v) {
        v.setOnClickListener(this);
    }

    protected TabItemTheme getTheme() {
        return this.theme;
    }

    /**
     * Every tab gets the same side margins, a fixed 45dp height and wrapped width; subclasses can
     * override to vary by tab or position.
     */
    protected LinearLayout.LayoutParams createLayoutParams(TabData t, int pos) {
        int margin = this.getResources().getDimensionPixelOffset(R.dimen.home_tab_margin);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ScreenUtils.dipToPx(this.getContext(), 45.0F));
        layoutParams.setMargins(margin, 0, margin, 0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        return layoutParams;
    }

    protected void notifyTabsChanged() {
        if (this.listener != null) {
            // Passes the live list, so listener changes affect the layout's own tabs.
            this.listener.onTabsChanged(this.tabs);
        }
    }

    private void setTabSelected(int pos, boolean selected) {
        // Positions out of range, including the initial -1, are ignored, so the first selectTab
        // only selects.
        if (pos >= 0 && pos < this.tabs.size()) {
            T tab = this.tabs.get(pos);
            if (tab == null) {
                return;
            }
            TabView tabView = tab.view;
            if (tabView == null) {
                return;
            }
            tabView.applySelected(selected);
            // Only the newly selected tab triggers a scroll.
            if (selected) {
                this.smoothScrollToView(tabView.getView());
            }
        }
    }

    protected void reportTabClick(TabView v) {
        String id = v.getTabId();
        // A missing id is reported as an empty string.
        if (id == null) {
            id = "";
        }

        StatDispatcher.dispatch("tab_layout", new StatEntity("click", id, this.pageName));
    }

    public void smoothScrollToView(View v) {
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        // Aims the view's centre at the screen centre, e.g. screen 1080, left 900, width 200 gives
        // 900 + 100 - 540 = 460; HorizontalScrollView clamps the target to its scroll range.
        int x = v.getLeft() + v.getMeasuredWidth() / 2 - screenWidth / 2;
        this.smoothScrollTo(x, 0);
    }

    public void selectTab(int pos) {
        if (pos == this.selectedIndex) {
            return;
        }

        // Selects before unselecting; selectedIndex records pos even when it is out of range.
        this.setTabSelected(pos, true);
        this.setTabSelected(selectedIndex, false);
        this.selectedIndex = pos;
    }

    public void setListener(TabListener<T> listener) {
        this.listener = listener;
    }

    public List<T> getTabList() {
        // Returns the live list, not a copy.
        return this.tabs;
    }

    public Iterator<T> getTabs() {
        return this.tabs.iterator();
    }

    /**
     * Returns the first tab whose id matches case-insensitively, or null for no tabs, no match or
     * an empty id.
     */
    public T findTab(String id) {
        if (this.tabs == null || this.tabs.isEmpty()) {
            return null;
        }

        Iterator<T> iterator = this.tabs.iterator();
        T tab;

        do {
            if (!iterator.hasNext()) {
                return null;
            }

            tab = iterator.next();
        } while (!tab.matchesTabId(id));

        return tab;
    }

    public int indexOfTab(String id) {
        if (TextUtils.isEmpty(id)) {
            return -1;
        }

        // Null entries are skipped; -1 means an empty id or no match.
        for (int i = 0; i < this.tabs.size(); i++) {
            TabData tabData = this.tabs.get(i);
            if (tabData != null && tabData.matchesTabId(id)) {
                return i;
            }
        }

        return -1;
    }

    public String getTabIdAt(int index) {
        // Returns "" when index is out of range or the entry is null.
        if (index >= 0 && index < this.tabs.size()) {
            TabData tabData = this.tabs.get(index);
            if (tabData != null) {
                return tabData.getTabId();
            }
        }

        return "";
    }


    public TabView getSelectedView() {
        // Null when nothing is selected or the selected index is out of range.
        if (this.selectedIndex >= 0 && this.selectedIndex < this.tabs.size()) {
            T tab = this.tabs.get(this.selectedIndex);
            if (tab == null) {
                return null;
            }
            return tab.view;
        }
        return null;
    }

}

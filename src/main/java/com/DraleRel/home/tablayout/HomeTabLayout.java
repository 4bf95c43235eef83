/*
 * Shows a horizontally scrolling row of HomeTabItem views in tabContainer, with a list of the
 * HomeTab beans they were built from. Subclasses add fixed tabs in setupTabs, which runs from
 * onFinishInflate once the list and container exist. addTopics appends more tabs from a topic
 * feed. A click reads the tab's position tag and passes it to the listener. selectTab reports the
 * click, moves the selected styling from the old position to the new one and scrolls the new tab
 * to the screen centre.
 */
package com.DraleRel.home.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.DraleRel.home.bean.HomeTab;
import com.DraleRel.home.bean.HomeTopicFeed;
import com.DraleRel.home.bean.topics.HomeTopicItem;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatReporter;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.dralerel.wegoo.funny.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class HomeTabLayout extends HorizontalScrollView implements View.OnClickListener {
    /**
     * setTabSelected treats a child index as the tab position, which matches the tag set in addTab
     * as long as tabs are only appended.
     */
    public LinearLayout tabContainer;

    /**
     * -1 means nothing is selected yet; setTabSelected ignores it, so the first selectTab only
     * selects and clears nothing.
     */
    private int selectedPosition = -1;
    private HomeTabListener listener;
    private List<HomeTab> tabs;
    /**
     * Sent as the last field of every tab-click report unless setFrom replaces it.
     */
    private String from = "home";


    public HomeTabLayout(Context context) {
        super(context);
    }

    public HomeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The list and the container must exist before setupTabs, since addTab appends to both.
        tabs= new ArrayList<>();
        tabContainer = findViewById(R.id.yk);
        setupTabs();
    }

    protected void setupTabs() {
    }

    @Override
    public void onClick(View tab) {
        if (tab == null) {
            return;
        }

        if (tab instanceof HomeTabItem) {
            Object tagObj = tab.getTag(R.id.a2g);
            // Only views carrying the Integer tag from addTab count. A click just notifies the
            // listener; the styling changes only when selectTab is called.
            if (tagObj == null || !(tagObj instanceof Integer)) {
                return;
            }
            int position = (Integer) tagObj;
            if (listener != null) {
                listener.onTabClick(position);
            }
        }
    }

    protected void addTab(HomeTab newsTab, int position) {
        if (newsTab == null || tabContainer == null) {
            return;
        }

        HomeTabItem tabItem = HomeTabItem.create(getContext());
        // The position is stored as a tag so onClick can report it without searching the
        // container.
        tabItem.setTag(R.id.a2g, position);
        tabItem.setOnClickListener(this);
        tabItem.setTitle(newsTab.title)
                .setAutoSelect(newsTab.autoSelect)
                .setIcons(newsTab.icon, newsTab.selectedIcon)
                .setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams lp = createTabParams(newsTab, position);
        tabContainer.addView(tabItem, lp);
        // tabs and tabContainer grow together, so in trackTab tabs.get(position) matches the child
        // at that position.
        tabs.add(newsTab);
    }

    protected LinearLayout.LayoutParams createTabParams(HomeTab newsTab, int position) {
        int itemHorizontalMargin = getResources().getDimensionPixelOffset(R.dimen.f3);
        // Each tab wraps its content width, is 45 dp tall, has the same resource margin on both
        // sides and is centred vertically; subclasses may override this.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dp2px(getContext(), 45.0F));
        lp.setMargins(itemHorizontalMargin, 0, itemHorizontalMargin, 0);
        lp.gravity = Gravity.CENTER_VERTICAL;
        return lp;
    }

    protected void addTopics(HomeTopicFeed newsTopicFeed) {
        List<HomeTopicItem> newsTopics = newsTopicFeed.getTopicsList();

        // New tabs continue the numbering after the existing children: with two fixed tabs, the
        // first kept topic gets position 2.
        int offset = tabContainer.getChildCount();
        boolean hasError = false;
        for (HomeTopicItem newsTopic : newsTopics) {
            HomeTab newsTab = HomeTab.fromTopic(newsTopic);
            // topics with id 0 are skipped and the whole feed is reported
            if (newsTab.id == 0) {
                hasError = true;
                continue;
            }
            // offset advances only for kept topics, so skipped ones leave no gap in the positions.
            addTab(newsTab, offset++);
        }

        // The listener receives the full list, fixed tabs included, even when no topic was added.
        if (listener != null) {
            listener.onTabsUpdated(this.tabs);
        }
        if (hasError) {
            // The whole feed is serialised once after the loop, so a feed with several zero ids
            // produces a single report.
            String jsonString = new Gson().toJson(newsTopicFeed);
            StatReporter.report("tab_0_error", new StatEntity(jsonString));
        }
    }

    private void setTabSelected(int position, boolean selected) {
        // Out-of-range positions, including the starting -1, change nothing.
        if (position < 0 || position >= tabContainer.getChildCount()) {
            return;
        }

        View tab = tabContainer.getChildAt(position);
        if (tab != null && tab instanceof HomeTabItem) {
            HomeTabItem tabItem = (HomeTabItem) tab;
            tabItem.updateSelection(selected);
            if (selected) {
                scrollToCenter(tabItem);
            }
        }
    }

    public void scrollToCenter(View view) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Scrolls so the tab's centre sits at the screen centre: a tab at left 600 px and 200 px
        // wide on a 1080 px screen gives 600 + 100 - 540 = 160. Uses the screen width, not this
        // view's width.
        int scrollDelta = view.getLeft() + view.getMeasuredWidth() / 2 - screenWidth / 2;
        smoothScrollTo(scrollDelta, 0);
    }

    public void selectTab(int position) {
        // The click is reported before the equality check, so tapping the current tab again still
        // sends a report.
        trackTab("home_tab", "click", position);
        if (position == selectedPosition) {
            return;
        }

        // Only the newly selected tab triggers scrollToCenter; clearing the old one doesn't
        // scroll.
        this.setTabSelected(position, true);
        this.setTabSelected(selectedPosition, false);
        selectedPosition = position;
    }

    public void onTabsReady() {

    }

    public void setListener(HomeTabListener listener) {
        this.listener = listener;
    }

    public List<HomeTab> getTabList(){
        return tabs;
    }

    private void trackTab(String tab, String action, int position) {
        String value = "";
        int type = 0;
        // An out-of-range position or a null bean gives an empty title and type 0 in the report.
        if (position >= 0 && position < tabs.size()) {
            HomeTab newsTab = tabs.get(position);
            if (newsTab != null) {
                value = newsTab.title;
                type = newsTab.id;
            }
        }
        StatReporter.report(tab, new StatEntity(action, String.valueOf(type), value, from));
    }
}

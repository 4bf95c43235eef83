/*
 * Builds the tab bar for the fans-team lists on top of DgTabLayout. It sets the page name
 * "live_fans_team", offers the joined and created tabs at fixed positions for FansTeamListLayout,
 * and styles every tab view and its layout parameters. The tab ids it receives are that layout's
 * flag values.
 */
package com.dralerel.live.fans.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.peldavo.gids.baselibs.utils.ScreenUtils2;
import com.peldavo.dralerel.views.tablayout.DgTabLayout;
import com.peldavo.dralerel.views.tablayout.HomeTabItem;
import com.peldavo.dralerel.views.tablayout.TabData;
import com.peldavo.dralerel.views.tablayout.TabView;
import com.dralerel.live.R;

public class FansTeamTabLayout extends DgTabLayout<TabData> {
    public FansTeamTabLayout(Context context) {
        super(context);
    }

    public FansTeamTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FansTeamTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setPageName("live_fans_team");
    }

    @Override
    protected void onTabsInitialized() {

    }

    @Override
    protected int getTabLinearLayoutId() {
        // The base class locates the container that holds the tab views by this id.
        return R.id.tabs_layout;
    }

    public void addJoinedTab(int id) {
        TabData joinedTab = new TabData(getContext(), id, R.string.fans_team_myjoint, true);
        // Joined goes to position 0 and created to position 1, so when both are added, joined
        // comes first.
        addTab(joinedTab, 0);
    }

    public void addCreatedTab(int id) {
        TabData createdTab = new TabData(getContext(), id, R.string.fans_team_mycreate, true);
        addTab(createdTab, 1);
    }

    @Override
    protected TabView createTabView(TabData tabData) {
        HomeTabItem homeTabItem = HomeTabItem.create(getContext());
        // The title uses a color selector, so the selected tab's color changes with its state; the
        // indicator uses the team tab background.
        homeTabItem.setTitleColor(R.color.fans_team_tab_text_selector);
        homeTabItem.setIndicatorBackground(R.drawable.fans_team_tab_bottom_bk);
        return homeTabItem;
    }

    @Override
    protected LinearLayout.LayoutParams createLayoutParams(TabData data, int pos) {
        int margin = getResources().getDimensionPixelOffset(com.peldavo.gids.baselibs.R.dimen.home_tab_margin);
        // Each tab wraps its text width and is 36dp tall, converted to pixels; the shared
        // home_tab_margin is applied on both sides and the tab is centred vertically.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtils2.dipToPx(getContext(), 36.0F));
        param.setMargins(margin, 0, margin, 0);
        param.gravity = Gravity.CENTER_VERTICAL;
        return param;
    }
}

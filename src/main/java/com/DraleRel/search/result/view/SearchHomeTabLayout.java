/*
 * Tab strip for the search results page with three fixed tabs: all, user and topic. Each tab is a
 * HomeTabItem a third of the screen wide and 36dp tall, with a shared text color selector and
 * indicator background. After inflation the page name is set to "search" on the base tab layout.
 */
package com.DraleRel.search.result.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils2;
import com.peldavo.dralerel.views.tablayout.DgTabLayout;
import com.peldavo.dralerel.views.tablayout.HomeTabItem;
import com.peldavo.dralerel.views.tablayout.TabData;
import com.peldavo.dralerel.views.tablayout.TabView;

public class SearchHomeTabLayout extends DgTabLayout<TabData> {

   public SearchHomeTabLayout(Context context) {
		super(context);
	}

	public SearchHomeTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchHomeTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The page name is set only after super.onFinishInflate has run.
		setPageName("search");
	}

	@Override
    protected void onTabsInitialized() {
		    // Each TabData gets its own negative id (-3, -4, -5) and an explicit index from 0 to
		    // 2, and the fourth argument is true for all three tabs.
		    addAllTab();
		    addUserTab();
		    addTopicTab();
    }
    private void addAllTab() {
	    addTab(new TabData(getContext(), -3, R.string.ALL, true), 0);
    }

    private void addUserTab() {
	    addTab(new TabData(getContext(), -4, R.string.User, true), 1);
    }

    private void addTopicTab() {
	    addTab(new TabData(getContext(), -5, R.string.Topic, true), 2);

    }


    //每个标签占屏幕宽度的三分之一
    @Override
    protected LinearLayout.LayoutParams createLayoutParams(TabData item, int position) {
            // Each tab is a third of the screen width, using integer division. A 1080px screen
            // gives 360px per tab, while 1081px also gives 360px and leaves 1px unused. The height
            // is 36dp converted to pixels.
            int screenWidth = ScreenUtils.getScreenWidth(this.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    screenWidth / 3, ScreenUtils2.dipToPx(this.getContext(), 36.0F));

            lp.gravity = Gravity.CENTER;
            return lp;
    }



	@Override
	protected TabView createTabView(TabData item) {
		HomeTabItem tab = HomeTabItem.create(getContext());
		// The title color comes from a selector resource, so it follows the selected state of the
		// tab.
		tab.setTitleColor(R.color.home_tabitem_text_selector);
		tab.setIndicatorBackground(R.drawable.radius_2_bg_00a16d);
        return  tab;
	}


	@Override
	protected int getTabLinearLayoutId() {
		// Id of the LinearLayout inside this layout that holds the tab views.
		return R.id.tabs_layout;
	}

}

/*
 * Live-page variant of the tab fragment. It uses non-scrolling content, builds its tabs from
 * remote config switches, and shows the search icon only on tab 0 and the live button list only on
 * tab 1. Both header controls start hidden, and onTabChanged reveals them.
 */
package com.DraleRel.home.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.DraleRel.R;
import com.DraleRel.home.tablayout.MainTabLaout;
import com.DraleRel.home.view.LiveButtonListLayout;
import com.DraleRel.navigation.RemoteConfigManager;
import com.peldavo.dralerel.callback.theme.AppTheme;

public class LiveTabFragment extends BaseTabFragment {
    private LiveButtonListLayout liveButtonList;
    /**
     * Set in setupTabs, which onCreateView calls before getDefaultTabIndex, so the default index
     * reflects whether the live tab was added.
     */
    private boolean liveHidden;

    @Override
    protected int getDefaultTabIndex() {
        // Selects the live tab at index 1 when it was added, and otherwise the find tab at index
        // 0.
        return liveHidden ? 0 : 1;
    }

    @Override
    protected boolean isScrollable() {
        return false;
    }

    @Override
    protected void setupTabs(MainTabLaout laout) {
        if (laout == null) {
            return;
        }

        // Find is always tab 0 and live, when shown, is tab 1. Call and PK tabs take the next
        // index from the tab list size, so with live hidden the call tab would land at index 1.
        laout.addFindTab(0, getContext());

        liveHidden = RemoteConfigManager.isLiveHidden();
        if (!liveHidden) {
            laout.addLiveTab(1, getContext(), getArguments());
        }
        if (!RemoteConfigManager.isCallHidden()) {
            laout.addCallTab(laout.getTabList().size(), getContext());
        }
        if (!RemoteConfigManager.isLivePkHidden()) {
            laout.addPkTab(laout.getTabList().size(), getContext());
        }

        laout.setPageName("Live");
    }

    @Override
    protected void addSearchEntry(MainTabLaout laout, RelativeLayout parent) {
        super.addSearchEntry(laout, parent);

        // The live button list is added only when remote config does not hide live.
        if (!RemoteConfigManager.isLiveHidden()) {
            addLiveButton(laout, parent);
        }

        // Both controls start hidden; onTabChanged later makes the matching one visible.
        hideButtons();
    }

    /**
     * Places a 30dp-high button list at the right, bottom-aligned with the tab strip; it is
     * skipped when the strip, the parent or the context is missing.
     */
    private void addLiveButton(MainTabLaout laout, RelativeLayout parent) {
        if (laout == null || parent == null) {
            return;
        }
        Context context = parent.getContext();
        if (context == null) {
            return;
        }

        liveButtonList = (LiveButtonListLayout) LayoutInflater.from(context).inflate(R.layout.view_live_button_list, parent, false);
        int height = getResources().getDimensionPixelSize(R.dimen.dimen_30dp);
        RelativeLayout.LayoutParams listParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        listParam.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_10dp);
        listParam.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_7dp);
        listParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        listParam.addRule(RelativeLayout.ALIGN_BOTTOM, laout.getId());
        parent.addView(liveButtonList, listParam);
    }

    private void hideButtons() {
        if (searchIcon != null) {
            searchIcon.setVisibility(View.GONE);
        }

        if (liveButtonList != null) {
            liveButtonList.setVisibility(View.GONE);
        }
    }

    /**
     * This empty override keeps the base theme handling from replacing the search icon image.
     */
    @Override
    protected void applySearchIcon(AppTheme theme) {
    }

    /**
     * Tab 0 shows the search icon and tab 1 shows the live button list; any other tab hides both.
     */
    @Override
    public void onTabChanged(int newTabPos) {
        if (searchIcon != null) {
            searchIcon.setVisibility(newTabPos == 0 ? View.VISIBLE : View.GONE);
        }

        if (liveButtonList != null) {
            liveButtonList.setVisibility(newTabPos == 1 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public String getTabId() {
        return "live_tab";
    }

    /**
     * Hides the live button list before the base class tears down the view.
     */
    @Override
    public void onDestroyView() {
        if (liveButtonList != null) {
            liveButtonList.setVisibility(View.GONE);
        }

        super.onDestroyView();
    }
}

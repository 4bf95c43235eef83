/*
 * Operations a tab layout uses on each tab's view; most setters return the TabView so calls chain,
 * and getView gives the Android view to add.
 */
package com.peldavo.dralerel.views.tablayout;

import android.view.View;

import com.peldavo.dralerel.bean.ImageBean;
import com.peldavo.dralerel.themes.bean.TabItemTheme;

public interface TabView {

    TabView setDimensions(int width, int height);

    TabView setImage(ImageBean image);

    TabView applyTheme(TabItemTheme theme);

    TabView setTitle(String title);

    TabView setIcons(String norIconUrl, String selIconUrl);

    TabView setTitleBold(String label, boolean bold);

    void applySelected(boolean selected);

    boolean isDisabled();

    TabView setTabId(String label);

    String getTabId();

    /**
     * HomeTabItem returns itself.
     */
    View getView();
}

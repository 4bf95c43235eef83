/*
 * Theme contract that extends ThemeStyle with accessors for the feed refresh, two tab items, the
 * main background, the search icon id, a readable and settable top view height, and a light-theme
 * flag.
 */
package com.peldavo.dralerel.callback.theme;

import com.peldavo.dralerel.themes.bean.BackgroundTheme;
import com.peldavo.dralerel.themes.bean.TabItemTheme;
import com.peldavo.dralerel.themes.theme.FeedRefreshTheme;

public interface AppTheme extends com.peldavo.dralerel.theming.model.ThemeStyle
{
    FeedRefreshTheme getFeedRefresh();
    TabItemTheme getTab1Item();
    TabItemTheme getTab2Item();
    BackgroundTheme getMainBk();
    int getSearchIconID();
    int getTopViewHeight();
    void SetTopViewHeight(int height);
    boolean systemLightTheme();
}

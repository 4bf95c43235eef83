/*
 * Mutable, serializable theme bean whose public fields are filled in by DefaultThemeProvider. It
 * exposes those fields through the AppTheme getters. Its top view height is the only value that
 * ThemeManager rewrites on every lookup.
 */
package com.DraleRel.themes;

import com.peldavo.dralerel.callback.theme.AppTheme;
import com.peldavo.dralerel.themes.bean.BackgroundTheme;
import com.peldavo.dralerel.themes.bean.SelectableIcon;
import com.peldavo.dralerel.themes.bean.TabIconTheme;
import com.peldavo.dralerel.themes.bean.TabItemTheme;
import com.peldavo.dralerel.themes.theme.FeedRefreshTheme;

import java.io.Serializable;
import java.util.List;

public class TopicTheme implements AppTheme, Serializable {
    //皮肤
    public boolean   LightSystemTheme;
    public BackgroundTheme MainBk;
    //一级tab
    public List<TabIconTheme> Tab2Icons;
    public TabItemTheme Tab1;
    public BackgroundTheme Tab1Selected;
    public SelectableIcon   Tab1Icons;
    //二级级tab
    public TabItemTheme Tab2;
     public BackgroundTheme Tab2Selected;
    public FeedRefreshTheme feedRefreshTheme;

    /**
     * Written by ThemeManager.getTheme from the expanded or collapsed height on each lookup.
     */
    public int topViewHeight;
    public String SearchIcon;
    /**
     * Drawable resource id; the String SearchIcon field is separate and is not what
     * getSearchIconID returns.
     */
    public int SearchIconId;
    public String LineColor;
    @Override
    public TabItemTheme getTab1Item() {
        return Tab1;
    }

    @Override
    public TabItemTheme getTab2Item() {
        return Tab2;
    }
    @Override
    public BackgroundTheme getMainBk() {
        return MainBk;
    }

    @Override
    public FeedRefreshTheme getFeedRefresh() {
        return feedRefreshTheme;
    }

    /**
     * Returns the LightSystemTheme flag, which DefaultThemeProvider sets to true only for the
     * light theme.
     */
    @Override
    public boolean systemLightTheme() {
        return LightSystemTheme;
    }

    /**
     * Callers share one instance per tab, so setting the height here changes it for all of them.
     */
    @Override
    public void SetTopViewHeight(int h){
        topViewHeight =h;
    }
    @Override
    public  int  getTopViewHeight(){
        return topViewHeight;
    }
    @Override
    public int getSearchIconID(){

        return  SearchIconId;
    }
}

/*
 * Lazily created singleton that builds the tab-to-theme table once from DefaultThemeProvider and
 * hands out themes by tab id. Before it returns a theme, getTheme writes the current top view
 * height into it. That height comes from values set through setExpandedHeight and
 * setCollapsedHeight, which stay 0 until those setters are called.
 */
package com.DraleRel.themes;

import android.text.TextUtils;

import com.DraleRel.themes.provider.ThemeProvider;
import com.peldavo.dralerel.callback.theme.AppTheme;

import java.util.ArrayList;
import java.util.List;

public class ThemeManager {

    private static ThemeManager instance = null;

    private int expandedHeight;
    private int collapsedHeight;
    private  List<TabTheme> tabs;
    private ThemeManager(){
        ensureInitialized();
    }

    public static ThemeManager getInstance(){
        if(null == instance){
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * Builds the table only when it is still null, so later calls leave the existing themes
     * untouched.
     */
    private void ensureInitialized(){
        if( tabs != null) return;
        buildTabs(new DefaultThemeProvider());

    }

    /**
     * Table order matters: index 0 ("-1_0", light) is the fallback, and the remaining ids are
     * "25_0" dark, "2_0" blue and "0_731" mood.
     */
    private  void buildTabs(ThemeProvider provider){
        if(provider==null) return;
        tabs = new ArrayList<>();
        TabTheme tab0 =  new TabTheme(-1,0,provider.lightTheme());
        tabs.add(tab0);
        TabTheme tab1 =  new TabTheme(25,0,provider.darkTheme());
        tabs.add(tab1);
        TabTheme tab2 =  new TabTheme(2,0,provider.blueTheme());
        tabs.add(tab2);
        TabTheme tab3 =  new TabTheme(0,731,provider.moodTheme());
        tabs.add(tab3);

    }


    public AppTheme getTheme(boolean iscollapsing){
        return  getTheme("",iscollapsing);
    }

    /**
     * For example, "2_0" returns the blue theme, while "", null or an unknown id such as "9_9"
     * falls back to the light theme at index 0.
     */
    public AppTheme getTheme(String themeid,boolean iscollapsing){
        AppTheme theme = null;
        if(!TextUtils.isEmpty(themeid)) {
            for (TabTheme themeEntry : tabs) {
                if (themeEntry.equals(themeid)) {
                    theme = themeEntry.theme;
                    break;
                }
            }
        }
        if(theme ==null) theme = tabs.get(0).theme;
        // The height is stored on the shared theme instance, so every holder of that theme sees
        // the value from the latest getTheme call.
        theme.SetTopViewHeight(iscollapsing?expandedHeight:collapsedHeight);
        return theme;
    }

    public void setExpandedHeight(int h){
        expandedHeight =h;
    }

    public void setCollapsedHeight(int h){
        collapsedHeight =h;
    }
}

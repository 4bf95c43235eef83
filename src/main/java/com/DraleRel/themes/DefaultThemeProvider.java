/*
 * Builds the four skins handed to ThemeManager: light, dark, blue and mood. Each method creates a
 * new TopicTheme and fills in the main background, the two tab item styles, the search icon, the
 * feed refresh style and whether the system bars should use the light style. Colors come either
 * from color resources read as strings through the app-wide context holder or from hex literals.
 * moodTheme is built on top of a fresh blue theme and overrides only some of its parts.
 */
package com.DraleRel.themes;

import android.content.Context;

import com.DraleRel.R;
import com.DraleRel.themes.provider.ThemeProvider;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.dralerel.callback.theme.AppTheme;
import com.peldavo.dralerel.themes.bean.BackgroundTheme;
import com.peldavo.dralerel.themes.bean.TabItemTheme;
import com.peldavo.dralerel.themes.bean.TextTheme;
import com.peldavo.dralerel.themes.theme.FeedRefreshTheme;

//默认皮肤主题
public class DefaultThemeProvider implements ThemeProvider {

    @Override
    public AppTheme lightTheme() {
        // Every call returns a new object, so callers can change one theme without touching
        // another.
        TopicTheme light = new TopicTheme();
        Context context = AppContext.getContext();
        // Color resources are fetched with getString so they can be passed where hex strings such
        // as "#FB3b3b" are used elsewhere.
        light.MainBk =new BackgroundTheme(context.getString(R.color.white));

        // The text styles take an empty first argument, a color string, a bold flag and a size;
        // the title is bold at 18 and the subtitle is regular at 15.
        TextTheme tab1Title=new TextTheme("",context.getString(R.color.color_333),true,18);
        TextTheme tab1SubTitle =new TextTheme("",context.getString(R.color.color_999),false,15);
        light.Tab1 =new TabItemTheme(tab1SubTitle,tab1Title,context.getString(R.color.color_fb1e1e),null,R.drawable.icon_tab_seled);

        TextTheme tab2Title =new TextTheme("",context.getString(R.color.tab_unselect),false,15);
        TextTheme tab2selectTitle =new TextTheme("",context.getString(R.color.tab_selected),false,15);
        light.Tab2 =new TabItemTheme(tab2Title,tab2selectTitle,context.getString(R.color.color_fb1e1e)
                ,context.getString(R.color.color_ffdf34),0);

        light.SearchIconId = R.drawable.new_search_icon;

        light.feedRefreshTheme =new FeedRefreshTheme("#FB3b3b",R.drawable.bun_recycelview_tip_bk,context.getString(R.color.color_333));
        light.feedRefreshTheme.setFeedBkcolor("#00000000").setRefreshBkColor(context.getString(R.color.F1F3F8));
        // Only the light theme sets this to true; dark and blue set false, and mood inherits false
        // from blue.
        light.LightSystemTheme =true;
        return light;
    }

    @Override
    public AppTheme darkTheme() {
        TopicTheme dark = new TopicTheme();
        Context context = AppContext.getContext();
        // Unlike the single-color backgrounds in the other themes, this one passes two translucent
        // colors plus 0.
        dark.MainBk =new BackgroundTheme("#ccF92E57","#ccFD4E76", 0);

        TextTheme tab1Title=new TextTheme("",context.getString(R.color.white),true,18);
        TextTheme tab1SubTitle =new TextTheme("",context.getString(R.color.white),false,15);
        dark.Tab1 =new TabItemTheme(tab1SubTitle,tab1Title,context.getString(R.color.color_fb1e1e),null,R.drawable.icon_white_tab1_seled);

        // In the dark, blue and mood themes, second-level tab text is white, and only the selected
        // color differs between them.
        TextTheme tab2Title =new TextTheme("","#FFFFFF",false,15);
        TextTheme tab2selectTitle =new TextTheme("","#FF004A",false,15);
        dark.Tab2 =new TabItemTheme(tab2Title,tab2selectTitle,context.getString(R.color.color_fb1e1e)
                ,context.getString(R.color.white),0);

        dark.SearchIconId = R.drawable.icon_search_white;
        dark.feedRefreshTheme =new FeedRefreshTheme(context.getString(R.color.white),R.drawable.radius_50_bg_white,"#ccF92E57");
        // Dark and blue reverse the light theme's pairing, giving the feed an opaque resource
        // color and the refresh area full transparency ("#00000000" in ARGB).
        dark.feedRefreshTheme.setFeedBkcolor(context.getString(R.color.F1F3F8)).setRefreshBkColor("#00000000");
        dark.LightSystemTheme =false;
        return dark;
    }

    @Override
    public AppTheme blueTheme() {
        TopicTheme blue = new TopicTheme();
        Context context = AppContext.getContext();
        blue.MainBk =new BackgroundTheme("#cc254699");

        TextTheme tab1Title=new TextTheme("",context.getString(R.color.white),true,18);
        TextTheme tab1SubTitle =new TextTheme("",context.getString(R.color.white),false,15);
        blue.Tab1 =new TabItemTheme(tab1SubTitle,tab1Title,context.getString(R.color.color_fb1e1e),null,R.drawable.icon_white_tab1_seled);

        TextTheme tab2Title =new TextTheme("","#FFFFFF",false,15);
        TextTheme tab2selectTitle =new TextTheme("","#333333",false,15);
        blue.Tab2 =new TabItemTheme(tab2Title,tab2selectTitle,context.getString(R.color.color_fb1e1e)
                ,context.getString(R.color.white),0);

        blue.SearchIconId = R.drawable.icon_search_white;
        blue.feedRefreshTheme =new FeedRefreshTheme(context.getString(R.color.white),R.drawable.radius_50_bg_white,"#cc254699");
        blue.feedRefreshTheme.setFeedBkcolor(context.getString(R.color.F1F3F8)).setRefreshBkColor("#00000000");
        blue.LightSystemTheme =false;
        return blue;
    }

    @Override
    public AppTheme moodTheme() {
        // The cast holds because blueTheme always returns a TopicTheme, and because that object is
        // freshly built, the edits below do not change any theme returned by blueTheme.
        TopicTheme mood = (TopicTheme) blueTheme();
        Context context = AppContext.getContext();
        // Replaces blue's solid background with a drawable-based one, passing the numbers 1080 and
        // 298 along with it.
        mood.MainBk =new BackgroundTheme(R.drawable.mood_header_bk, 1080,298);
        mood.MainBk.setBkcolor("#13064F");
        // Mutates the FeedRefreshTheme created inside this blueTheme call, so only the mood theme
        // gets the "#EFEFEF" feed color.
        mood.feedRefreshTheme.setFeedBkcolor("#EFEFEF").setRefreshBkColor("#00000000");
        return mood;
    }
}

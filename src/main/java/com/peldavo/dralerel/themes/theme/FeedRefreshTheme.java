package com.peldavo.dralerel.themes.theme;

import java.io.Serializable;

/**
 * Colours of a feed list's refresh area: the loading spinner, the "new posts" tip (its
 * background drawable and text colour) and the list/refresh backgrounds. Colours are strings
 * for Color.parseColor.
 */
public class FeedRefreshTheme implements Serializable {
    public String loadingColor;
    public int TipBk;
    public String tipTextColor;
    /** Background of the list itself (transparent keeps the screen's own background). */
    public String FeedBkColor = "#00000000";
    /** Background behind the pull-to-refresh header. */
    public String FreshBkColor = "#00000000";

    public FeedRefreshTheme(String loadingColor, int tipBk, String tipTextColor) {
        this.loadingColor = loadingColor;
        this.TipBk = tipBk;
        this.tipTextColor = tipTextColor;
    }

    public FeedRefreshTheme(String loadingColor, int tipBk, String tipTextColor, String feedBkColor, String freshBkColor) {
        this(loadingColor, tipBk, tipTextColor);
        this.FeedBkColor = feedBkColor;
        this.FreshBkColor = freshBkColor;
    }

    public FeedRefreshTheme setFeedBkcolor(String color) {
        this.FeedBkColor = color;
        return this;
    }

    public FeedRefreshTheme setRefreshBkColor(String color) {
        this.FreshBkColor = color;
        return this;
    }
}

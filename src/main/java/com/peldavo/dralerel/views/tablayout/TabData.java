/*
 * Data for one tab: its string id, title, icon URLs, image, title style, selectable flag, and the
 * view built for it. Constructors chain, storing numeric ids as decimal strings; addTab reads
 * these fields to fill the view.
 */
package com.peldavo.dralerel.views.tablayout;

import android.content.Context;
import android.text.TextUtils;

import com.peldavo.dralerel.bean.ImageBean;

public class TabData {
    private String id = "";
    public String normalIconUrl;
    public String selectedIconUrl;
    public String title = "";
    public ImageBean icon;
    /** The tab's image (the icon, under the name the tab layouts read). */
    public ImageBean image;
    public boolean selectable = false;
    public TabView view;
    public int titleStyle = 0;

    public TabData() {

    }

    /**
     * An int id such as 12 is stored as "12"; titleStyle 0 means a normal title.
     */
    public TabData(int id, String title, boolean selectable) {
        this.setTabId(String.valueOf(id));
        this.title = title;
        this.selectable = selectable;
        this.titleStyle = 0;
    }

    /**
     * The title comes from a string resource only with a context and a nonzero titleId; otherwise
     * it stays "".
     */
    public TabData(Context context, int id, int titleId, boolean selectable) {
        this(id, "", selectable);
        if (context != null && titleId != 0) {
            this.title = context.getResources().getString(titleId);
        }
    }

    public TabData(int id, String title, boolean selectable, String[] iconUrls, int titleStyle) {
        this(id, title, selectable);
        // URLs are taken only from an array of exactly two, normal then selected; titleStyle 1
        // makes addTab bold the title.
        if (iconUrls != null && iconUrls.length == 2) {
            this.normalIconUrl = iconUrls[0];
            this.selectedIconUrl = iconUrls[1];
        }

        this.titleStyle = titleStyle;
    }


    public String getTabId() {
        return String.valueOf(this.id);
    }

    /** The tab's kind, which is its id (e.g. a list flag). */
    public String getType() {
        return getTabId();
    }

    public String getLabel() {
        return this.getTabId();
    }

    public boolean matchesTabId(String id) {
        String tabId = this.getTabId();
        // Case-insensitive, so "Home" matches "HOME"; false if either id is empty.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(tabId)) {
            return tabId.equalsIgnoreCase(id);
        }
        return false;
    }

    protected void setTabId(String id) {
        this.id = id;
    }

    protected void setIcon(ImageBean image) {
        // Sets both fields to the same image.
        this.icon = image;
        this.image = image;
    }
}

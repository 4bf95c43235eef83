/*
 * Text styles for both tab states, plus the selected-background color, the red-dot color and an
 * icon resource.
 */
package com.peldavo.dralerel.themes.bean;

import java.io.Serializable;

/**
 * tab item 主题
 */
public class TabItemTheme implements Serializable {
    public TextTheme unSelect;
    public TextTheme selected;
    public String SeledBkColor;//选中背景色
    public String ReddotColor;//红点颜色
    public int IconRes;
    /**
     * Takes ReddotColor before SeledBkColor, the reverse of the field order.
     */
    public TabItemTheme(TextTheme unSelect,TextTheme selected,String ReddotColor, String SeledBkColor, int iconRes) {
        this.unSelect = unSelect;
        this.selected = selected;
        this.SeledBkColor = SeledBkColor;
        this.ReddotColor = ReddotColor;
        this.IconRes = iconRes;
    }
}

package com.DraleRel.income.config;

/**
 * One ad placement's settings from the ad config: the placement group, the list position the ad
 * goes to and its display style ("type" in the config).
 */
public class IncomeConfig {
    private String group;
    private int position;
    private int style;

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}

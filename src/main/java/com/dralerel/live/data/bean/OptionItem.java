/*
 * Mutable holder pairing an int code with a title and a selected flag; the constructor takes them
 * in the order code, title, selected.
 */
package com.dralerel.live.data.bean;

public class OptionItem {
    public int code;
    public boolean selected;
    public String title;

    public OptionItem(int code, String title, boolean selected) {
        this.code = code;
        this.selected = selected;
        this.title = title;
    }
}

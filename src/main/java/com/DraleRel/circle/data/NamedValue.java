/*
 * Plain entry whose title and subtitle are set at construction. iconUrl and selected keep their
 * defaults until assigned.
 */
package com.DraleRel.circle.data;

public class NamedValue {
    public String title;
    public String subtitle;
    public String iconUrl;
    public boolean selected;
    public NamedValue(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }
}

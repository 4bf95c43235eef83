/*
 * Mutable data row for one settings list entry: title, status text, tag and the scheme opened on
 * click.
 */
package com.DraleRel.setting.model;

import com.DraleRel.supplier.ListItem;

public class SettingItem implements ListItem {
    public String title;
    public String status;
    public String scheme;
    public int tag;

    public SettingItem(String title, String status, int tag, String scheme) {
        this.title = title;
        this.status = status;
        this.tag = tag;
        this.scheme = scheme;
    }
}

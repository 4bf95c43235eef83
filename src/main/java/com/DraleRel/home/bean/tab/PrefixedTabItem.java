/*
 * Tab descriptor with a subtitle, a prefix and a type, whose tab id is prefixed with the prefix
 * and an underscore.
 */
package com.DraleRel.home.bean.tab;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.peldavo.dralerel.views.tablayout.TabData;

public class PrefixedTabItem extends TabData {
    public String subtitle;
    public String prefix;
    public int type;

    public PrefixedTabItem(Context context, int id, int titleId, String prefix) {
        super(context, id, titleId, true);
        this.prefix = prefix;
    }

    @Override
    public String getTabId() {
        // With prefix "p" and a parent id of "1" this returns "p_1"; a null prefix yields
        // "null_1".
        return prefix + "_" + super.getTabId();
    }

    public Fragment createFragment() {
        return null;
    }
}

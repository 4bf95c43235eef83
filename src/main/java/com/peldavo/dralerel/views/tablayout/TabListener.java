/*
 * Callback for a clicked tab's position and for changes to the tab list.
 */
package com.peldavo.dralerel.views.tablayout;

import java.util.List;

public interface TabListener<T extends TabData> {

    void onTabSelected(int pos);

    void onTabsChanged(List<T> list);
}

/*
 * Reports whether tabs can be selected and receives the index of a clicked tab.
 */
package com.DraleRel.home.callback;

public interface TabSelectCallback {
    boolean isTabSelectable();

    void onTabClick(int tabIndex);
}

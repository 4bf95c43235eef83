/*
 * Supplies a string identifier for a tab.
 */
package com.DraleRel.home.callback;

public interface TabIdProvider {
    String getTabId();
}

/*
 * Contract for a popup menu entry: its label and its click action.
 */
package com.DraleRel.circle.chat.menu;

public interface MenuItem {

    String getText();

    void onClick();
}

/*
 * Base for chat menu entries: it keeps the shown label and an optional click listener that
 * subclasses notify from onClick, and lets subclasses change the label later.
 */
package com.DraleRel.circle.chat.menu;

public abstract class BaseMenuItem implements MenuItem {
    private String text;
    protected OnMenuClickListener listener;

    public BaseMenuItem(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    protected void setText(String text) {
        this.text = text;
    }
}

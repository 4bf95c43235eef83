package com.peldavo.dralerel.bean.base;

import com.DraleRel.supplier.ListItem;

import java.util.List;

/**
 * An item (an ad, a card) to be placed at a fixed position of a loaded page. Sorted by position,
 * so that inserting them in order puts each where it asks.
 */
public class InsertBunItem implements Comparable<InsertBunItem> {
    public int position;
    public ListItem item;

    public InsertBunItem(int position, ListItem item) {
        this.position = position;
        this.item = item;
    }

    /** Puts the item at its position of the page, or at the end when the page is shorter. */
    public void InsertTo(List<ListItem> items) {
        if (items == null || item == null) {
            return;
        }
        if (position < 0 || position > items.size()) {
            items.add(item);
        } else {
            items.add(position, item);
        }
    }

    @Override
    public int compareTo(InsertBunItem o) {
        return Integer.compare(position, o.position);
    }
}

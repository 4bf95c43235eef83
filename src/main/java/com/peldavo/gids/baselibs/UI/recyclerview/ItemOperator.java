package com.peldavo.gids.baselibs.UI.recyclerview;

import com.DraleRel.supplier.ListItem;

import java.util.List;

/**
 * Changes the items of a list through its owner ({@link Callback}): insert, replace, remove.
 */
public class ItemOperator {

    /** The owner of a list, which applies the item changes to it. */
    public interface Callback {
        void insertItem(int pos, ListItem item);

        void changeItem(int pos, ListItem item);

        void insertItems(int pos, List<ListItem> items);

        boolean removeItem(int pos);
    }

    private final Callback callback;

    public ItemOperator(Callback callback) {
        this.callback = callback;
    }

    public void insert(int pos, ListItem item) {
        if (callback != null) {
            callback.insertItem(pos, item);
        }
    }

    public void insert(int pos, List<ListItem> items) {
        if (callback != null) {
            callback.insertItems(pos, items);
        }
    }

    public void replace(int pos, ListItem item) {
        if (callback != null) {
            callback.changeItem(pos, item);
        }
    }

    public boolean remove(int pos) {
        return callback != null && callback.removeItem(pos);
    }
}

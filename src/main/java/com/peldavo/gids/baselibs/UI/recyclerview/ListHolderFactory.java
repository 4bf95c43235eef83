package com.peldavo.gids.baselibs.UI.recyclerview;

import android.view.ViewGroup;

import com.DraleRel.supplier.ListItem;

/**
 * Makes and binds the view holders of a list's data items. The factories of the app name the
 * same steps differently, so each step's other names are defaults that lead to the next one;
 * a factory overrides whichever name it uses.
 */
public interface ListHolderFactory {

    // ---- create a holder for a view type
    default BaseItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // factories may declare the wider BaseViewHolder; every holder they make is a BaseItemViewHolder
        return (BaseItemViewHolder) onCreateViewHolder(parent, viewType);
    }

    default BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    default BaseItemViewHolder createHolder(ViewGroup parent, int viewType) {
        return null;
    }

    // ---- view type of an item
    default int getItemViewType(ListItem item) {
        return getItemType(item);
    }

    default int getItemType(ListItem item) {
        return 0;
    }

    // ---- after a holder has bound its item
    default void bindViewHolder(BaseItemViewHolder holder, int position) {
        onBindViewHolder(holder, position);
    }

    default void onBindViewHolder(BaseItemViewHolder holder, int position) {
        onHolderBound(holder, position);
    }

    default void onHolderBound(BaseItemViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    default void bindHolder(BaseItemViewHolder holder, int position) {
    }

    default void bindItem(ListItem item, int position) {
    }

    // ---- list changes
    default void onItemsCleared() {
        release();
    }

    default void release() {
        clearAll();
    }

    default void clearAll() {
        clear();
    }

    default void clear() {
    }

    default void onItemRemoved(ListItem item, int position) {
    }
}

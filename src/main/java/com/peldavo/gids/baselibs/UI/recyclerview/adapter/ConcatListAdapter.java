/*
 * Joins a header, a data and a footer adapter into one ConcatAdapter, in that order, and exposes
 * it as the adapter to install. Item operations forward to the DataAdapter, so their positions
 * count from the first data row; adding getHeaderCount gives RecyclerView positions. Header and
 * footer rows are fixed views, and footer views that implement IBunLoadMore act as load-more
 * indicators whose state updateLoadMoreState pushes. Methods check for a missing section adapter
 * and then do nothing or return an empty, null or false result.
 */
package com.peldavo.gids.baselibs.UI.recyclerview.adapter;

import android.view.View;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.ListHolderFactory;
import com.peldavo.gids.baselibs.UI.recyclerview.model.PositionedItem;
import com.peldavo.gids.baselibs.UI.recyclerview.wrapper.IBunLoadMore;
import com.peldavo.gids.baselibs.listener.PageResult;
import com.peldavo.gids.baselibs.network.HttpLoader;

import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Des: 处理ConcatAdapter
 */
public class ConcatListAdapter {

    /**
     * Last state pushed to the footer. It stays INIT until a state reaches a non-empty footer
     * list.
     */
    private IBunLoadMore.BunLoadState loadState = IBunLoadMore.BunLoadState.INIT;
    private HeaderAdapter headerAdapter;
    private FooterAdapter footerAdapter;
    private DataAdapter dataAdapter;
    private ConcatAdapter concatAdapter;


    /**
     * holderPostion goes to DataAdapter, which passes it to setPosition on every holder it
     * creates.
     */
    public ConcatListAdapter(ListHolderFactory viewHolderFactoryCreator, int holderPostion) {
        headerAdapter = new HeaderAdapter();
        footerAdapter = new FooterAdapter();
        dataAdapter = new DataAdapter(viewHolderFactoryCreator,holderPostion);
        concatAdapter = new ConcatAdapter(headerAdapter, dataAdapter, footerAdapter);
    }

    public RecyclerView.Adapter getAdapter() {
        return concatAdapter;
    }

    public void addHeaderView(View header) {
        if (headerAdapter != null) {
            headerAdapter.addFixedView(header);
        }
    }

    public void addFooterView(View footer) {
        if (footerAdapter != null) {
            footerAdapter.addFixedView(footer);
        }
    }

    public int getHeaderCount() {
        if (headerAdapter != null) {
            return headerAdapter.getItemCount();
        }
        return 0;
    }


    public void notifyDataChanged() {
        if (dataAdapter != null) {
            dataAdapter.notifyDataSetChanged();
        }
    }


    public int getDataCount() {
        if (dataAdapter != null) {
            return dataAdapter.getItemCount();
        }
        return 0;
    }

    public void updateItem(int position, ListItem payload) {
        if (dataAdapter == null) {
            return;
        }
        // A ListItem payload makes DataAdapter call onItemUpdated on the holder. Without a payload
        // the row is fully rebound.
        if (payload == null) {
            dataAdapter.notifyItemChanged(position);
        } else {
            dataAdapter.notifyItemChanged(position, payload);
        }
    }

    /** Tells the holder at position about a change with this payload (no full rebind). */
    public void notifyItemChanged(int position, Object payload) {
        // DataAdapter acts only on a ListItem payload. With any other non-null object the row is
        // left as it is.
        if (dataAdapter != null) {
            dataAdapter.notifyItemChanged(position, payload);
        }
    }

    public void insertItem(int position, ListItem item) {
        if (dataAdapter == null) {
            return;
        }
        // Replaces the item at position instead of shifting the others. An out-of-range position
        // changes nothing.
        dataAdapter.setItem(position, item);
    }

    public void moveItem(int fromPosition, int toPosition) {
        if (dataAdapter == null) {
            return;
        }
        dataAdapter.moveItem(fromPosition, toPosition);
    }

    public void removeItem(int position) {
        if (dataAdapter == null) {
            return;
        }
        dataAdapter.removeItem(position);
    }

    public List<ListItem> getItemsRange(int globalPosition, int size) {
        List<ListItem> items = new ArrayList<>();
        if (dataAdapter == null) {
            return items;
        }
        items = dataAdapter.getItemsRange(globalPosition, size);
        return items;
    }

    public ListItem getItem(int position) {
        // The bounds check comes first, which also covers a missing data adapter because the count
        // is then zero.
        if (position < 0 || position >= getDataCount()) {
            return null;
        }
        return dataAdapter.getItem(position);
    }

    public Iterator<ListItem> filterItems(int position, int size, Predicate<ListItem> predicate) {
        if (dataAdapter != null) {
            return dataAdapter.filterItems(position, size, predicate);
        } else {
            List<ListItem> items = new ArrayList<>();
            return items.iterator();
        }
    }

    public Iterator<PositionedItem> filterItemsWithIndex(int index, int size, Predicate<ListItem> predicate) {
        if (dataAdapter != null) {
            return dataAdapter.filterItemsWithIndex(index, size, predicate);
        } else {
            List<PositionedItem> items = new ArrayList<>();
            return items.iterator();
        }
    }

    public void updateLoadMoreState(HttpLoader.HttpLoadPos loadPos, IBunLoadMore.BunLoadState state) {
        List<ExtraViewInfo> extraViewInfos = null;
        // Only the bottom load-more position is handled. Any other position returns before
        // loadState is updated.
        switch (loadPos) {
            case POSTION_BOTTOM_LOADMORE:
                if (footerAdapter != null) {
                    extraViewInfos = footerAdapter.getItems();
                }
                break;
        }

        if (extraViewInfos == null || extraViewInfos.size() < 1) {
            return;
        }
        for (int i = 0; i < extraViewInfos.size(); i++) {
            View view = extraViewInfos.get(i).view;
            if (view == null) {
                continue;
            }
            // Footer views that do not implement IBunLoadMore are skipped.
            if (view instanceof IBunLoadMore) {
                ((IBunLoadMore) view).setLoadState(state);
            }

        }

        loadState = state;
    }


    public void replaceItems(PageResult<ListItem> pageResult, List<ListItem> items) {
        if (dataAdapter == null) {
            return;
        }
        // How the new page merges with the existing rows depends on pageResult's insert mode and
        // page index, as DataAdapter.refreshItems handles them.
        dataAdapter.refreshItems(pageResult, items);

    }

    public void insertItems(int position, List<ListItem> items) {
        if (dataAdapter == null) {
            return;
        }
        // Only index 0 (append) or a negative index counted from the end takes effect; see
        // DataAdapter.insertItemsAt.
        dataAdapter.insertItemsAt(position, items);

    }

    public boolean addItemAt(int position, ListItem listItem) {
        if (dataAdapter == null || position < 0 || listItem == null) {
            return false;
        }
        List<ListItem> list = new ArrayList<>();
        list.add(listItem);
        // A single item goes through the same list path as insertItemsAt.
        return insertItemsAt(position, list);
    }

    public boolean insertItemsAt(int position, List<ListItem> listItems) {
        if (dataAdapter == null || position < 0 || listItems==null || listItems.isEmpty()) {
            return false;
        }

        // After these guards, addItemsAt returns a non-negative index, so a non-empty insert
        // reports true. Positions past the end append.
        return dataAdapter.addItemsAt(position, listItems) != -1;
    }

    public void clearItems() {
        if (dataAdapter != null) {
            // Clearing also calls the factory's onItemsCleared, but only when there were items.
            dataAdapter.clearItems(true);
        }
    }
}

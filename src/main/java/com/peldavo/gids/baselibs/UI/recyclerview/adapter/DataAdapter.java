/*
 * RecyclerView adapter over a single list of ListItem that hands holder creation, view types and
 * extra binding to a ListHolderFactory. A full bind sets up the holder through
 * BaseItemViewHolder.bindItem and then runs the factory's bindViewHolder. A payload bind only
 * forwards a ListItem to onItemUpdated. Attach, detach and recycle events are routed to the
 * holder's hooks. Appends, inserts and clears lock on the list itself. Each mutation sends its own
 * notify call, while refreshItems rebuilds the whole list and sends one full data change.
 */
package com.peldavo.gids.baselibs.UI.recyclerview.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.UI.recyclerview.ListHolderFactory;
import com.peldavo.gids.baselibs.UI.recyclerview.model.PositionedItem;
import com.peldavo.gids.baselibs.listener.PageResult;
import com.peldavo.gids.baselibs.network.HttpLoader;

import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataAdapter extends RecyclerView.Adapter {


    /**
     * Assigned only in the constructor; appends, inserts and clear synchronize on this object.
     */
    private List<ListItem> items;
    private ListHolderFactory viewHolderFactory;
    /**
     * Fixed at construction and passed to setPosition on each new holder, so every holder gets the
     * same value.
     */
    private int holderPosition;

    public DataAdapter(ListHolderFactory viewHolderFactory,int holderPosition) {
        this.viewHolderFactory = viewHolderFactory;
        items = new ArrayList<>();
        this.holderPosition = holderPosition;
    }

    public BaseItemViewHolder createItemViewHolder(ViewGroup container, int viewType) {
        if (viewHolderFactory == null) {
            return null;
        }
        BaseItemViewHolder holder =  viewHolderFactory.createViewHolder(container, viewType);
        if (holder != null){
            holder.setPosition(holderPosition);
        }
        return holder;
    }

    public void bindItem(BaseItemViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Out-of-range positions and null entries are skipped silently, and the holder keeps its
        // previous content.
        if (items == null || position < 0||position>=items.size()) {//避免position>=items.size()
            return;
        }

        ListItem item = items.get(position);
        if (item == null) {
            return;
        }
        holder.bindItem(item, position);
        if (this.viewHolderFactory != null){
            // Runs after holder.bindItem, so the factory sees a holder whose item and position are
            // already set.
            viewHolderFactory.bindViewHolder(holder,position);
        }

    }

    public void bindItemWithPayload(BaseItemViewHolder holder, int position, List<Object> payloads) {

        // An empty payload list means a full bind. Otherwise only the first payload is read, and
        // only a ListItem reaches the holder.
        if (payloads.isEmpty()) {
            bindItem(holder, position);
        } else {
            Object model = payloads.get(0);
            if (model instanceof ListItem) {
                holder.onItemUpdated((ListItem) model);
            }
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        this.bindItem((BaseItemViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        this.bindItemWithPayload((BaseItemViewHolder) holder, position, payloads);
    }

    @Override
    public int getItemViewType(int position) {
        if (items == null || viewHolderFactory == null) {
            return super.getItemViewType(position);
        }
        if (position < 0) {
            return super.getItemViewType(position);
        }
        ListItem item = items.get(position);
        return viewHolderFactory.getItemViewType(item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        onHolderAttached((BaseItemViewHolder) holder);

    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        onHolderDetached((BaseItemViewHolder) holder);
    }


    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        onHolderRecycled((BaseItemViewHolder) holder);
    }

    public void onHolderRecycled(BaseItemViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onRecycled();
    }

    public void onHolderAttached(BaseItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.onAttached(holder);
    }

    public void onHolderDetached(BaseItemViewHolder holder) {
        holder.onDetached(holder);
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * With notify false, the caller must send its own notification, as insertItemsAt does.
     */
    public void appendItems(List<ListItem> items, boolean notify) {
        if (items == null || items.size() < 1) {
            return;
        }


        synchronized (this.items) {
            this.items.addAll(items);
        }

        if (notify) {
            notifyDataSetChanged();
        }

    }


    public void clearItems(boolean notify) {
        // When the list is already empty, nothing happens, including the factory callback and the
        // notification.
        boolean dirty = items != null && !items.isEmpty();
        if (dirty) {
            synchronized (this.items) {
                this.items.clear();

            }
            if (viewHolderFactory != null){
                viewHolderFactory.onItemsCleared();
            }
            if (notify) {
                notifyDataSetChanged();
            }
        }
    }

    public void refreshItems(PageResult<ListItem> pageResult, List<ListItem> items) {

        int pageIndex = pageResult.pageIndex;

        HttpLoader.ItemInsertMode insertMode = pageResult.insertMode;
        if (items == null || items.size() < 1) {
            return;
        }

        // The current rows are copied before clearItems empties the shared list, because every
        // mode rebuilds from this copy.
        List<ListItem> current = new ArrayList<>();
        current.addAll(this.items);

        List<ListItem> result = new ArrayList<>();

        if (insertMode == HttpLoader.ItemInsertMode.REPLACE_MOEE) {
            result.addAll(items);
        } else if (insertMode == HttpLoader.ItemInsertMode.REPLACE_HOLDER_MODEL) {
            result.addAll(items);
            // New items come first, followed by the first pageIndex old rows, clamped to the old
            // size: old [a,b,c], new [x,y] and pageIndex 2 give [x,y,a,b].
            if (pageIndex > 0) {
                pageIndex = (pageIndex >= current.size()) ? current.size() : pageIndex;
                for (int i = 0; i < pageIndex; i++) {
                    result.add(current.get(i));
                }
            }
        } else if (insertMode == HttpLoader.ItemInsertMode.INSERT_AND_REPLACE) {
            // Keeps the first pageIndex old rows, then the new items, and drops the rest: old
            // [a,b,c,d], new [x] and pageIndex 2 give [a,b,x].
            int resLen = Math.min(current.size(), pageResult.pageIndex);
            for (int i = 0; i < resLen; i++) {
                result.add(current.get(i));
            }
            result.addAll(items);

        } else {
            // Other modes splice the new items in at pageIndex: old [a,b,c], new [x] and pageIndex
            // 1 give [a,x,b,c]. A pageIndex equal to the old size appends, and 0 or above the size
            // puts them before every old row.
            if (pageIndex > 0 && current.size() >= pageIndex) {
                for (int i = 0; i < pageIndex; i++) {
                    result.add(current.get(i));
                }
            } else {
                pageIndex = 0;
            }
            result.addAll(items);
            for (int i = pageIndex; i < current.size(); i++) {
                result.add(current.get(i));
            }
        }
        // clearItems(false) still fires the factory's onItemsCleared when old rows existed.
        // appendItems then sends one full data-set change.
        clearItems(false);
        appendItems(result, true);
    }


    public void insertItemsAt(int globalIndex, List<ListItem> listItems) {
        int startPosition = 0;
        int lengthInserted = 0;
        // Captured before the insert so that the zero-index case notifies from the old end: 5 rows
        // plus 2 new ones give a range starting at 5.
        startPosition = items.size();
        lengthInserted = listItems.size();
        if (globalIndex == 0) {
            appendItems(listItems, false);
        } else if (globalIndex <= 0) {

            if (items.size() + globalIndex >= 0) {
                startPosition = items.size() + globalIndex;
                synchronized (this.items) {
                    this.items.addAll(startPosition, listItems);
                }

            } else {
                return;
            }
        } else {
            return;
        }

        notifyItemRangeInserted(startPosition, lengthInserted);
    }

    public int addItemsAt(int position, List<ListItem> listItems) {
        if (listItems == null) {
            return -1;
        }
        int result = -1;
        if (position < 0) {
            return -1;
        }
        // Positions at or past the end append, and position is reset to the old size so the
        // notification covers the new rows: with 3 rows, position 7 and two items, they land at 3
        // and 4 and the method returns 4.
        if (position >= items.size()) {
            synchronized (this.items) {
                position = this.items.size();
                this.items.addAll(listItems);
                result = this.items.size() - 1;
            }
        } else {
            synchronized (this.items) {
                this.items.addAll(position, listItems);
                // A mid-list insert returns the first inserted index.
                result = position;
            }
        }

        notifyItemRangeInserted(position, listItems.size());

        return result;
    }

    public boolean moveItem(int fromPosition, int toPosition) {
        if (items == null || items.size() < 1) {
            return false;
        }
        if (fromPosition < 0 || fromPosition >= items.size() || toPosition < 0 || toPosition >= items.size()) {
            return false;
        }
        // Removing first and then inserting at toPosition leaves the item at toPosition in either
        // direction, which matches notifyItemMoved: moving 1 to 3 in [a,b,c,d,e] gives
        // [a,c,d,b,e].
        if (fromPosition > toPosition) {
            ListItem fromModel = items.get(fromPosition);
            items.remove(fromPosition);
            items.add(toPosition, fromModel);
        } else {
            ListItem fromModel = items.get(fromPosition);
            items.remove(fromPosition);
            items.add(toPosition, fromModel);
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }


    public boolean removeItem(int position) {
        if (items == null || items.size() < 1) {
            return false;
        }
        if (position >= 0 && position < items.size()) {

            ListItem removeItem = items.get(position);
            items.remove(position);

            if (viewHolderFactory != null) {
                // The factory receives the removed item and the index it had.
                viewHolderFactory.onItemRemoved(removeItem, position);
            }
            notifyItemRemoved(position);
            // Counts the rows that shifted up: removing position 3 of 10 leaves 9 rows, so
            // positions 3 to 8 (6 rows) are refreshed.
            int len = items.size() - position;
            Handler handler = new Handler(Looper.getMainLooper());

            // 删除动画结束后刷新后面条目的位置
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Rebinding updates each shifted holder's stored position and view tag through
                    // bindItemData. The range is the one computed at removal time.
                    notifyItemRangeChanged(position, len);
                }
            }, 600);


            return true;
        }
        return false;
    }


    public boolean setItem(int i, ListItem item) {
        boolean is = false;
        int itemsSize = items.size();
        if (i >= 0 && i < itemsSize) {
            // Replaces the item in place and fires a single-row change. Out-of-range indexes
            // return false.
            items.set(i, item);
            notifyItemChanged(i);
            is = true;
        }
        return is;
    }

    public ListItem getItem(int position) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        int itemsSize = items.size();
        // Returns null for an empty list or an out-of-range position.
        if (position >= 0 && position < itemsSize) {

            return items.get(position);
        }
        return null;
    }

    public Iterator<ListItem> filterItems(int position, int size, Predicate<ListItem> predicate) {
        List<ListItem> items = new ArrayList<>();
        if (this.items == null || this.items.isEmpty()) {
            return items.iterator();
        }
        int count = 0;

        // A start outside the list gives an empty iterator.
        if (position < 0 || position >= this.items.size()) {
            return items.iterator();
        }

        for (int i = position; i < this.items.size(); i++) {
            ListItem item = this.items.get(i);
            try {
                // An exception from the predicate is printed, the item counts as not matching, and
                // the scan continues.
                boolean success = predicate.test(item);

                if (success) {
                    count++;
                    items.add(item);
                }
                // The scan stops at the size-th match: from position 2 with size 2, the result
                // holds the first two matches at or after index 2.
                if (count == size) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return items.iterator();
    }

    public Iterator<PositionedItem> filterItemsWithIndex(int index, int size, Predicate<ListItem> predicate) {
        List<PositionedItem> items = new ArrayList<>();
        if (this.items == null || this.items.isEmpty()) {
            return items.iterator();
        }
        int count = 0;
        if (index < 0 || index >= this.items.size()) {
            return items.iterator();
        }
        for (int i = index; i < this.items.size(); i++) {
            ListItem item = this.items.get(i);
            try {
                boolean success = predicate.test(item);
                if (success) {
                    count++;
                    // Each match keeps its list index, so callers can address that row later.
                    items.add(new PositionedItem(item, i));
                }
                if (count == size) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items.iterator();
    }

    public List<ListItem> getItemsRange(int globalPosition, int size) {

        List<ListItem> items = new ArrayList<>();

        if (globalPosition < 0 || globalPosition >= getItemCount()) {
            return items;
        }

        // The end is clamped to the count: 10 rows, start 8 and size 5 yield rows 8 and 9. A size
        // of zero or less yields nothing.
        int endPosition = globalPosition + size;
        if (endPosition > getItemCount()) {
            endPosition = getItemCount();
        }
        for (int i = globalPosition; i < endPosition; i++) {
            ListItem item = getItem(i);
            if (item != null) {
                items.add(item);
            }
        }

        return items;
    }
}

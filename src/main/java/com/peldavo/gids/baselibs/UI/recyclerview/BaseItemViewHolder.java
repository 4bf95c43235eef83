/*
 * Base for list row holders: bindItemData stores the item and its data position, tags the root
 * view with that position and makes the holder the root's click listener, then bindItem asks
 * provideView (by default bindView) for the row view. Clicks on the root pass a one-second
 * debounce before reaching onItemAttached. The adapter calls onAttached, onDetached, onRecycled
 * and onItemUpdated, which do nothing here so that subclasses can override them.
 */
package com.peldavo.gids.baselibs.UI.recyclerview;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.R;
import com.peldavo.gids.baselibs.UI.recyclerview.listener.ItemViewCallback;

import java.util.List;

/**
 * Des:RecyclerView列表使用的Holder基类
 */
public abstract class BaseItemViewHolder extends BaseViewHolder implements View.OnClickListener, ItemViewCallback {


    protected ListItem item;
    /**
     * Data position from the last successful bindItemData. itemPosition holds whatever setPosition
     * received instead, and the adapter sets that once at creation.
     */
    protected int position;
    private long lastClickTime = 0l;
    protected int itemPosition = -1;
    private final SparseArray<View> viewCache = new SparseArray<>();

    protected ItemActions actions;

    public BaseItemViewHolder(View itemView) {
        super(itemView);
    }

    public BaseItemViewHolder(View itemView, ItemActions actions) {
        this(itemView);
        this.actions = actions;
    }

    public void setPosition(int position) {
        itemPosition = position;
    }

    // 1秒内的重复点击不处理
    protected boolean shouldHandleClick() {
        // An ignored click leaves lastClickTime unchanged, so the window counts from the last
        // handled click: clicks at 0, 700 and 1200 ms give true, false, true.
        long now = System.currentTimeMillis();
        if (now - this.lastClickTime < 1000L) {
            return false;
        }

        this.lastClickTime = now;
        return true;
    }

    /**
     * Returns null when bindItemData rejects a null item or view, so callers must check the result
     * before using it.
     */
    public View bindItem(ListItem item, int position) {
        if (!bindItemData(item, position)) {
            return null;
        }
        return provideView(itemView, item);
    }

    /** The view shown for the item; by default the holder's bindView step gives it. */
    @Override
    public View provideView(View view, ListItem item) {
        return bindView(view, item);
    }

    /** Binds the item into the view (default: the view as it is). */
    public View bindView(View view, ListItem item) {
        return view;
    }

    /** Sets up the holder's views once (default: nothing). */
    public void initView(View view) {
    }

    public boolean bindItemData(ListItem item, int position) {
        if (itemView == null || item == null) {
            return false;
        }
        this.item = item;
        this.position = position;
        // The tag lets getTagPosition read the bound position back from the view itself.
        itemView.setTag(R.id.video_list_item_postion, position);
        itemView.setOnClickListener(this);
        return true;
    }

    protected int getTagPosition() {
        Object tagPosition = itemView.getTag(R.id.video_list_item_postion);
        // Gives -1 when the view was never bound or its tag is not an Integer.
        if (tagPosition != null && tagPosition instanceof Integer) {
            return (Integer) tagPosition;
        } else {
            return -1;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v == this.itemView) {
            if (shouldHandleClick()) {
                onItemAttached(itemView);
            }
        }
    }

    public ListItem getItem() {
        return item;
    }

    public void onAttached(BaseItemViewHolder viewHolder) {

    }

    public void onDetached(BaseItemViewHolder viewHolder) {

    }

    public void onRecycled() {

    }

    /**
     * 自己UI部分的更新，比如局部更新
     */
    public void onItemUpdated(ListItem item) {

    }

    /**
     * Operations a holder can call through actions to change or query the list. actions stays null
     * when the one-argument constructor is used.
     */
    public interface ItemActions {

        void onItemInserted(int pos, ListItem item);

        void onItemRefreshed(int pos, ListItem item);

        void onItemsInserted(int offset, List<ListItem> subItems);

        ListItem getItemAt(int position);

        boolean isItemVisible(int position);

        boolean isItemEnabled(int position);
    }


}

/*
 * List delegate that shows channel entries and tracks one selected position. createViewHolder
 * inflates the channel layout and passes the click listener into each holder. bindViewHolder marks
 * the holder at selectedPosition as selected and, when a selection listener is set, reports that
 * item. setSelectedPosition only stores the index, so the change shows on the next bind.
 */
package com.DraleRel.publish.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.BaseFeedDelegate;
import com.DraleRel.R;
import com.DraleRel.publish.bean.ChannelRemoteData;
import com.DraleRel.publish.holder.ChannelViewHolder;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class ChannelAdapter extends BaseFeedDelegate {

    private OnItemClickListener clickListener;
    private OnItemSelectedListener selectListener;
    /**
     * Defaults to 0, so the first item counts as selected before any call to setSelectedPosition.
     */
    private int selectedPosition = 0;

    public ChannelAdapter(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setListener(OnItemSelectedListener listener) {
        selectListener = listener;
    }

    @Override
    public int getItemViewType(ListItem item) {
        if (item instanceof ChannelRemoteData.Channel) {
            return 1;
        }
        return 0;
    }

    public View createView(Context context, ViewGroup parent, int type) {
        int resId = 0;
        switch (type) {
            case 1:
                resId = R.layout.layout_circle_channel;
                break;
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(resId, parent, false);
    }

    @Override
    public BaseItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = createView(parent.getContext(), parent, viewType);
        BaseItemViewHolder holder = null;
        switch (viewType) {
            case 1:
                holder = new ChannelViewHolder(view, clickListener);
                break;
        }
        return holder;
    }

    @Override
    public void bindViewHolder(BaseItemViewHolder holder, int position) {
        super.bindViewHolder(holder, position);
        ChannelViewHolder channelViewHolder;
        if (holder instanceof ChannelViewHolder) {
            channelViewHolder = (ChannelViewHolder) holder;
            channelViewHolder.setSelectedState(position == selectedPosition);
            // Fires on every bind of the selected row, so the listener can hear about the same
            // item again each time it is rebound.
            if (position == selectedPosition && selectListener != null) {
                selectListener.onItemSelected(position, holder.getItem());
            }
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ListItem item);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position, ListItem item);
    }
}

/*
 * Binds one channel row, showing the channel's class name or clearing the text for any other item,
 * and reports the row to the adapter's listener when onItemAttached fires. setSelectedState lets
 * the adapter mark the row through the text view's selected state.
 */
package com.DraleRel.publish.holder;

import android.view.View;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.publish.bean.ChannelRemoteData;
import com.DraleRel.publish.select.ChannelAdapter;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class ChannelViewHolder extends BaseItemViewHolder {
    private TextView nameView;
    /**
     * May be null; onItemAttached checks it before calling.
     */
    private ChannelAdapter.OnItemClickListener listener;

    public ChannelViewHolder(View itemView, ChannelAdapter.OnItemClickListener listener) {
        super(itemView);
        this.listener = listener;
    }

    @Override
    public View provideView(View itemView, ListItem item) {
        // The name view is looked up on each bind, so setSelectedState has no effect until the
        // first bind.
        nameView = itemView.findViewById(R.id.circle_channel_tv);
        if (item instanceof ChannelRemoteData.Channel) {
            ChannelRemoteData.Channel channel = (ChannelRemoteData.Channel) item;
            nameView.setText(channel.className);

        } else {
            nameView.setText("");
        }
        return itemView;
    }

    @Override
    public void onItemAttached(View view) {

        if (listener != null) {
            // Passes the current adapter position and the bound item.
            listener.onItemClick(getAdapterPosition(), getItem());
        }
    }

    /**
     * 如果是选中的 item，设置成选中状态，否则设置成取消选中状态
     */
    public void setSelectedState(boolean selected) {
        if (nameView != null) {
            nameView.setSelected(selected);
        }
    }
}

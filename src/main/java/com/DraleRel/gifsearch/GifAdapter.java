/*
 * Shows GIF results as a grid of square animated covers, each with an optional selection icon, and
 * passes taps to a listener. Its list holds the GifItem objects it is given. These are the same
 * instances the model keeps, so a selection flag set elsewhere appears here after a rebind. A full
 * bind loads the cover through a Fresco controller. A bind with a GifItem payload only refreshes
 * the selection icon.
 */
package com.DraleRel.gifsearch;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class GifAdapter extends RecyclerView.Adapter<GifAdapter.GifViewHolder> {

    /**
     * The adapter's own list of item references; the constructor and updateItems copy into it, so
     * later changes to the caller's list don't reach the adapter.
     */
    private List<GifItem> items = new ArrayList<>();
    /**
     * GifSearchView sets this to true only when its select limit is above 1; both bind paths use
     * it to show or hide the selection icon.
     */
    private boolean showSelectIcon;
    /**
     * Side length in pixels given to every cell's layout, so cells are square.
     */
    private int itemSize;
    private GifAdapter.OnItemClickListener itemClickListener;

    public GifAdapter(List<GifItem> items, boolean showSelectIcon, int itemSize) {
        if (items != null) this.items.addAll(items);
        this.showSelectIcon = showSelectIcon;
        this.itemSize = itemSize;
    }

    /**
     * A null or empty batch is ignored even when clear is true, so a new search with no results
     * leaves the previous items on screen. With clear the list is replaced and fully redrawn.
     * Otherwise the batch is appended and only the new range is announced: 21 existing items plus
     * 21 new ones notifies positions 21 to 41.
     */
    public void updateItems(List<GifItem> newItems, boolean clear) {
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        if (clear) {
            this.items.clear();
            this.items.addAll(newItems);
            notifyDataSetChanged();
        } else {
            // Store the current size and add items to the current list
            int startPos = items.size();
            this.items.addAll(newItems);

            // Then notify the adapter
            notifyItemRangeInserted(startPos, newItems.size());
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public GifAdapter.GifViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewRoot = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gif_search_item, parent, false);
        return new GifAdapter.GifViewHolder(viewRoot);
    }

    /**
     * Partial bind reached through notifyItemChanged(position, item). Only the first payload is
     * checked; when it is a GifItem, only the selection icon changes and the cover is left
     * untouched. With no payloads it falls back to the full bind.
     */
    @Override
    public void onBindViewHolder(GifAdapter.GifViewHolder holder, final int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Object object = payloads.get(0);
            if (object instanceof GifItem) {
                //update selection state
                GifItem gifItem = (GifItem) object;
                if (showSelectIcon) {
                    holder.selectIcon.setVisibility(View.VISIBLE);
                    holder.selectIcon.setImageResource(gifItem.isSelected() ? R.drawable.group_sel : R.drawable.gif_unselect_bg);
                } else {
                    holder.selectIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(GifAdapter.GifViewHolder holder, final int position) {
        final GifItem item = items.get(position);
        if (item == null) return;
        // Layout params are changed in place to itemSize on both axes.
        holder.itemLayout.getLayoutParams().width = itemSize;
        holder.itemLayout.getLayoutParams().height = itemSize;

        holder.selectIcon.setVisibility(showSelectIcon ? View.VISIBLE : View.GONE);
        if (showSelectIcon) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.selectIcon.setImageResource(item.isSelected() ? R.drawable.group_sel : R.drawable.gif_unselect_bg);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }

        // Builds a Fresco controller for the item's fixed-width WebP URL, with animations starting
        // on their own once loaded.
        com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(item.getWebpUrl()))
                .setAutoPlayAnimations(true)
                .build();
        holder.cover.setController(controller);
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks; the position passed is the one captured at this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(GifItem item, int position);
    }

    /**
     * Holds the three child views of gif_search_item, looked up once per inflated cell.
     */
    public static class GifViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public SimpleDraweeView cover;
        public ImageView selectIcon;

        public GifViewHolder(View v) {
            super(v);
            itemLayout = v.findViewById(R.id.gif_item_layout);
            cover = (SimpleDraweeView) v.findViewById(R.id.cover);
            selectIcon = (ImageView) v.findViewById(R.id.select_icon);
        }
    }
}

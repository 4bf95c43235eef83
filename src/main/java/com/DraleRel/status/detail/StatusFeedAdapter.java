/*
 * Drives the outer feed list of day title rows and grid rows. Each grid row is its own
 * RecyclerView with a three-column GridLayoutManager and a new StatusPreviewAdapter built on every
 * bind. Cells are sized by a column width computed once from the screen width. The click listener
 * set here is passed to every inner adapter, so it must be set before rows are bound. addItems
 * appends to the existing rows and redraws them all.
 */
package com.DraleRel.status.detail;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.status.data.StatusGridItem;
import com.DraleRel.status.data.StatusItem;
import com.DraleRel.status.data.StatusTitleItem;
import com.DraleRel.status.detail.StatusPreviewAdapter.OnStatusClickListener;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

import java.util.ArrayList;

public class StatusFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<StatusItem> items = new ArrayList<>();
    /**
     * Width of one grid cell: screen width minus 34 dp, divided by 3. For example, a 1080 px
     * screen at density 3 gives (1080 - 102) / 3 = 326 px.
     */
    private int columnWidth;
    private OnStatusClickListener itemClickListener;

    public StatusFeedAdapter() {
        columnWidth = (ScreenUtils.getScreenWidth(AppContext.getContext())
                - DensityUtils.dp2px(AppContext.getContext(), 34)) / 3;
    }

    public void setItemClickListener(OnStatusClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // View type 1 is a title and 2 is a grid, matching getItemViewType; both views are built
        // in code, not inflated.
        switch (viewType) {
            case 1:
                TextView textView = new TextView(parent.getContext());
                viewHolder = new TitleViewHolder(textView);
                break;
            case 2:
                RecyclerView feedLayout = new RecyclerView(parent.getContext());
                viewHolder = new GridViewHolder(feedLayout);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StatusItem item = items.get(position);
        // Both the item and the holder type are checked, so a row whose holder doesn't match is
        // left unbound instead of throwing a cast error.
        if (item instanceof StatusGridItem && holder instanceof GridViewHolder) {
            ((GridViewHolder) holder).bind((StatusGridItem) item);
        } else if (item instanceof StatusTitleItem && holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).bind((StatusTitleItem) item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is neither a title nor a grid gets the grid type.
        int type = 2;
        StatusItem item = items.get(position);
        if (item instanceof StatusTitleItem) {
            type = 1;
        } else if (item instanceof StatusGridItem) {
            type = 2;
        }
        return type;
    }

    public void addItems(ArrayList<StatusItem> result) {
        if (result != null && !result.isEmpty()) {
            items.addAll(result);
        }
        // Notifies even when nothing was added; every visible grid row is rebound and gets a new
        // inner adapter.
        notifyDataSetChanged();
    }

    private class GridViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView gridView;
        public GridViewHolder(@NonNull RecyclerView gridView) {
            super(gridView);
            this.gridView = gridView;
        }

        public void bind(final StatusGridItem gridItem) {
            // The inner adapter copies the grid's statuses, so later changes to gridItem.statuses
            // show only after a rebind.
            StatusPreviewAdapter gridAdapter = new StatusPreviewAdapter(columnWidth, gridItem.statuses);
            gridAdapter.setListener(itemClickListener);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(itemView.getContext(), 3);
            gridView.setLayoutManager(gridLayoutManager);
            gridView.setAdapter(gridAdapter);
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        public TitleViewHolder(@NonNull TextView titleView) {
            super(titleView);
            this.titleView = titleView;
        }

        public void bind(final StatusTitleItem title) {
            // Styling is reapplied on every bind: 15 sp bold text in a fixed color.
            titleView.setTextSize(15);
            titleView.setTextColor(Color.parseColor("#ff333333"));
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleView.setText(title.title);
        }
    }
}

/*
 * Fills one three-column grid of status thumbnails for a single day. The constructor copies the
 * given statuses. Each cell is inflated from a layout, then made a square of the given size in
 * bind, with the image loaded at that size and a video badge shown only for video statuses. A
 * click hands the cell's StatusBean to the listener, which the feed adapter passes down from the
 * fragment.
 */
package com.DraleRel.status.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.status.data.StatusBean;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class StatusPreviewAdapter extends RecyclerView.Adapter {
    /**
     * Implemented by the detail fragment, which forwards clicks to the presenter.
     */
    public interface OnStatusClickListener {
        void onItemClick(StatusBean item);
    }

    private int itemSize;
    private ArrayList<StatusBean> items = new ArrayList<>();
    private OnStatusClickListener listener;

    public StatusPreviewAdapter(int itemSize, ArrayList<StatusBean> items) {
        this.itemSize = itemSize;
        // Copies into its own list, so later changes to the caller's list don't affect this
        // adapter.
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @NonNull
    public PreviewViewHolder createPreviewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.status_item_normal,
                parent, false);
        PreviewViewHolder holder = new PreviewViewHolder(view);
        return holder;
    }

    public void bindItem(@NonNull PreviewViewHolder holder, int position) {
        StatusBean bean = items.get(position);
        if (bean == null || holder == null) {
            return;
        }
        holder.bind(bean, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns holders from createPreviewHolder.
        bindItem((PreviewViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createPreviewHolder(parent, viewType);
    }

    public void setListener(OnStatusClickListener listener) {
        this.listener = listener;
    }

    public class PreviewViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView cover;
        private View videoIcon;

        public PreviewViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            videoIcon = itemView.findViewById(R.id.iv_video);
        }

        public void bind(final StatusBean bean, int position) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Width and height are both set to itemSize, making each cell a square.
            layoutParams.width = layoutParams.height = itemSize;
            ImageLoader.load(cover, itemSize, itemSize, bean.path, -1);
            videoIcon.setVisibility(bean.type == StatusBean.TYPE_VIDEO ? View.VISIBLE : View.GONE);
            // Every cell gets an 8 dp top margin, the first row included.
            layoutParams.topMargin = DensityUtils.dp2px(itemView.getContext(), 8);
            // the last column of each row has no right margin
            layoutParams.rightMargin = position % 3 == 2 ? 0 :
                    DensityUtils.dp2px(itemView.getContext(), 7);
            // Reassigning the params applies the size and margin changes. For example, positions 2
            // and 5 end their rows with no right margin, while 0, 1, 3 and 4 get 7 dp.
            itemView.setLayoutParams(layoutParams);
            // The listener is read at click time, so one set after binding still receives clicks.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(bean);
                    }
                }
            });
        }
    }
}

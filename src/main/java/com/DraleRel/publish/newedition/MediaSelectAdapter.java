/*
 * Shows media items as square cells in a RecyclerView, with an optional footer view added as the
 * last row. setMediaList copies the given list into the adapter's own list and redraws everything.
 * Whenever a footer is set, getItemCount and getItemViewType treat the final position as the
 * footer, so adapter positions for media rows match mediaList indices. MediaViewHolder binds a
 * MediaBean and masks files over their limits. On tap it checks that the file exists and is within
 * its duration and size limits before passing it to the registered listener. Rebinds that carry a
 * payload only refresh the selection icon.
 */
package com.DraleRel.publish.newedition;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.publish.media.MediaBean;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhihu.matisse.internal.c.d;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type constants: getItemViewType returns one of these two, and onCreateViewHolder
     * branches on them.
     */
    private final int itemViewType = 1;
    private final int footerViewType = 2;
    private ArrayList<MediaBean> mediaList;
    /**
     * Width and height in pixels given to every media cell; cover images are requested at half
     * this size.
     */
    private int itemSize;
    private View footerView;
    private OnItemClickListener listener;

    public MediaSelectAdapter(int itemSize) {
        mediaList = new ArrayList<>();
        this.itemSize = itemSize;
    }

    public void setOnMediaClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null list is ignored and keeps the current items; otherwise the contents are copied, so
     * later changes to the caller's list do not reach the adapter.
     */
    public void setMediaList(List<MediaBean> mediaList) {
        if (mediaList != null) {
            this.mediaList.clear();
            this.mediaList.addAll(mediaList);
            notifyDataSetChanged();
        }
    }

    /**
     * 在尾部添加一个item
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
        // Once footerView is set, getItemCount has grown by one, so getItemCount() - 1 is the
        // footer's position.
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == footerViewType) {
            // The footer holder wraps the given footer View and is never bound.
            return new FooterViewHolder(footerView);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_select_item, parent, false);
        return new MediaViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = this.getItemViewType(position);
        if (itemViewType == this.itemViewType) {
            MediaViewHolder mediaViewHolder = (MediaViewHolder) holder;
            // Position indexes mediaList directly because the footer, when present, comes only
            // after the last media item.
            mediaViewHolder.bind(mediaList.get(position));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind; any payload only refreshes the selection icon
        // and leaves the cover, duration and mask untouched.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            int itemViewType = this.getItemViewType(position);
            if (itemViewType == this.itemViewType) {
                MediaViewHolder mediaViewHolder = (MediaViewHolder) holder;
                mediaViewHolder.refreshSelection();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 media items and a footer, getItemCount is 6, so position 5 is the footer
        // and positions 0 to 4 are media.
        if (position == getItemCount() - 1 && footerView != null) return footerViewType;
        return itemViewType;
    }

    @Override
    public int getItemCount() {
        int count = mediaList.size();
        if (footerView != null) count += 1;
        return count;
    }

    class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SimpleDraweeView coverView;
        private View selectIcon;
        private TextView durationView;
        private View maskView;
        private MediaBean media;

        MediaViewHolder(View itemView) {
            super(itemView);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Forces a square cell of itemSize, whatever size the inflated layout asked for.
            layoutParams.width = layoutParams.height = itemSize;
            itemView.setOnClickListener(this);
            selectIcon = itemView.findViewById(R.id.select_icon);
            coverView = itemView.findViewById(R.id.cover);
            durationView = itemView.findViewById(R.id.tv_duration);
            maskView = itemView.findViewById(R.id.mask_image);
        }

        void bind(MediaBean media) {
            this.media = media;
            selectIcon.setVisibility(media.isSelected ? View.VISIBLE : View.GONE);
            ImageLoader.load(coverView, itemSize / 2, itemSize / 2, media.path, 0);
            // type 1 is a video
            if (media.type == MediaBean.TYPE_VIDEO) {
                durationView.setText(media.durationStr);
                durationView.setVisibility(View.VISIBLE);
                // Videos are masked when duration is under 3 * 1000 or size is over the video
                // limit, the same tests onClick rejects, so the mask marks items that a tap will
                // refuse.
                maskView.setVisibility(media.duration < 3 * 1000 || media.size > 209715200L ? View.VISIBLE : View.GONE);
            } else {
                durationView.setVisibility(View.GONE);
                // Items that are not videos are checked against the smaller size limit only, with
                // no duration test.
                maskView.setVisibility(media.size > 10485760L ? View.VISIBLE : View.GONE);
            }
        }

        void refreshSelection() {
            // Does nothing until bind has set media.
            if (this.media != null)
                selectIcon.setVisibility(media.isSelected ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View view) {
            if (media == null) return;
            // Checked at tap time, so a file deleted after the list was loaded shows an error
            // instead of reaching the listener.
            if (!new File(media.path).exists()) {
                ToastUtils.show(AppContext.get(), R.string.media_file_error);
                return;
            }
            if (media.type == MediaBean.TYPE_VIDEO) {
                // Checks run in order, and the first one that fails shows its message and returns;
                // only media passing every check reach the listener.
                if (media.duration < 3 * 1000) {
                    ToastUtils.show(AppContext.get(),
                            String.format(AppContext.get().getString(R.string.video_duration_too_short), 3));
                    return;
                }
                if (media.size > 209715200L) {
                    ToastUtils.show(AppContext.get(),
                            String.format(AppContext.get().getString(R.string.error_file), String.valueOf(d.a(209715200L))));
                    return;
                }
            } else {
                if (media.size > 10485760L) {
                    ToastUtils.show(AppContext.get(),
                            String.format(AppContext.get().getString(R.string.error_file), String.valueOf(d.a(10485760L))));
                    return;
                }
            }
            // getAdapterPosition gives the holder's current position, which equals the mediaList
            // index for media rows.
            if (listener != null) listener.onItemClick(media, getAdapterPosition());
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(MediaBean mediaBean, int position);
    }
}

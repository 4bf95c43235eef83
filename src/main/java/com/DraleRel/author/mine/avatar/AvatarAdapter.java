/*
 * Shows a list of avatar slots as grid cells built from avatar_item. Each cell is a quarter of the
 * screen width minus 1dp, and 88dp tall. A slot with null info or an empty src shows the add icon.
 * A filled slot hides that icon and loads its image from a local file or from a URL, depending on
 * isLocalPath. Taps on a cell go to one OnAvatarClickListener, with the slot's info and its
 * adapter position. The constructor keeps the caller's list itself, so the owner changes it and
 * calls the notify methods.
 */
package com.DraleRel.author.mine.avatar;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.author.mine.avatar.AvatarInfoData.AvatarInfo;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AvatarAdapter extends RecyclerView.Adapter {

    /**
     * Shared with the owner: getItemCount and bind read it directly, so the owner's edits show
     * after a notify call.
     */
    private List<AvatarInfo> avatars;
    /**
     * Optional; while null, taps on cells are ignored.
     */
    private OnAvatarClickListener selectListener;

    public interface OnAvatarClickListener {
        void onAvatarClick(AvatarInfo avatarInfo, int position);
    }

    public AvatarAdapter(List<AvatarInfo> avatars) {
        this.avatars = avatars;
    }

    public void setOnAvatarClickListener(OnAvatarClickListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.avatar_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The cast holds because onCreateViewHolder only creates this ViewHolder type.
        viewHolder.bind(avatars.get(position), position);
    }

    @Override
    public int getItemCount() {
        return avatars.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView addIcon;
        private SimpleDraweeView avatarImage;

        /**
         * Saved by bind so onClick reports the slot last bound to this recycled holder, not the
         * one it was created for.
         */
        private int position;
        private AvatarInfo avatarInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            addIcon = itemView.findViewById(R.id.iv_add);
            avatarImage = itemView.findViewById(R.id.item_avatar);
            itemView.setOnClickListener(this);
        }

        void bind(AvatarInfo avatarInfo, int position) {
            this.avatarInfo = avatarInfo;
            this.position = position;
            // Cell width example: a 1080px screen at density 3 gives 1080 / 4 - 3 = 267px; the 1dp
            // taken off leaves room for the 1dp left offset the grid decoration adds to odd
            // columns.
            int screenWidth = ScreenUtils.getScreenWidth(itemView.getContext());
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = screenWidth / 4 - DensityUtils.dp2px(itemView.getContext(), 1);
            layoutParams.height = DensityUtils.dp2px(itemView.getContext(), 88);
            if (avatarInfo == null || TextUtils.isEmpty(avatarInfo.src)) {
                //空视图
                addIcon.setVisibility(View.VISIBLE);
                avatarImage.setVisibility(View.GONE);
            } else {
                // Stores a 1-based order on the entry itself, so adapter position 0 becomes 1;
                // empty slots keep whatever position they had.
                avatarInfo.position = position + 1;
                //展示图片
                addIcon.setVisibility(View.GONE);
                avatarImage.setVisibility(View.VISIBLE);
                // Both loaders get the computed cell size as the target dimensions.
                if (avatarInfo.isLocalPath()) {
                    //本地图片
                    ImageLoader.loadLocal(avatarImage, layoutParams.width, layoutParams.height, avatarInfo.src, 0);
                } else {
                    //网络图片
                    ImageLoader.loadUrl(avatarImage, avatarInfo.src, layoutParams.width, layoutParams.height);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The info and position come from the last bind, which may be a null or empty slot;
            // the listener decides what that means.
            if (selectListener != null) {
                selectListener.onAvatarClick(avatarInfo, position);
            }
        }
    }

}

/*
 * Turns comment items of the feed list into rows. Items of the comment type get view type 1, which
 * is inflated from the comment layout and wrapped in a CommentViewHolder that receives the like
 * listener given at construction.
 */
package com.DraleRel.circle.activities.comment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.BaseFeedDelegate;
import com.DraleRel.R;
import com.DraleRel.circle.activities.comment.data.CircleActivityCommentItem;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

/**
 * @Description : 评论 列表 adapter
 */
public class CommentAdapter extends BaseFeedDelegate {

    private CommentViewHolder.LikeListener likeListener;

    public CommentAdapter(CommentViewHolder.LikeListener likeListener) {
        this.likeListener = likeListener;
    }

    @Override
    public int getItemViewType(ListItem item) {
        // Only comment items get type 1; every other item falls to type 0, for which no layout or
        // holder is chosen below.
        if (item instanceof CircleActivityCommentItem) {
            return 1;
        }
        return 0;
    }

    public View createItemView(Context context, ViewGroup parent, int viewType) {
        int layoutId = 0;
        switch (viewType) {
            case 1:
                layoutId = R.layout.activity_comment_item;
                break;
        }
        // attachToRoot is false, so the row gets the parent's layout params while the list
        // attaches the row itself.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseItemViewHolder holder = null;
        View view = createItemView(parent.getContext(), parent, viewType);
        switch (viewType) {
            case 1:
                holder = new CommentViewHolder(view);
                ((CommentViewHolder) holder).setListener(this.likeListener);
                break;
        }
        return holder;
    }
}

/*
 * Maps comment-thread list items to numeric view types and builds the matching views and holders
 * for a feed delegate. getItemViewType picks a type from the item's class. onCreateViewHolder
 * first asks createItemView to inflate the layout for that type, then wraps the view in a holder
 * that gets the stored comment listener and provider. Both fields are fixed at construction and
 * are passed to each holder this adapter creates.
 */
package com.DraleRel.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.BaseFeedDelegate;
import com.DraleRel.R;
import com.DraleRel.comment.callback.CommentTextListener;
import com.DraleRel.comment.policy.BaseCommentProvider;
import com.DraleRel.detail.bean.CommentItem;
import com.DraleRel.detail.bean.SubCommentHeader;
import com.DraleRel.detail.bean.SubCommentItem;
import com.DraleRel.detail.cell.CommentItemViewHolder;
import com.DraleRel.detail.cell.SubCommentHeaderHolder;
import com.DraleRel.detail.cell.SubCommentItemHolder;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class DetailCommentAdapter extends BaseFeedDelegate {
    /**
     * Passed only to sub comment holders, and null when the no-argument constructor is used.
     */
    private CommentTextListener commentListener;
    /**
     * Passed to comment, sub comment and header holders alike.
     */
    private BaseCommentProvider commentActions;

    public DetailCommentAdapter (CommentTextListener commentListener,BaseCommentProvider commentActions){
        this(commentListener,commentActions,false);
    }

    /**
     * supportMood goes straight to the base delegate, and the shorter constructors pass false.
     */
    public DetailCommentAdapter (CommentTextListener commentListener,BaseCommentProvider commentActions,boolean supportMood){
        super(supportMood);
        this.commentListener = commentListener;
        this.commentActions = commentActions;
    }

    public DetailCommentAdapter(){
        this(null,null);
    }

    // view types: 1000 unknown, 1001 comment, 1002 sub comment, 1003 sub comment header
    @Override
    public int getItemViewType(ListItem item) {
        // Null and any unrecognised class both end at 1000, which createItemView answers with an
        // empty View instead of an inflated layout.
        if (item == null)
            return 1000;

        if(item instanceof CommentItem){
            return 1001;
        }else if(item instanceof SubCommentItem) {
            return 1002;
        }else if(item instanceof SubCommentHeader){
            return 1003;
        }
        return 1000;
    }

    public View createItemView(Context context, ViewGroup parent, int viewType) {
        if(viewType == 1000){
            return new View(context);
        }

        int layoutId = 0;
        switch (viewType) {
            // Sub comments reuse the top-level comment layout, and only the holder built for them
            // differs.
            case 1002:
            case 1001:
                layoutId = R.layout.detail_comment_item;
                break;
            case 1003:
                layoutId = R.layout.layout_subcomment_header;
                break;
            default:
                break;
        }
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType){

        View itemView = createItemView(parent.getContext(), parent, viewType);
        BaseItemViewHolder viewholder = null;
        if (viewType == 1000){
            return null;
        }

        if (viewType == 1001){
            viewholder = new CommentItemViewHolder(itemView,commentActions);
        } else if (viewType == 1002){
            viewholder = new SubCommentItemHolder(itemView,commentListener,commentActions);
        } else if (viewType == 1003){
            viewholder = new SubCommentHeaderHolder(itemView,commentActions);
        }

        return viewholder;
    }
}

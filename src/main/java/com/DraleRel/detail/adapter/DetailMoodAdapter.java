/*
 * Extends the comment adapter so one list can hold a mood post, a split cell and the comment
 * thread. Mood items take their view type from their own HomeItemType, EmptyItem becomes the split
 * cell, and every other item, null included, goes to the comment adapter's typing. createItemView
 * and onCreateViewHolder handle the mood and split types themselves and hand any other type back
 * to the parent.
 */
package com.DraleRel.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.comment.callback.CommentTextListener;
import com.DraleRel.comment.policy.BaseCommentProvider;
import com.DraleRel.detail.bean.EmptyItem;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.feeditem.MoodFeedItem;
import com.DraleRel.home.feed.config.FeedConfig;
import com.DraleRel.home.mood.MoodAudioViewHolder;
import com.DraleRel.home.mood.MoodFullTextViewHolder;
import com.DraleRel.home.mood.MoodImagesViewHolder;
import com.DraleRel.home.mood.MoodViewHolder;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class DetailMoodAdapter extends DetailCommentAdapter {
    /**
     * Passed to every mood holder this adapter creates.
     */
    private FeedConfig moodCallback;

    public DetailMoodAdapter(CommentTextListener commentListener, BaseCommentProvider commentActions,FeedConfig moodCallback){
        // true sets the base delegate's supportMood flag, unlike the comment adapter's default of
        // false.
        super(commentListener,commentActions,true);
        this.moodCallback = moodCallback;
    }

    // view type 1004: split cell between the mood header and the comments
    @Override
    public int getItemViewType(ListItem item) {
        // A null item fails both instanceof checks and reaches the parent, which maps it to 1000.
        if(item instanceof MoodFeedItem){
            MoodFeedItem moodFeedItem = (MoodFeedItem)item;
            return moodFeedItem.getItemType().getIndex();
        }else if (item instanceof EmptyItem){
            return 1004;
        } else {
            return super.getItemViewType(item);
        }
    }

    @Override
    public View createItemView(Context context, ViewGroup parent, int viewType) {
        if (viewType == 1004)
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_split_layout, parent, false);

        // Text, audio and every picture count share one mood layout, and the holder chosen later
        // tells them apart.
        HomeItemType type = HomeItemType.fromInt(viewType);
        int layoutId = 0;
        switch (type) {
            case TYPE_TEXT:
            case TYPE_AUDIO:
            case TYPE_PICS1:
            case TYPE_PICS2:
            case TYPE_PICS3:
            case TYPE_PICS4:
            case TYPE_PICS5:
            case TYPE_PICS6:
            case TYPE_PICS7:
            case TYPE_PICS8:
            case TYPE_PICS9:
                layoutId = R.layout.layout_mood_feed_item;
                break;
            default:
                // Types not listed here use the comment adapter's layouts.
                return super.createItemView(context,parent,viewType);
        }
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1004){
            View contentView = createItemView(parent.getContext(), parent, viewType);
            return new FeedItemViewHolder(contentView);
        }

        // The view is inflated inside each case rather than before the switch because types handed
        // to the parent are inflated again there, so building it up front would inflate them
        // twice.
        View itemView = null;

        MoodViewHolder itemViewHolder = null;
        HomeItemType type = HomeItemType.fromInt(viewType);
        switch (type) {
            case TYPE_TEXT:
                itemView = createItemView(parent.getContext(), parent, viewType);
                // Each mood holder gets null as its second argument along with the shared
                // moodCallback.
                itemViewHolder = new MoodFullTextViewHolder(itemView,null,moodCallback);
                break;
            case TYPE_AUDIO:
                itemView = createItemView(parent.getContext(), parent, viewType);
                itemViewHolder = new MoodAudioViewHolder(itemView,null,moodCallback);
                break;
            case TYPE_PICS1:
            case TYPE_PICS2:
            case TYPE_PICS3:
            case TYPE_PICS4:
            case TYPE_PICS5:
            case TYPE_PICS6:
            case TYPE_PICS7:
            case TYPE_PICS8:
            case TYPE_PICS9:
                itemView = createItemView(parent.getContext(), parent, viewType);
                itemViewHolder = new MoodImagesViewHolder(itemView,null,moodCallback);
                break;
            default:
                break;
        }

        // A null holder means the type was not a mood type, so the parent creates both the view
        // and the holder for it.
        if (itemViewHolder != null)
            return itemViewHolder;
        return super.onCreateViewHolder(parent,viewType);

    }
}

/*
 * Builds the mood space list. Text and audio rows get the space holders, which hide repeated
 * dates, while every other view type goes to the base home-feed adapter. The MoodItemProvider set
 * here is passed to each holder when it is created. It must therefore be set before rows are first
 * created, because holders made earlier keep a null provider and always show their date.
 */
package com.DraleRel.moodnote.list;

import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.R;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.home.feed.BaseHomeFeedAdapter;
import com.DraleRel.home.feed.config.DefaultFeedConfig;
import com.DraleRel.home.mood.MoodViewHolder;
import com.DraleRel.moodnote.holder.MoodItemProvider;
import com.DraleRel.moodnote.holder.MoodSpaceAudioHolder;
import com.DraleRel.moodnote.holder.MoodSpaceTextHolder;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class MoodSpaceAdapter extends BaseHomeFeedAdapter {
    private MoodItemProvider itemProvider;
    public MoodSpaceAdapter(FeedPlayerCallback callback, BaseItemViewHolder.ItemActions actions) {
        super(callback, actions);
    }

    public void setItemProvider(MoodItemProvider itemProvider) {
        this.itemProvider = itemProvider;
    }

    @Override
    public int getItemViewType(ListItem item) {
        return super.getItemViewType(item);
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for view types other than text and audio, which sends creation to the base
        // class below.
        MoodViewHolder holder = null;
        final HomeItemType type = HomeItemType.fromInt(viewType);

        switch (type) {
            case TYPE_TEXT: {
                View itemView = createItemView(parent.getContext(), parent, viewType);
                // Each holder gets its own DefaultFeedConfig and keeps the provider the adapter
                // holds at this moment.
                holder = new MoodSpaceTextHolder(itemView, eventListener, itemProvider, new DefaultFeedConfig());
            }
                break;
            case TYPE_AUDIO: {
                View itemView = createItemView(parent.getContext(), parent, viewType);
                holder = new MoodSpaceAudioHolder(itemView, eventListener, itemProvider, new DefaultFeedConfig());
            }
                break;
        }

        if (holder != null) {
            return holder;
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected int getFeedLayoutRes() {
        // The layout resource the base adapter asks for through this hook.
        return R.layout.layout_mood_space_item;
    }
}

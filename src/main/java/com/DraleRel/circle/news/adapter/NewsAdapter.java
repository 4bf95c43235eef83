/*
 * Reuses the home feed adapter with a news item layout, wrapping each holder the base adapter
 * creates in a NewsViewHolder and passing it the share flag given at construction.
 */
package com.DraleRel.circle.news.adapter;

import android.view.ViewGroup;

import com.DraleRel.R;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.home.feed.BaseHomeFeedAdapter;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class NewsAdapter extends BaseHomeFeedAdapter {
    private boolean shareEnabled;

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup view, int itemType) {
        // The base holder does the type-specific binding; the wrapper only adds news fields on top
        // of it.
        BaseItemViewHolder viewHolder = super.onCreateViewHolder(view, itemType);
        NewsViewHolder holder = new NewsViewHolder(viewHolder);
        holder.setEnableShare(shareEnabled);
        return holder;
    }

    public NewsAdapter(FeedPlayerCallback playerCallback, boolean enableShare) {
        super(playerCallback);
        this.shareEnabled = enableShare;
    }

    @Override
    protected int getFeedLayoutRes() {
        return R.layout.circle_news_item;
    }
}

/*
 * Feed row for text-only items: it claims an item only when that item is a NewsFeedItem whose
 * title is neither null nor empty, and all other binding is inherited.
 */
package com.DraleRel.author.mine.holder;

import android.text.TextUtils;
import android.view.View;

import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.supplier.ListItem;

/**
 * Trend row of a text-only feed: the title alone.
 */
public class TextFeedHolder extends BaseFeedHolder {

    public TextFeedHolder(View itemView) {
        super(itemView);
    }

    @Override
    public boolean isSupported(ListItem item) {
        return item instanceof NewsFeedItem && !TextUtils.isEmpty(((NewsFeedItem) item).title);
    }
}

/*
 * A text-only feed card that opens its feed through openFeedOld both on a title click and whenever
 * the item is attached, and reports a limit of six lines.
 */
package com.DraleRel.home.cards;

import android.text.TextUtils;
import android.view.View;

import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.supplier.ListItem;

public class TextFeedHolder extends FeedItemHolder {
    public TextFeedHolder(View itemView) {
        super(itemView);
    }

    @Override
    public boolean setClickListener(ListItem item) {
        if (item == null || !(item instanceof NewsFeedItem)) {
            return false;
        }
        // Clicks are wired only for a NewsFeedItem with a non-empty title, and null or other item
        // types return false.
        return !TextUtils.isEmpty(((NewsFeedItem)item).title);
    }

    @Override
    public void onTitleClick(View v) {
        openFeedOld(v.getContext(), true, 0);
    }

    @Override
    protected int getMaxLines() {
        return 6;
    }

    @Override
    public void onItemAttached(View view) {

        openFeedOld(view.getContext(), true, 0);
    }

}

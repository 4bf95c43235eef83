/*
 * Author trend row that lets the parent holder bind the item first, then writes the like, comment
 * and share counts into their TextViews. Both constructors tag reports with the page name
 * author_trend.
 */
package com.DraleRel.author.mine.holder;

import android.view.View;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.supplier.ListItem;

/**
 * Row of an author's trend list (author_trend_item): title plus like / comment / share counts.
 */
public class TrendFeedHolder extends AuthorFeedHolder {

    public TrendFeedHolder(View itemView) {
        super(itemView);
        setReportPage("author_trend");
    }

    public TrendFeedHolder(View itemView, ItemActions actions) {
        super(itemView, actions);
        setReportPage("author_trend");
    }

    @Override
    public View provideView(View view, ListItem item) {
        super.provideView(view, item);
        if (item instanceof NewsFeedItem) {
            NewsFeedItem feed = (NewsFeedItem) item;
            setCount(view, R.id.like, feed.like_num);
            setCount(view, R.id.comment, feed.comment_num);
            setCount(view, R.id.share, feed.share_num);
        }
        return view;
    }

    /**
     * Writes one count as text and shows negatives as 0, so a like_num of -3 shows "0". A missing
     * view, or one that is not a TextView, is skipped.
     */
    private void setCount(View view, int id, int count) {
        View v = view.findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(String.valueOf(Math.max(count, 0)));
        }
    }
}

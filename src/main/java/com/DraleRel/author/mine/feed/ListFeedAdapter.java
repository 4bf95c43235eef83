/*
 * Reuses FeedAdapter's view types, layout choice and authorId handling, but builds a
 * ListFeedHolder for each view.
 */
package com.DraleRel.author.mine.feed;

import android.view.View;

import com.DraleRel.author.mine.holder.AuthorFeedHolder;
import com.DraleRel.author.mine.holder.ListFeedHolder;

public class ListFeedAdapter extends FeedAdapter {
    public ListFeedAdapter() {
        super();
    }

    @Override
    protected AuthorFeedHolder createHolder(View view) {
        return new ListFeedHolder(view);
    }
}

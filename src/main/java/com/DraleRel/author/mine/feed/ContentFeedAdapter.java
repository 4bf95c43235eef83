/*
 * Reuses FeedAdapter's view types, layout choice and authorId handling, but builds a
 * ContentFeedHolder for each view.
 */
package com.DraleRel.author.mine.feed;

import android.view.View;

import com.DraleRel.author.mine.holder.AuthorFeedHolder;
import com.DraleRel.author.mine.holder.ContentFeedHolder;

public class ContentFeedAdapter extends FeedAdapter {

    public ContentFeedAdapter() {

    }

    @Override
    protected AuthorFeedHolder createHolder(View view) {
        return new ContentFeedHolder(view);
    }
}

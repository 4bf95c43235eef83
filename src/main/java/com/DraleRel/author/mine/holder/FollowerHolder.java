/*
 * Maps FollowerFeedItem rows onto FollowItemHolder's user-row binding and reports clicks as
 * "follower_list".
 */
package com.DraleRel.author.mine.holder;

import android.view.View;

import com.DraleRel.author.mine.model.FollowerFeedItem;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.supplier.ListItem;

/**
 * Row of a user who follows the author (also search users).
 */
public class FollowerHolder extends FollowItemHolder {

    public FollowerHolder(View itemView) {
        super(itemView);
        setReportPage("follower_list");
    }

    @Override
    protected AuthorInfo toAuthorInfo(ListItem item) {
        return item instanceof FollowerFeedItem ? AuthorInfo.fromFollowerFeedInfo((FollowerFeedItem) item) : null;
    }

    @Override
    protected boolean isFollowing(ListItem item) {
        // The button shows as followed only when follow_status is exactly 1; any other value shows
        // it as not followed.
        return item instanceof FollowerFeedItem && ((FollowerFeedItem) item).follow_status == 1;
    }
}

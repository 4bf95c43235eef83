package com.DraleRel.author.mine.holder;

import android.view.View;

import com.DraleRel.author.mine.model.FollowFeedItem;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.supplier.ListItem;

/**
 * Row of a user the author follows.
 */
public class FollowHolder extends FollowItemHolder {

    public FollowHolder(View itemView) {
        super(itemView);
        setReportPage("follow_list");
    }

    @Override
    protected AuthorInfo toAuthorInfo(ListItem item) {
        return item instanceof FollowFeedItem ? AuthorInfo.fromFollowFeedInfo((FollowFeedItem) item) : null;
    }

    @Override
    protected boolean isFollowing(ListItem item) {
        // Every user of this list is followed by the author.
        return item instanceof FollowFeedItem;
    }
}

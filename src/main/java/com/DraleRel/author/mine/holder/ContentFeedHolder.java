package com.DraleRel.author.mine.holder;

import android.view.View;

/**
 * Row of the author's liked feeds. Clicks are reported with the "author_like" page.
 */
public class ContentFeedHolder extends AuthorFeedHolder {

    public ContentFeedHolder(View itemView) {
        super(itemView);
        setReportPage("author_like");
    }
}

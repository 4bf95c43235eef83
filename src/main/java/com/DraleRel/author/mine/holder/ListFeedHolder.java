package com.DraleRel.author.mine.holder;

import android.view.View;

/**
 * Row of the author's posted feeds. Clicks are reported with the "author_post" page.
 */
public class ListFeedHolder extends AuthorFeedHolder {

    public ListFeedHolder(View itemView) {
        super(itemView);
        setReportPage("author_post");
    }
}

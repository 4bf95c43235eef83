package com.DraleRel.home.feed.config;

/**
 * How a mood feed card behaves in the list that shows it: lines of text, left margin, chat
 * animation, report/more buttons, whether a tap opens the detail page, and what a tap on the
 * comment button does when it does not.
 */
public interface FeedConfig {
    int getMaxLines();

    int getLeftMargin();

    int getFullTextLines();

    boolean isReportVisible();

    Runnable getCommentAction();

    boolean isDetailClickable();

    boolean isChatAnimEnabled();

    boolean isMoreVisible();
}

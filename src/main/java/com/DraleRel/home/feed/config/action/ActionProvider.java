package com.DraleRel.home.feed.config.action;

import com.DraleRel.home.feed.config.DefaultFeedConfig;

/**
 * Card config for a mood shown on its own detail page: the card does not open the detail page
 * again; a tap on the comment button runs {@link #getAction()} instead.
 */
public abstract class ActionProvider extends DefaultFeedConfig {

    public abstract Runnable getAction();

    @Override
    public Runnable getCommentAction() {
        return getAction();
    }

    @Override
    public boolean isDetailClickable() {
        return false;
    }
}

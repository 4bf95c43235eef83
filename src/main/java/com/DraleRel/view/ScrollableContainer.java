package com.DraleRel.view;

import android.view.View;

/**
 * Pages shown inside a {@link ScrollableLayout} give it the list that scrolls once the header is
 * collapsed.
 */
public class ScrollableContainer {

    public interface ScrollableContent extends ScrollChecker.ScrollableViewProvider {
        /** The view a fling is handed on to (usually the scrollable view itself). */
        View getScrollTarget();
    }
}

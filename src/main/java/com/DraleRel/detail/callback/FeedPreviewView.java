package com.DraleRel.detail.callback;

import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.home.bean.feeditem.NewsFeedItem;

/**
 * A preview that can be moved to a new parent to play a feed item. Attach, layout and bind each
 * take the target parent, and layout and bind also take the area size. onRecycle releases it. The
 * close and change-parent listeners report those events back to the caller.
 */
public interface FeedPreviewView {
    /**
     * @return view
     */
    View getView();

    /**
     * bind content area
     *
     * @return content area
     */
    ViewGroup getContentView();

    /**
     * set FeedPreviewView visibility
     *
     * @param visible visiblity
     */
    void setVisibility(int visible);

    /**
     * FeedPreviewView visibility
     */
    int getVisibility();

    /**
     * Attach preview view
     *
     * @param newParent  new parent
     * @param detachView view to detach
     * @param item       feeditem to play
     */
    void attachPreview(ViewGroup newParent, View detachView, NewsFeedItem item);

    /**
     * Layout preview view
     *
     * @param gravitySize area size
     * @param parent      parent to change
     */
    void layoutPreview(Size gravitySize, ViewGroup parent);

    /**
     * Bind content
     *
     * @param gravitySize area size
     * @param parent      parent to change
     * @param oldParent   old parent
     * @param item        feeditem to play
     */
    void bindPreview(Size gravitySize, ViewGroup parent, View oldParent, NewsFeedItem item);

    /**
     * Recycle preview view
     */
    void onRecycle();

    /**
     * set Closed Listener
     *
     * @param listener listener
     */
    void setClosedListener(ClosedListener listener);

    /**
     * set Change Parent Listener
     *
     * @param listener listener
     */
    void setChangeParentListener(ChangeParentListener listener);
}

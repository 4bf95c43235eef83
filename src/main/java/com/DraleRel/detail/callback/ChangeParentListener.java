/*
 * Callback contract for moving a news feed item's view from one parent to another.
 */
package com.DraleRel.detail.callback;

import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.home.bean.feeditem.NewsFeedItem;

public interface ChangeParentListener {
    void ChangeParent(NewsFeedItem newsFeedItem, View detachView, ViewGroup attachView);
}

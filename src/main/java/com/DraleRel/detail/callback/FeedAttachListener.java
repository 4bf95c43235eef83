package com.DraleRel.detail.callback;

import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.home.bean.feeditem.NewsFeedItem;

/**
 * Used to attach feed to the new parent
 */
public interface FeedAttachListener {
    /**
     * @param gravitySize area size
     * @param parent      parent to change
     * @param oldParent   old parent
     * @param item        feeditem item to play
     * @return 是否完成附加
     */
    boolean tryAttach(Size gravitySize, ViewGroup parent, View oldParent, NewsFeedItem item);

    /**
     * 是否需要改变父节点
     */
    boolean canChangeParent();
}

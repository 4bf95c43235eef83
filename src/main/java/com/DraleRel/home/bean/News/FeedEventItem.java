/*
 * Carries mutable per-item flags for feed list entries as plain fields and accessors. It has no
 * parcel code, so subclasses decide which of these flags survive a transfer.
 */
package com.DraleRel.home.bean.News;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class FeedEventItem implements ListItem, Serializable {

    public int dl_status;
    public boolean reportShow;
    /**
     * Set by NewsFeedItem.getPreLoadUrl on its first call, so that cover URLs are handed out only
     * once.
     */
    private boolean isPreLoad;
    private boolean clicked;

    public boolean getPreLoad() {
        return isPreLoad;
    }

    public void setPreLoad(boolean preLoad) {
        isPreLoad = preLoad;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void SetClicked(boolean clicked) {
        this.clicked = clicked;
    }

}

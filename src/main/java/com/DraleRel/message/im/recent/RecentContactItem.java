package com.DraleRel.message.im.recent;

import com.DraleRel.supplier.ListItem;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * One row of the message centre's conversation list. unreadHidden hides the badge once the row
 * was opened, until the next message arrives.
 */
public class RecentContactItem implements ListItem {
    public RecentContact contact;
    public boolean unreadHidden;

    public RecentContactItem(RecentContact contact) {
        this.contact = contact;
    }
}

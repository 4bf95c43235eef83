/*
 * Holds the statuses shown together as one three-column grid under a day title in the feed.
 */
package com.DraleRel.status.data;

import java.util.ArrayList;

public class StatusGridItem implements StatusItem {
    public ArrayList<StatusBean> statuses;

    public StatusGridItem(ArrayList<StatusBean> statuses) {
        this.statuses = statuses;
    }
}

/*
 * Parses one page of circle activities and exposes it as list items with a last-page flag for the
 * paging loader.
 */
package com.DraleRel.circle.activities.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 活动列表 数据
 */

public class CircleActivitiesData extends LemonRemoteData {

    public ActivityData data;

    @Override
    public boolean dataIsValid() {
        boolean valid = super.dataIsValid();
        if (!valid) {
            return false;
        }
        // An empty list makes the response invalid even when the base check passes.
        return data != null && data.lists != null && !data.lists.isEmpty();
    }

    @Override
    public boolean isLastPage() {
        return data != null ? !data.more : super.isLastPage();
    }

    @Override
    public List<ListItem> getItems() {
        // A fresh list is returned on each call; with no data or lists it is empty rather than
        // null.
        List<ListItem> items = new ArrayList<>();
        if (data != null && data.lists != null) {
            items.addAll(data.lists);
        }
        return items;
    }

    public class ActivityData implements Serializable {
        public boolean more;
        public List<CircleActivityItem> lists;
    }
}

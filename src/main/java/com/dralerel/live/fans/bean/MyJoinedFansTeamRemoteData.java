/*
 * Parses one page of fan teams the user has joined. The page is valid only when the base check
 * passes and group_list is non-empty, and getItems returns the teams only then. Unlike the member
 * list, isLastPage reads last_page whenever data is present, so an empty page marked last still
 * ends paging.
 */
package com.dralerel.live.fans.bean;

import com.DraleRel.supplier.ListItem;
import com.peldavo.dralerel.bean.remote.DgRemoteData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyJoinedFansTeamRemoteData extends DgRemoteData {
    private Data data;

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null && data.dataIsValid();
    }

    @Override
    public boolean isLastPage() {
        // Without data this returns false. With data, an empty list does not matter.
        return (data != null) && data.isLastPage();
    }

    @Override
    public List<ListItem> getItems() {
        List<ListItem> items = new ArrayList<>();
        if (dataIsValid()) {
            // Copied into a new list, so callers do not get group_list itself.
            items.addAll(data.group_list);
        }
        return items;
    }

    private class Data implements Serializable {
        private List<FansTeamItem> group_list;
        private int last_page;

        private boolean dataIsValid() {
            return (this.group_list != null) && !this.group_list.isEmpty();
        }

        private boolean isLastPage() {
            return (this.last_page == 0x01);
        }
    }
}

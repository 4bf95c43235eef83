/*
 * Parses one page of fan-team members. The page is valid only when the base check passes and
 * fans_list is non-null and non-empty. Both isLastPage and getItems go through dataIsValid, so an
 * empty page yields no items and is reported as not the last page.
 */
package com.dralerel.live.fans.bean;

import com.DraleRel.supplier.ListItem;
import com.peldavo.dralerel.bean.remote.DgRemoteData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FansTeamMemberRemoteData extends DgRemoteData {
    private Data data;

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null && data.dataIsValid();
    }

    @Override
    public boolean isLastPage() {
        // An empty list returns false here even when last_page is 1.
        return dataIsValid() ? data.isLastPage() : false;
    }

    @Override
    public List<ListItem> getItems() {
        // A new list is built on each call. It stays empty when the page is invalid.
        List<ListItem> items = new ArrayList<>();
        if (dataIsValid())
            items.addAll(data.getTeamMember());
        return items;
    }

    public class Data implements Serializable {
        private List<FansTeamMember> fans_list;
        private int last_page;

        public List<FansTeamMember> getTeamMember() {
            return this.fans_list;
        }

        public boolean isLastPage() {
            // Only exactly 1 marks the final page.
            return this.last_page == 0x01;
        }

        public boolean dataIsValid() {
            return fans_list != null && !fans_list.isEmpty();
        }
    }
}

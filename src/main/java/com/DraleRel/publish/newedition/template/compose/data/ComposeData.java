/*
 * Holds the parsed server reply for one page of composed works. An empty or missing works list
 * counts as invalid, so getItems returns an empty list. last_page equal to 1 marks the end of
 * paging.
 */
package com.DraleRel.publish.newedition.template.compose.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ComposeData extends LemonRemoteData {

    public ComposeBean data;

    public class ComposeBean implements Serializable {
        public List<ComposeInfo> works;
        public int last_page;
    }

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null && data.works != null && !data.works.isEmpty();
    }

    @Override
    public boolean isLastPage() {
        // Without data it falls back to the base class; with data only the value 1 counts as the
        // last page.
        return data != null ? (data.last_page == 1) : super.isLastPage();
    }

    @Override
    public List<ListItem> getItems() {
        if (dataIsValid()) {
            // Returns a new list, so changes made by the caller do not touch data.works.
            return new ArrayList<>(data.works);
        }
        return new ArrayList<>();
    }

    public class ComposeInfo implements ListItem, Serializable {
        public String src;
        public int template_id;
        public String template_name;
        public String date;
        public int is_publish; //0 not published, otherwise published
        public long fsize;
        public String hash_value;
        public int id;
        public int status; //0 pending
        public String cover;
        public int duration;
        public int tid;
    }
}

/*
 * Paged response for a reply thread: the root comment, when present, comes first among the items,
 * followed by the replies, and paging stops once last_page is 1.
 */
package com.DraleRel.detail.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.util.ArrayList;
import java.util.List;

public class SubCommentRemoteData extends LemonRemoteData {

    @Override
    public boolean dataIsValid() {
        if( !super.dataIsValid()){
            return false;
        }

        // Either the replies or the root comment is enough, so a page holding only a root comment
        // still counts as valid.
        return data != null && ((data.comment != null) || (data.root_comment != null));
    }

    @Override
    public boolean isLastPage() {
        if(data != null){
            return (data.last_page == 1);
        }

        return super.isLastPage();
    }

    @Override
    public List<ListItem> getItems() {
        List<ListItem> items = new ArrayList<>();
        // The root is added before the replies so it heads the list; for example, a root plus two
        // replies gives three items with the root at index 0.
        if(data != null && data.root_comment != null){
            items.add(data.root_comment);
        }

        if(data != null && data.comment != null){
            items.addAll(data.comment);
        }

        return items;
    }

    public SubCommentFeed data;
}

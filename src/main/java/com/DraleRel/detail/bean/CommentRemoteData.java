/*
 * Paged response for top-level comments: validity needs the base check plus a comment list, paging
 * follows last_page, and the items are the comments in payload order.
 */
package com.DraleRel.detail.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.util.ArrayList;
import java.util.List;

public class CommentRemoteData extends LemonRemoteData {

    @Override
    public boolean dataIsValid() {
        if( !super.dataIsValid()){
            return false;
        }

        return data != null && data.comment != null;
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
        // Each call builds a new list, which stays empty when the payload or its comment list is
        // missing.
        List<ListItem> items = new ArrayList<>();

        if(data != null && data.comment != null){
            items.addAll(data.comment);
        }

        return items;
    }

    public CommentFeed data;
}

/*
 * Response model whose payload is a list of OperationalTopics under long_feed, exposed as generic
 * ListItem entries.
 */
package com.DraleRel.banner.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 运营feed
 */

public class OperationalFeedRemoteData extends LemonRemoteData {
    private Data data;

    @Override
    public boolean dataIsValid() {
        // Requires the base check plus a non-empty long_feed.
        return super.dataIsValid() && data != null && data.dataIsValid();
    }

    @Override
    public List<ListItem> getItems() {
        List<ListItem> items = new ArrayList<>();
        // data is dereferenced without a null check, so call this only after dataIsValid returned
        // true.
        items.addAll(data.long_feed);
        return items;
    }

    private class Data implements Serializable {
        private List<OperationalTopics> long_feed;

        private boolean dataIsValid() {
            return long_feed != null && !long_feed.isEmpty();
        }
    }
 }

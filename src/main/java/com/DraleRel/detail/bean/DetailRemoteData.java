/*
 * Response for a detail page whose payload holds a list of feed items; it passes validation only
 * when that list has exactly one entry, which getFeed then returns.
 */
package com.DraleRel.detail.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DetailRemoteData extends LemonRemoteData {
    public _CoreData data;

    @Override
    public boolean dataIsValid() {
        boolean valid = super.dataIsValid();
        if(!valid){
            return valid;
        }

        // A size other than 1 fails even if the base check passed; for example, two feeds return
        // false.
        return data != null && data.feeds != null && data.feeds.size() == 1;
    }

    public List<NewsFeedItem> getFeeds(){
        List<NewsFeedItem> items = new ArrayList<>();

        if(data != null && data.feeds != null){
            items.addAll(data.feeds);
        }

        return items;
    }

    /**
     * Call this only after dataIsValid has passed, because an empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public NewsFeedItem getFeed(){
        if(data != null && data.feeds != null){
            return data.feeds.get(0);
        }

        return null;
    }

    public class _CoreData implements Serializable{
        public List<DetailFeedItem> feeds;
    }
}

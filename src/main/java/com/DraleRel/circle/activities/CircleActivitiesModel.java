/*
 * Holds the loaded circle activities in one growing list and serves them to the list view as its
 * data source. Each loadData call goes to ActivityLoader with the current topic id and this object
 * as callback. onDataLoaded then appends the page, stamps the topic id on every item and passes
 * the page on to the registered DataView. getItem looks an item up by its index in that list.
 */
package com.DraleRel.circle.activities;

import android.view.View;

import com.DraleRel.circle.activities.data.ActivityLoader;
import com.DraleRel.circle.activities.data.CircleActivitiesData;
import com.DraleRel.circle.activities.data.CircleActivityItem;
import com.DraleRel.circle.activities.data.EmptyActivityLoader;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;

import java.util.ArrayList;
import java.util.List;

public class CircleActivitiesModel implements CircleActivitiesContract.ActivitiesModel, CircleActivitiesContract.DataView {

    private ActivityLoader api;
    private EmptyActivityLoader itemCache;
    private CircleActivitiesContract.DataView dataView;
    private List<CircleActivityItem> items;
    private String topicId;

    public CircleActivitiesModel(){
        api=new ActivityLoader();
        itemCache=new EmptyActivityLoader();
        items=new ArrayList<>();
    }

    @Override
    public View createView(BunRecycleView recycler, LoadRequest request) {
        return null;
    }

    @Override
    public void release() {

    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos type, boolean flag, LoadListener<ListItem> listener) {
        // The topic id is read here and again when results arrive in onDataLoaded, so setTopicId
        // must run before the first load.
        api.loadActivities(topicId,type,listener,this);
    }

    @Override
    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    @Override
    public void setDataView(CircleActivitiesContract.DataView listener) {
        dataView=listener;
    }

    @Override
    public void onDataLoaded(CircleActivitiesData data) {
      if(data.dataIsValid()){
          for(CircleActivityItem item:data.data.lists){
              item.topicId=topicId;
              items.add(item);
          }
      }
        if(dataView!=null){
          dataView.onDataLoaded(data);
      }
    }

    @Override
    public CircleActivityItem getItem(int pos) {
        // Out-of-range positions give null instead of throwing, such as the -1 default a count
        // broadcast may carry.
        if (pos >= 0 && pos < items.size()) {
            return items.get(pos);
        }
        return null;
    }
}

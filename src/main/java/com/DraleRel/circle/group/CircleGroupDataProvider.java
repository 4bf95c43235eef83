/*
 * Adapts CircleGroupDataLoader to the list's data-source interface, so each paging request from
 * the list becomes a member load for one topic.
 */
package com.DraleRel.circle.group;

import android.view.View;

import com.DraleRel.circle.group.data.CircleGroupDataLoader;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;

public class CircleGroupDataProvider implements BunRecycleView.DataSource {
    private CircleGroupDataLoader loader;

    public CircleGroupDataProvider(String topicId) {
        this.loader = new CircleGroupDataLoader(topicId);
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos loadModel, boolean requestCache, LoadListener<ListItem> loadListener) {
        // The cache flag is ignored and every request is passed to the loader, which keeps its
        // page counter across calls.
        this.loader.loadMembers(loadModel, loadListener);
    }

    @Override
    public View provideView(BunRecycleView recyclerView, LoadRequest loadRequest) {
        // No custom view is supplied for any load request.
        return null;
    }

    @Override
    public void release() {

    }
}

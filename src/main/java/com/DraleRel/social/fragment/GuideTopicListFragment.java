/*
 * Topic list that shows its rows through GuideTopicHolderFactory and fetches each page with the
 * guide topics request.
 */
package com.DraleRel.social.fragment;

import com.DraleRel.social.adapter.GuideTopicHolderFactory;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.HolderFactory;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;

public class GuideTopicListFragment extends BaseTopicListFragment{
    @Override
    protected HolderFactory createHolderFactory() {
        return new GuideTopicHolderFactory();
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean refresh, LoadListener<ListItem> listener) {
        // super creates the shared TopicRequests when it is missing, so the null check below
        // passes from the first call on. The position and listener go straight to the request.
        super.loadData(pos, refresh, listener);
        if( presenter != null ) {
            presenter.loadGuideTopics(pos, listener);
        }
    }
}

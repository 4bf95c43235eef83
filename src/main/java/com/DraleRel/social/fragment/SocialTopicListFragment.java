/*
 * Topic list that renders its rows with SocialTopicHolderFactory, so topic items get the city
 * topic layout, and loads each page of nearby topics.
 */
package com.DraleRel.social.fragment;

import com.DraleRel.social.adapter.SocialTopicHolderFactory;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.HolderFactory;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;

public class SocialTopicListFragment extends BaseTopicListFragment implements BunRecycleView.Listener {
    @Override
    protected HolderFactory createHolderFactory() {
        return new SocialTopicHolderFactory();
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean refresh, LoadListener<ListItem> listener) {
        // super makes sure presenter exists first. The page position and listener go unchanged to
        // loadNearbyTopics; the refresh flag is not passed on.
        super.loadData(pos, refresh, listener);
        if( presenter != null ) {
            presenter.loadNearbyTopics(pos, listener);
        }
    }

}

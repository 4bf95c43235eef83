/*
 * Reuses the contact list but fills it by paged loading through FriendsModel. onViewCreated starts
 * the recycler's load, and onLoad passes the position and callback to a model made on first use.
 * loadInitialItems is emptied, so no permission-based rows or contacts are added at startup.
 */
package com.DraleRel.friends.fragment;

import android.os.Bundle;
import android.view.View;

import com.DraleRel.friends.model.FriendsModel;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.network.HttpLoader;

public class MyFriendFragment extends FriendFragment{
    private FriendsModel friendModel;

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.startLoad();
    }


    public void onLoad(HttpLoader.HttpLoadPos loadPos, boolean refresh, DataCallback<ListItem> callback) {
        if (friendModel == null) {
            friendModel = new FriendsModel();
        }

        if (friendModel != null) {
            friendModel.load(loadPos, callback);
        }
    }


    protected void loadInitialItems() {

    }
}

/*
 * Shows the user's mood feed with a header holding the current user's avatar and name, and a title
 * that opens the publish screen for a result. Loading reuses TopicFeedFragment, with the fourth
 * argument to loadMoodSpaceFeeds set to true. The adapter gets this fragment as its
 * MoodItemProvider, so rows can read items by position from the recycler. When the publish screen
 * returns a MoodFeedItem for request code 9, it is inserted at position 0 without reloading.
 */
package com.DraleRel.moodnote;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.MoodFeedItem;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.home.feed.BaseHomeFeedAdapter;
import com.DraleRel.home.feed2.TopicFeedFragment;
import com.DraleRel.login.user.User;
import com.DraleRel.moodnote.holder.MoodItemProvider;
import com.DraleRel.moodnote.list.MoodSpaceAdapter;
import com.DraleRel.navigation.DetailRouter;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.dralerel.bean.base.InsertBunItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class MoodSpaceFragment extends TopicFeedFragment implements MoodItemProvider {
    private View headerView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.addHeaderView(createHeader(view));
    }

    private View createHeader(View view) {
        // Inflated with a null parent, so any layout params on the header's root element are not
        // applied.
        headerView = LayoutInflater.from(view.getContext()).inflate(R.layout.layout_mood_space_header, null);
        // Avatar and name are read once, when the header is built, and are not refreshed later.
        ImageLoader.display((SimpleDraweeView) headerView.findViewById(R.id.avatar), User.getInstance().getAvatar());
        TextView nameView = (TextView) headerView.findViewById(R.id.name);
        nameView.setText(User.getInstance().getName());
        headerView.findViewById(R.id.tv_title).setOnClickListener(v -> this.onHeaderClick(v));
        return headerView;
    }

    private void onHeaderClick(View v) {
        // request code 9 is matched in onActivityResult
        Navigator.openMoodPublishForResult(this, 9, "mood_space");
    }

    @Override
    protected View inflateRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_mood_spacelist, container, false);
    }

    @Override
    protected BunRecycleView findRecycleView(View rootView) {
        return (BunRecycleView) rootView.findViewById(R.id.home_recycler);
    }

    @Override
    public BaseHomeFeedAdapter createFeedHolderFactory(FeedPlayerCallback videoHelper) {
        MoodSpaceAdapter adapter = new MoodSpaceAdapter(videoHelper, this);
        // Lets the adapter fetch items by position through getItem.
        adapter.setItemProvider(this);
        return adapter;
    }

    @Override
    protected void requestFeed(HttpLoader.HttpLoadPos loadPos, boolean isLoadList, LoadListener<ListItem> listener) {
        // Passing true here is the only difference from MoodFavorFragment's request; when
        // dataLoader is null this method never calls the listener.
        if (dataLoader != null) {
            dataLoader.loadMoodSpaceFeeds(this, loadPos, isLoadList, true, listener, loadCallback);
        }
    }

    @Override
    public View createFooterView(BunRecycleView recyclerView, LoadRequest request) {
        return super.createFooterView(recyclerView, request);
    }

    @Override
    public ListItem getItem(int position) {
        // Returns null when the recycler isn't set yet.
        if (recyclerView != null) {
            return recyclerView.getItem(position);
        }
        return null;
    }

    @Override
    protected List<InsertBunItem> createEmptyItems(HttpLoader.HttpLoadPos loadPos) {
        return new ArrayList<>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 9 with non-null data is handled; resultCode is not checked.
        if (requestCode == 9 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                Parcelable listItem = bundle.getParcelable(DetailRouter.newsFeedKey);
                // Anything that is not a MoodFeedItem is ignored; a MoodFeedItem under newsFeedKey
                // goes in at position 0 of the recycler.
                if (listItem != null && listItem instanceof MoodFeedItem) {
                    this.recyclerView.insertItem((MoodFeedItem)listItem, 0);
                }
            }
        }
        // The superclass is called in every case, including after an insert.
        super.onActivityResult(requestCode, resultCode, data);
    }
}

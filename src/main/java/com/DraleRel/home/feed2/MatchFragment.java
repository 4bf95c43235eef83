/*
 * Feed fragment on BannerFeedFragment that puts a HashTagHeaderLayout at the top of the list
 * instead of a banner and renders items through HashtagFeedAdapter. The header is attached in
 * onCreateView once the base class has produced recyclerView, and each pull-down refresh reloads
 * the header after starting the base feed load. Its item decoration removes top spacing from the
 * first two adapter positions and leaves the base spacing everywhere else.
 */
package com.DraleRel.home.feed2;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.Base.decoration.FeedItemDecoration;
import com.DraleRel.R;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.home.feed.BaseHomeFeedAdapter;
import com.DraleRel.home.feed.HashtagFeedAdapter;
import com.DraleRel.home.view.hashtag.HashTagHeaderLayout;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;

public class MatchFragment extends BannerFeedFragment {
    private HashTagHeaderLayout headerLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The header can only be attached after the base class has created the list. If
        // recyclerView is null, the fragment runs without a header and loadData skips header
        // reloads.
        if (recyclerView != null) {
            headerLayout = HashTagHeaderLayout.create(getContext());
            if (headerLayout != null) {
                recyclerView.addHeaderView(headerLayout);
            }
        }

        return view;
    }

    /**
     * Left empty so that no banner header is added; the hashtag header is the only header this
     * fragment adds.
     */
    @Override
    protected void addBannerView() {

    }

    @Override
    protected View inflateRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_feed_list_bottom_loading, container, false);
    }

    @Override
    protected BunRecycleView findRecycleView(View v) {
        // The inflated root must itself be the list. Any other root yields null, which
        // onCreateView checks before adding the header.
        if (v instanceof BunRecycleView) {
            return (BunRecycleView) v;
        }

        return null;
    }

    @Override
    public void onIndexSelected(int index) {
    }

    @Override
    public BaseHomeFeedAdapter createFeedHolderFactory(FeedPlayerCallback callback) {
        return new HashtagFeedAdapter(callback, this);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new FeedItemDecoration(false) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // the header and the first item get no top spacing
                int pos = parent.getChildAdapterPosition(view);
                // Position 0 is the header and 1 is the first feed item. From position 2 on, the
                // base decoration supplies the usual spacing.
                if (pos <= 1) {
                    outRect.top = 0;
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }
        };
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean moreData, LoadListener<ListItem> listener) {
        super.loadData(pos, moreData, listener);

        // Only a pull-down refresh reloads the header, so loading further pages leaves its content
        // as it is.
        if (pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) {
            if (headerLayout != null) {
                headerLayout.loadData();
            }
        }
    }
}

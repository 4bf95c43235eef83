/*
 * Shows the status feed in a vertical list and forwards clicks. Once its view exists, it builds a
 * presenter, attaches itself as the view and starts loading. Items arrive later through showItems
 * and are appended to the feed adapter. Grid cell clicks reach onItemClick through the adapter's
 * listener and go on to the presenter. Showing the screen and each click also send a statistics
 * event.
 */
package com.DraleRel.status.detail;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.status.data.StatusBean;
import com.DraleRel.status.data.StatusItem;
import com.DraleRel.status.detail.StatusContract.StatusPresenter;
import com.DraleRel.status.detail.StatusContract.StatusView;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.DensityUtils;

import java.util.ArrayList;

public class StatusDetailFragment extends Fragment implements StatusView, StatusPreviewAdapter.OnStatusClickListener {
    private StatusPresenter presenter;
    private RecyclerView recyclerView;
    private StatusFeedAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_status_detail, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Creates the adapter that showItems writes to, so it has to run before any items can arrive.
     */
    private void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new StatusFeedAdapter();
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // The feed alternates title and grid rows, so even positions after 0 are the
                // titles that follow a grid. For example, position 2, the second title, gets a 17
                // dp top gap, while position 0 and the odd grid positions get none.
                if (position > 0 && position % 2 == 0) {
                    outRect.top = DensityUtils.dp2px(getContext(), 17);
                } else {
                    outRect.top = 0;
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new StatusDetailPresenter();
        presenter.attachView(this);
        // Loading starts only here, after initViews has created the adapter that receives the
        // results.
        presenter.load();
        StatDispatcher.dispatch("status_show", new StatEntity());
    }

    @Override
    public void showItems(ArrayList<StatusItem> items) {
        // Results can arrive after the activity is gone or finishing; they are then dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        adapter.addItems(items);
    }

    @Override
    public void onItemClick(StatusBean status) {
        presenter.onItemClick(status);
        StatDispatcher.dispatch("status_feed_click", new StatEntity());
    }
}

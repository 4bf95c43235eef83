/*
 * Shows a vertical list of activities for the topic whose id comes from the "topic_id" argument.
 * onCreateView sets up the list and creates a presenter, which is attached to this view and
 * registered as a lifecycle observer. Loading waits until setUserVisibleHint first reports the
 * fragment as visible; then the presenter's data source and the adapter are bound to the list
 * once. A rules button taken from the host activity's layout is shown only while this fragment is
 * visible and opens a FAQ page. The fragment also gives its container a scrollable child and a
 * scroll-to-top action.
 */
package com.DraleRel.circle.activities;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.circle.activities.adapter.CircleActivitiesAdapter;
import com.DraleRel.circle.activities.data.CircleActivityItem;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.login.user.User;
import com.DraleRel.view.ScrollableContainer;
import com.DraleRel.webview.activitywebview.ActivityWebViewActivity;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatReporter;
import com.dralerel.wegoo.funny.R;

public class CircleActivitiesFragment extends Fragment  implements View.OnClickListener,
                        ICircleActivitiesContract.CircleActivitiesView, ScrollableContainer.ScrollableContent {
    private ICircleActivitiesContract.ICircleActivitiesPresenter presenter;
    private BunRecycleView recyclerView;
    private CircleActivitiesAdapter adapter;
    private View rulesButton;
    /**
     * Set after the first visible load and never reset here, so loading and binding run at most
     * once per instance.
     */
    private boolean dataLoaded;

    public static CircleActivitiesFragment newInstance(Bundle args) {
        CircleActivitiesFragment f = new CircleActivitiesFragment();
        f.setArguments(args);
        return f;
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.em, container, false);
        initViews(root);
        initPresenter();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the addObserver call in initPresenter, so the presenter gets no more lifecycle
        // events from this fragment.
        getLifecycle().removeObserver(presenter);
    }

    private void initPresenter() {
        presenter = new CircleActivitiesPresenter();
        presenter.attachView(this);
        // Needs arguments holding "topic_id", as supplied through newInstance; with no arguments
        // at all this call throws.
        presenter.setTopicId(getArguments().getString("topic_id"));
        getLifecycle().addObserver(presenter);
    }

    private void initViews(View root) {
        recyclerView = (BunRecycleView) root.findViewById(R.id.t3);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new CircleActivitiesAdapter();
        // Looked up in the activity's view tree rather than in root, so the button lives in the
        // host layout and outlives this fragment's view.
        rulesButton = getActivity().findViewById(R.id.a2q);
        rulesButton.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        if (rulesButton != null) {
            // The null check covers hints that arrive before onCreateView has found the button.
            rulesButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        // Uses presenter and recyclerView, so it needs onCreateView to have run before the first
        // visible hint.
        if (isVisible && getActivity() != null) {
            if (!dataLoaded) {
                presenter.loadActivities();

                recyclerView.bind(presenter.getAdapter(), adapter);

                dataLoaded = true;
            }
            // Sent on every change to visible, not only the first, with the topic id and "user" or
            // "guest" by login state.
            StatReporter.onEvent("games_show", new StatEntity(getArguments().getString("topic_id"), "",
                    (User.getInstance().isLogin() ? "user" : "guest")));
        }
    }

    @Override
    public void onItemClicked(CircleActivityItem item) {
    }

    @Override
    public View getScrollableView() {
        // Gives the list's child with id dg, or null before the views exist.
        return recyclerView != null ? recyclerView.findViewById(R.id.dg) : null;
    }

    @Override
    public View getScrollTarget() {
        return getScrollableView();
    }

    @Override
    public void insertItem(int index, CircleActivityItem item) {
        // Called by the presenter through CircleActivitiesView to add an item at a position in the
        // bound list.
        recyclerView.insert(index, item);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.a2q) {
            Navigator.openWebPage(getActivity(), ActivityWebViewActivity.faqUrl, true);
        }
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getRecyclerView().getLayoutManager();
            int index = layoutManager.findFirstVisibleItemPosition();
            // Jumps straight to the top when far down, such as first visible item 40, rather than
            // animating past many rows; from item 10 or less, such as 3, it scrolls smoothly.
            if (index > 10) {
                recyclerView.getRecyclerView().scrollToPosition(0);
            } else {
                recyclerView.getRecyclerView().smoothScrollToPosition(0);
            }
        }
    }
}

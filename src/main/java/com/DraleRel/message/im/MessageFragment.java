/*
 * Shows the message center list with a header that refreshes itself on a timer. The presenter is
 * created in onCreateView, given this fragment as its RecyclerHost and registered as a lifecycle
 * observer. onViewCreated then wires the list to presenter.getRecyclerView() and adds the header.
 * A RefreshTask, once posted, refreshes the header and reposts itself every five minutes. It is
 * started on login success or when the fragment becomes visible, and cancelled in onDestroyView;
 * the observer and login listener are removed in onDestroy.
 */
package com.DraleRel.message.im;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.MainActivity;
import com.DraleRel.login.LoginListener;
import com.DraleRel.login.LoginManager;
import com.DraleRel.message.im.adapter.MessageCenterAdapter;
import com.DraleRel.message.system.view.MessageTopHolderView;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.dralerel.wegoo.funny.R;

public class MessageFragment extends Fragment implements LoginListener, IMessageCenterContract.RecyclerHost {

    private IMessageCenterContract.IMessageCenterPresenter presenter;

    private BunRecycleView recyclerView;

    private MessageTopHolderView topHolderView;
    /**
     * Created in onViewCreated, after the header, so run() always finds topHolderView set. Callers
     * call removeCallbacks before each post, which keeps at most one pending copy.
     */
    private MessageFragment.RefreshTask refreshTask;


    public static MessageFragment newInstance(Bundle args) {
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eg, container, false);
        // The presenter must exist before onViewCreated, which passes presenter.getRecyclerView() to
        // the list. Registering it here lets the lifecycle deliver ON_CREATE to it on
        // registration.
        initPresenter();
        initRecyclerView(view);
        // Paired with removeListener in onDestroy, so loginSuccess can arrive for as long as the
        // fragment exists.
        LoginManager.getInstance().addListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pairs the presenter's loader with a fresh adapter; refresh() repeats this same call
        // after clearing.
        recyclerView.setup(presenter.getRecyclerView(), new MessageCenterAdapter());

        // Inflated with a null parent so it is not attached anywhere until addHeaderView puts it
        // at the top of the list.
        topHolderView = (MessageTopHolderView) LayoutInflater.from(getContext()).inflate(R.layout.hf, null);
        recyclerView.addHeaderView(topHolderView);
        refreshTask = new MessageFragment.RefreshTask();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreateView, so neither the lifecycle nor
        // LoginManager keeps calling into this fragment.
        getLifecycle().removeObserver(presenter);
        LoginManager.getInstance().removeListener(this);
    }


    private void initRecyclerView(View view) {
        recyclerView = (BunRecycleView) view.findViewById(R.id.t3);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }


    private void initPresenter() {
        presenter = new MessageCenterPresenter();
        presenter.attachView(this);
        getLifecycle().addObserver(presenter);
    }

    @Override
    public BunRecycleView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void refresh() {
        // Skipped when the activity is gone or finishing; otherwise the list is emptied and
        // rebuilt with a new adapter over the same loader.
        if (getActivity() != null && !getActivity().isFinishing()) {
            recyclerView.clear();
            recyclerView.setup(presenter.getRecyclerView(), new MessageCenterAdapter());
        }

    }

    @Override
    public void onClickLogin(int type) {

    }

    @Override
    public void loginSuccess() {
        // Only acts when hosted by MainActivity. removeCallbacks cancels any pending run,
        // including a delayed repeat, so the header refreshes at once and the five-minute cycle
        // restarts from now.
        if (getActivity() instanceof MainActivity) {
            if (topHolderView != null && refreshTask != null) {
                topHolderView.removeCallbacks(refreshTask);
                topHolderView.post(refreshTask);
            }
        }
    }

    @Override
    public void guestLoginSuccess() {

    }

    @Override
    public void logOut() {

    }

    /**
     * Fragment状态区分
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible restarts the cycle the same way as loginSuccess; becoming hidden leaves
        // any running cycle as it is.
        if (getActivity() instanceof MainActivity) {
            if (!hidden) {
                if (topHolderView != null && refreshTask != null) {
                    topHolderView.removeCallbacks(refreshTask);
                    topHolderView.post(refreshTask);
                }
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Since run() reposts itself, the chain would keep going after the view is gone unless
        // cancelled here.
        if (topHolderView != null && refreshTask != null) {
            topHolderView.removeCallbacks(refreshTask);
        }
    }

    private class RefreshTask implements Runnable {

        @Override
        public void run() {
            topHolderView.refreshData();
            // 5 * 60 * 1000 = 300000 ms, so the header refreshes every five minutes until
            // callbacks are removed.
            topHolderView.postDelayed(this, 5 * 60 * 1000);
        }
    }
}

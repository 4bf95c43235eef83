/*
 * Shows a two-column grid of call entries that CallViewModel loads page by page. Pull-to-refresh
 * and the error retry request page 1, and load-more requests pageIndex + 1. Responses arrive
 * through LiveData observed on the view lifecycle. handleCallList ends the matching indicator,
 * replaces the list on page 1 or appends later pages, and enables load-more only when a full page
 * of 50 arrived. A balance request sent with the first load is copied into LiveController's
 * balance and pending-coin LiveData. onViewCreated builds the adapter and refresh view before
 * observing and requesting, so every response finds them ready.
 */
package com.dralerel.live.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.permission.PermissionRequest;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnPermissionDenied;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnPermissionGranted;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnPermissionNeverAskAgain;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.UserInfoBean;
import com.dralerel.live.data.response.BannerInfoResp;
import com.dralerel.live.data.response.CallListResponse;
import com.dralerel.live.data.response.LiveBalanceResp;
import com.dralerel.live.room.LiveController;
import com.dralerel.live.ui.adapter.CallInfoViewBinder;
import com.dralerel.live.ui.view.refresh.UltimateRefreshView;
import com.dralerel.live.ui.view.refresh.indicator.LoadMoreFooter;
import com.dralerel.live.ui.view.refresh.indicator.LottieRefreshHeader;
import com.dralerel.live.ui.view.refresh.callback.RefreshCallback;
import com.dralerel.live.ui.view.refresh.callback.RefreshViewBinder;
import com.dralerel.live.viewmodel.CallViewModel;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 首页通话列表
 */
public class HomeLiveCallFragment extends BaseFragment implements View.OnClickListener {

    private UltimateRefreshView refreshView;
    private RecyclerView recyclerView;
    private View errorView;

    /**
     * This same list is handed to the adapter, and the span lookup reads it by position. Changes
     * must go through handleCallList so the adapter and the lookup stay in step.
     */
    private List<Object> items = new ArrayList<>();
    private MultiTypeAdapter adapter;
    private CallInfoViewBinder callAdapter;

    private CallViewModel viewModel;

    /**
     * Local time when the response is handled, minus the response's own timestamp. For example, a
     * timestamp of 1000 handled at 1300 gives 300.
     */
    private long requestDuration;

    /**
     * Serves as both the requested page size and the threshold for more pages. A page of 50 or
     * more entries keeps load-more on.
     */
    private final int pageSize = 50;
    /**
     * The last page that was appended. A page-1 response resets it to 1, and it advances only when
     * a later page has entries.
     */
    private int pageIndex = 1;


    public static HomeLiveCallFragment newInstance(Bundle args) {
        HomeLiveCallFragment fragment = new HomeLiveCallFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This model is scoped to this fragment, unlike the message model that BaseFragment gets
        // from the activity-based provider.
        viewModel = ViewModelProviders.of(this).get(CallViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_list, container, false);
        recyclerView = view.findViewById(R.id.rv_popular);
        errorView = view.findViewById(R.id.erroe_view_hint);
        refreshView = view.findViewById(R.id.refresh_layout);
        // Sends the show event once per view creation. onHiddenChanged sends it again each time
        // the fragment is shown.
        StatDispatcher.dispatch("call_list",new StatEntity("show"));
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecycler();
        setupRefresh();
        observeData();
        loadInitialData();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This runs only on hide/show transactions, and becoming visible again triggers a refresh
        // of the list.
        if (!hidden && viewModel != null) {
            refreshView.autoRefresh();
            StatDispatcher.dispatch("call_list",new StatEntity("show"));
        }
    }

    private void setupRecycler(){
        adapter = new MultiTypeAdapter();
        callAdapter = new CallInfoViewBinder();
        adapter.register(UserInfoBean.class, callAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Positions index the shared items list. A BannerInfo fills both columns, and any
                // other item takes one, so user entries sit two per row.
                Object item = items.get(i);
                //自定义矩阵排列规则
                return item instanceof BannerInfoResp.BannerInfo ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置下拉刷新  上拉加载更多
     */
    private void setupRefresh(){
        refreshView.setBaseHeaderAdapter(new LottieRefreshHeader(getContext()));
        refreshView.setBaseFooterAdapter(new LoadMoreFooter(getContext()));


        refreshView.setOnHeaderRefreshListener(new RefreshCallback() {
            @Override
            public void attachTo(UltimateRefreshView view) {
                StatDispatcher.dispatch("call_refresh",new StatEntity());
                // The header request is sent from attachTo, and onRefresh is left empty. Each pull
                // also logs call_refresh here, then again in trackCallResult.
                requestCalls(1, pageSize, true);
            }

            @Override
            public void onRefresh() {

            }
        });
        refreshView.setOnFooterRefreshListener(new RefreshViewBinder() {
            @Override
            public void attachTo(UltimateRefreshView view) {
                // pageIndex moves only when a non-empty later page arrives. Load-more triggered
                // again before that response asks for the same page.
                viewModel.loadCallList(pageIndex + 1, pageSize, false);
                StatDispatcher.dispatch("call_loadmore",new StatEntity());
            }

        });
        errorView.findViewById(R.id.error_net_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reloads from page 1 as a head refresh.
                requestCalls(1,pageSize,true);
            }
        });
    }

    /**
     * 监听数据
     */
    private void observeData(){
        // The response callback is tied to the view lifecycle rather than the fragment itself.
        viewModel.getCallList().observe(getViewLifecycleOwner(), response -> {
            handleCallList(response);
        });

        // Balance responses are not shown here. updateBalance forwards them to LiveController's
        // LiveData.
        viewModel.getLiveBalanceLiveData().observe(getViewLifecycleOwner(), resp -> {
            updateBalance(resp);
        });
    }

    /**
     * 处理通话列表
     *
     * @param response 返回的通话列表数据
     */
    private void handleCallList(CallListResponse response) {
        // The indicator is finished before the data checks, so a null or failed payload still
        // stops the spinner.
        if (response != null) {
            if (response.isHeadRefresh) {
                refreshView.finishRefresh();
            } else {
                refreshView.finishLoadMore();
            }
        }
        if (null != response && null != response.data && response.data.getList() != null) {
            long localNow = System.currentTimeMillis();
            // Computed only when the payload contains a list.
            requestDuration = localNow - response.getTimestamp();
            List<UserInfoBean> list = response.data.getList();
            if (null != list) {
                errorView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                boolean hasMore = false;
                // The page number is read from the response body, not from the request. A late
                // page-1 reply still clears the list.
                if (response.data.getPage_index() == 1) {//只有第一页数据才清空，其他页数据不清空
                    this.pageIndex = 1;
                    items.clear();
                    items.addAll(list);
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                    // For example, 50 entries enable load-more, and 49 disable it.
                    hasMore = list.size() >= pageSize;
                    refreshView.setLoadMoreEnabled(hasMore);
                } else {
                    int size = list.size();
                    // An empty later page leaves pageIndex unchanged.
                    if (size > 0) {
                        pageIndex = response.data.getPage_index();
                        items.addAll(list);
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    }
                    // A later page of 20 entries turns load-more off. So does an empty page.
                    refreshView.setLoadMoreEnabled(size >= pageSize);
                }
            }
        } else {
            // The error view appears only when nothing is shown. A failed load-more keeps the
            // current grid.
            if (items == null || items.size() == 0) {
                errorView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
        // Runs for every non-null response, whether it succeeded or not.
        trackCallResult(response);
    }

    private static void updateBalance(LiveBalanceResp resp){
        if (null == resp || null == resp.data){
            return;
        }
        // coin goes to the balance LiveData that LiveCallFragment observes, and withdraw_coin goes
        // to pending coins.
        LiveController.getInstance().getBalance().setValue(resp.data.coin);
        LiveController.getInstance().getPendingCoins().setValue(resp.data.withdraw_coin);
    }

    /**
     * 初始加载数据
     */
    private void loadInitialData() {
        if (viewModel != null) {
            // This always starts from page 1, and fetches the balance alongside the list.
            requestCalls(1, pageSize, true);
            // The balance is requested once per view creation. Later refreshes reload only the
            // list.
            viewModel.requestLiveBalance();
        }
    }

    /**
     * 请求通话列表
     *
     * @param page      页码
     * @param page_size 每页条数
     */
    private void requestCalls(int page, int page_size, boolean isHeadRefresh) {
        viewModel.loadCallList(page, page_size, isHeadRefresh);
    }

    @Override
    public void onClick(View view) {

    }

    @OnPermissionGranted(requestCode = 150)
    public void onBasicPermissionSuccess() {
        AndroidUtilsCompat.isContextInvalid(getActivity());
    }

    @OnPermissionDenied(requestCode = 150)
    public void onBasicPermissionDenied() {
    }

    @OnPermissionNeverAskAgain(requestCode = 150)
    public void onBasicPermissionNerver() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are passed to PermissionRequest together with this fragment, which
        // holds the request-code-150 annotated handlers.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void trackCallResult(CallListResponse response){
        if (response == null){
            return;
        }
        // The event name follows the response type, not the request.
        StatDispatcher.dispatch(response.isHeadRefresh ? "call_refresh" : "call_loadmore",new StatEntity());
    }
}

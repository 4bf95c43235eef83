/*
 * Shows a one-column list of PK rooms that PkViewModel loads page by page, with the same
 * head-refresh and load-more scheme as the call list. Tapping an entry opens that room as a
 * viewer. The error view's image and retry button do not reload the list. Both check the camera
 * permissions and start the sign-in live flow, or ask for the permissions first and continue in
 * onBasicPermissionSuccess once they are granted. Unlike the call list, an empty page counts as no
 * data, and an empty later page turns load-more off.
 */
package com.dralerel.live.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.permission.BaseMPermission;
import com.peldavo.gids.baselibs.utils.permission.PermissionRequest;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnPermissionDenied;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnPermissionGranted;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnPermissionNeverAskAgain;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.PkListInfo;
import com.dralerel.live.data.response.pk.PkListResp;
import com.dralerel.live.navigation.ActivityLauncher;
import com.dralerel.live.navigation.PermissionHelper;
import com.dralerel.live.ui.adapter.PkListBinder;
import com.dralerel.live.ui.view.ClickThrottle;
import com.dralerel.live.ui.view.refresh.UltimateRefreshView;
import com.dralerel.live.ui.view.refresh.indicator.LoadMoreFooter;
import com.dralerel.live.ui.view.refresh.indicator.LottieRefreshHeader;
import com.dralerel.live.ui.view.refresh.callback.RefreshCallback;
import com.dralerel.live.ui.view.refresh.callback.RefreshViewBinder;
import com.dralerel.live.viewmodel.PkViewModel;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 首页pk列表fragment
 */
public class HomePkFragment extends BaseFragment implements PkListBinder.PkClickListener {
    private UltimateRefreshView refreshView;
    private RecyclerView recyclerView;
    private View errorView;

    /**
     * The adapter is given this same list, so it must change only in handlePkList.
     */
    private List<Object> items = new ArrayList<>();
    private MultiTypeAdapter adapter;
    private PkListBinder pkAdapter;

    private PkViewModel viewModel;

    /**
     * This is both the page size requested and the full-page threshold that keeps load-more
     * enabled.
     */
    private final int pageSize = 50;
    /**
     * The last appended page. It resets to 1 on a page-1 response and advances only when a later
     * page has entries.
     */
    private int pageIndex = 1;

    public static HomePkFragment newInstance(Bundle args) {
        HomePkFragment fragment = new HomePkFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This model is scoped to this fragment, not to the host activity.
        viewModel = ViewModelProviders.of(this).get(PkViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_pk, container, false);
        recyclerView = view.findViewById(R.id.rv_popular);
        errorView = view.findViewById(R.id.erroe_view_hint);
        refreshView = view.findViewById(R.id.refresh_layout);
        // Logged on view creation, and logged again in onHiddenChanged whenever the fragment
        // becomes visible.
        StatDispatcher.dispatch("pk_list",new StatEntity("show"));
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
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again refreshes the list.
        if (!hidden && viewModel != null) {
            refreshView.autoRefresh();
            StatDispatcher.dispatch("pk_list",new StatEntity("show"));
        }
    }



    private void setupRecycler(){
        adapter = new MultiTypeAdapter();
        pkAdapter = new PkListBinder();
        adapter.register(PkListInfo.class, pkAdapter);
        // The binder reports taps to onPkClick through this listener.
        pkAdapter.setListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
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
                StatDispatcher.dispatch("pk_refresh",new StatEntity());
                // The request is sent from attachTo, and onRefresh does nothing.
                requestPkList(1, pageSize, true);
            }

            @Override
            public void onRefresh() {

            }
        });
        refreshView.setOnFooterRefreshListener(new RefreshViewBinder() {
            @Override
            public void attachTo(UltimateRefreshView view) {
                // The next page is requested from pageIndex, which moves only after a non-empty
                // page arrives.
                viewModel.loadPkList(pageIndex + 1, pageSize, false);
                StatDispatcher.dispatch("pk_loadmore",new StatEntity());
            }

        });
        // The error image and the retry button share one handler, which starts the permission and
        // sign-in flow instead of reloading.
        errorView.findViewById(R.id.error_img).setOnClickListener(this::onErrorImageClick);

        errorView.findViewById(R.id.error_net_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissionAndSignIn();
            }
        });
    }

    /**
     * 错误图片点击回调
     * @param view 点击的 View
     */
    private void onErrorImageClick(View view) {
        checkPermissionAndSignIn();
    }


    /**
     * 监听数据
     */
    private void observeData(){
        viewModel.getPkList().observe(getViewLifecycleOwner(), resp -> {
            handlePkList(resp);
        });
    }

    /**
     * 处理 pk 列表
     * @param resp  返回的 Pk 列表数据
     */
    private void handlePkList(PkListResp resp){
        if(resp != null){
            if (resp.isHeadRefresh) {
                // The matching indicator is stopped even when the payload is missing.
                refreshView.finishRefresh();
            } else {
                refreshView.finishLoadMore();
            }
        }
        // An empty pk_list takes the else branch, so it never clears or replaces the current
        // items.
        if (null != resp && null != resp.data && null != resp.data.pk_list && resp.data.pk_list.size() > 0) {
            List<PkListInfo> list = resp.data.pk_list;
            errorView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            boolean hasMore = false;
            // page_index is read from the top-level response, not from data. A reply for page 1
            // always replaces the list.
            if (resp.page_index == 1) {//只有第一页数据才清空，其他页数据不清空
                this.pageIndex = 1;
                items.clear();
                items.addAll(list);
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                // For example, 50 entries enable load-more, and 30 disable it.
                hasMore = list.size() >= pageSize;
                refreshView.setLoadMoreEnabled(hasMore);
            } else {
                int size = list.size();
                if (size > 0) {
                    pageIndex = resp.page_index;
                    items.addAll(list);
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                }
                refreshView.setLoadMoreEnabled(size >= pageSize);
            }
        } else {
            // An empty load-more page that still has data turns load-more off. An empty head
            // refresh leaves the flag unchanged.
            if (null != resp && null != resp.data && !resp.isHeadRefresh) {
                refreshView.setLoadMoreEnabled(false);
            }
            // The error view appears only when the list is empty, so earlier pages stay visible
            // after a failure.
            if (items == null || items.size() == 0) {
                errorView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
        trackPkResult(resp);
    }


    /**
     * 初始加载数据
     */
    private void loadInitialData() {
        if (viewModel != null) {
            // This is a head refresh that always starts from page 1.
            requestPkList(1, pageSize, true);
        }
    }

    /**
     * 请求 pk 数据
     *
     * @param pageIndex  页码
     * @param pageSize 每页条数
     * @param headRefresh 是否是下拉刷新 (true 刷新  false 加载更多)
     */
    private void requestPkList(int pageIndex, int pageSize, boolean headRefresh) {
        viewModel.loadPkList(pageIndex, pageSize,headRefresh);
    }

    private void trackPkResult(@Nullable PkListResp resp) {
        if (resp == null) {
            return;
        }
        // Non-null responses log pk_refresh or pk_loadmore according to their type. The same event
        // was already sent when the request started.
        StatDispatcher.dispatch(resp.isHeadRefresh ? "pk_refresh" : "pk_loadmore",new StatEntity());
    }


    @Override
    public void onPkClick(PkListInfo.PkListBean bean) {
        // A null entry or an invalid host activity skips the launch.
        if (bean == null || AndroidUtilsCompat.isContextInvalid(getActivity())) return;
        // isThrottled(2000) limits repeated taps to a 2000 ms window before the room activity
        // starts.
        if (ClickThrottle.isThrottled(2000)) return;
        // Passes the room's id, owner uid, name, slogan and picture, a null argument, and
        // "pk_list" as the source.
        ActivityLauncher.startLiveAsViewer(getActivity(), bean.room_id, bean.room_uid, bean.user_name, bean.room_slogan, bean.room_pic, null,"pk_list");
    }


    private void checkPermissionAndSignIn() {
        if (ClickThrottle.isThrottled(2000L)) return;
        // When any camera permission is missing, a request is sent and this call stops. The flow
        // resumes in onBasicPermissionSuccess.
        if (requestPermissionsIfMissing(getActivity(), PermissionHelper.getCameraPermissions())) {
            return;
        }
        ActivityLauncher.startLiveWithSignIn(getActivity(), null);
    }


    private boolean requestPermissionsIfMissing(Activity activity, String[] permissions) {
        // Only the denied list decides whether to ask. The request itself names every permission
        // passed in.
        List<String> denied = BaseMPermission.getDeniedPermissions(activity, permissions);
        if (denied != null && denied.size() > 0) {
            PermissionRequest.with(activity)
                    .requestCode(150)
                    .permissions(permissions)
                    .request();
            // True means a request was sent and the caller should wait for its result.
            return true;
        }
        return false;
    }

    @OnPermissionGranted(requestCode = 150)
    public void onBasicPermissionSuccess() {
        // The sign-in launch is skipped when the activity became invalid while the permission
        // dialog was open.
        if (AndroidUtilsCompat.isContextInvalid(getActivity())){
            return;
        }
        ActivityLauncher.startLiveWithSignIn(getActivity(), null);
    }

    @OnPermissionDenied(requestCode = 150)
    public void onBasicPermissionDenied() {
    }

    @OnPermissionNeverAskAgain(requestCode = 150)
    public void onBasicPermissionNerver() {
    }


}

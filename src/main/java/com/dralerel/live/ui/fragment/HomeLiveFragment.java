/*
 * Shows a paged two-column grid of live rooms with one full-width banner, pull-to-refresh and
 * load-more, plus a sign-in entry, a gift-pack entry, notice popups and a start-live action that
 * checks camera permissions first. onViewCreated wires the views and registers LiveData observers
 * on the fragment's LiveRoomViewModel and on LiveController, then fires the first requests.
 * Results come back through the handle methods, which update liveList (shared by the adapter, the
 * span lookup and banner insertion), pageIndex, signInInfo and giftPackInfo. Delayed work goes
 * through one Handler, which onDestroyView clears, and flags in the "live_conf" preferences decide
 * which guides and dialogs appear.
 */
package com.dralerel.live.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.peldavo.gids.baselibs.UI.widgets.TabPagerAdapter;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.peldavo.gids.baselibs.utils.TimeFormatUtils;
import com.peldavo.gids.baselibs.utils.permission.BaseMPermission;
import com.peldavo.gids.baselibs.utils.permission.PermissionRequest;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnPermissionDenied;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnPermissionGranted;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnPermissionNeverAsk;
import com.peldavo.dralerel.callback.page.PageItem;
import com.peldavo.dralerel.callback.page.PageItemProvider;
import com.peldavo.dralerel.reciver.BottomNaviReceiver;
import com.dralerel.live.LiveConfig;
import com.dralerel.live.R;
import com.dralerel.live.contract.Refreshable;
import com.dralerel.live.data.bean.GiftPackInfo;
import com.dralerel.live.data.bean.LiveRoomInfo;
import com.dralerel.live.data.bean.LiveStreamBean;
import com.dralerel.live.data.response.BannerInfoResp;
import com.dralerel.live.data.response.LiveBalanceResp;
import com.dralerel.live.data.response.LiveGiftPackResp;
import com.dralerel.live.data.response.LiveListResponse;
import com.dralerel.live.data.response.LiveSignInListResp;
import com.dralerel.live.data.response.LiveSignInResp;
import com.dralerel.live.data.response.NoticeResp;
import com.dralerel.live.navigation.ActivityLauncher;
import com.dralerel.live.navigation.PermissionHelper;
import com.dralerel.live.navigation.WindowHelper;
import com.dralerel.live.room.LiveController;
import com.dralerel.live.room.SignInHelper;
import com.dralerel.live.ui.adapter.LiveBannerBinder;
import com.dralerel.live.ui.adapter.LiveRoomBinder;
import com.dralerel.live.ui.dialog.LevelUpDialog;
import com.dralerel.live.ui.view.ClickThrottle;
import com.dralerel.live.ui.view.GuideOverlay;
import com.dralerel.live.ui.view.refresh.UltimateRefreshView;
import com.dralerel.live.ui.view.refresh.indicator.LoadMoreFooter;
import com.dralerel.live.ui.view.refresh.indicator.LottieRefreshHeader;
import com.dralerel.live.ui.view.refresh.callback.RefreshCallback;
import com.dralerel.live.ui.view.refresh.callback.RefreshViewBinder;
import com.dralerel.live.viewmodel.LiveRoomViewModel;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Serves as the host's page item and its own provider, receives header and overlay clicks, and
 * receives room clicks forwarded by LiveRoomBinder.
 */
public class HomeLiveFragment extends BaseFragment implements View.OnClickListener, PageItem, PageItemProvider, LiveRoomBinder.RoomClickListener {
    private static final String TAG = "HomeLiveFragment";

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RecyclerView recyclerView;
    private View errorView;
    /**
     * Interactive header used when the fragment is hosted as an Activity tab.
     */
    private View liveTitleView;
    private UltimateRefreshView refreshLayout;
    private ImageView signInView;
    private ImageView payLimitView;
    private MultiTypeAdapter adapter;
    /**
     * Mirrors the last value passed to onHiddenChanged; dialogs, notices and the list guide check
     * it together with isHidden().
     */
    private boolean hidden;
    /**
     * Read from the "from_activity" argument; when true, a title header is inflated and permission
     * checks go through the fragment rather than the activity.
     */
    private boolean fromActivity;
    /**
     * Replaced by the "from" argument when arguments exist, so it becomes null if that key is
     * absent; it is passed to stats and to the room binder.
     */
    private String fromSource = "";
    /**
     * Backing list handed to the adapter; it holds LiveRoomInfo items and at most one BannerInfo,
     * and the span lookup indexes into it by adapter position.
     */
    private List<Object> liveList = new ArrayList<>();
    private LiveRoomViewModel viewModel;
    /**
     * Also the threshold for load-more: a page holding fewer than 50 items turns load-more off.
     */
    private final int pageSize = 50;
    /**
     * Page number of the last page that brought items; the footer asks for pageIndex + 1.
     */
    private int pageIndex = 1;
    private SignInHelper signInHelper;
    // 签到信息
    private LiveSignInListResp.LiveSignIn signInInfo;
    /**
     * Local clock minus server timestamp from the latest list response, e.g. 1000500 local and
     * 1000000 server gives 500; it is copied into stream info when a room is opened.
     */
    private long timeOffset;
    /**
     * Set on the first onViewCreated and never reset, so later views skip the initial notice post
     * and getItem posts it instead.
     */
    private boolean noticeLoaded = false;
    /**
     * Bound to the looper of the thread that builds the fragment; onDestroyView removes everything
     * queued on it.
     */
    private Handler handler = new Handler();
    private BannerInfoResp.BannerInfo bannerInfo;
    private LiveRoomBinder liveRoomBinder;
    /**
     * A single instance so onHiddenChanged can cancel the exact runnable that onViewCreated and
     * getItem posted.
     */
    private NoticeLoader noticeLoader = new NoticeLoader();
    // 礼包信息
    private GiftPackInfo giftPackInfo;
    // 小时更新
    private int resetHour;
    // 第一次发布的提示
    private RelativeLayout publishGuideLayout;
    // 直播列表的引导标志
    private boolean listGuideShown;
    /**
     * Once true it stays true for this instance, so the list guide is posted at most once.
     */
    private boolean guideScheduled = false;

    /**
     * A null bundle leaves the fragment without arguments, so the header stays uninflated and
     * fromSource keeps its empty default.
     */
    public static HomeLiveFragment newInstance(Bundle bundle) {
        HomeLiveFragment fragment = new HomeLiveFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment; it has to exist before onViewCreated, which subscribes to it
        // and sends the first requests.
        viewModel = ViewModelProviders.of(this).get(LiveRoomViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_live_list, container, false);
        Bundle data = getArguments();
        if (data != null) {
            fromActivity = data.getBoolean("from_activity", false);
            fromSource = data.getString("from");
            // A ViewStub can be inflated only once, but every call here inflates a fresh layout,
            // so each new view has its own stub.
            if (fromActivity) {
                ViewStub stubHeader = rootView.findViewById(R.id.stub_live_title);
                liveTitleView = stubHeader.inflate();
                liveTitleView.setVisibility(View.VISIBLE);
                tabLayout = liveTitleView.findViewById(R.id.tab_layout);
                liveTitleView.findViewById(R.id.iv_bag).setOnClickListener(this);
                liveTitleView.findViewById(R.id.iv_live).setOnClickListener(this);
                liveTitleView.findViewById(R.id.iv_noble).setOnClickListener(this);
                liveTitleView.findViewById(R.id.iv_avatar).setOnClickListener(this);
                // The noble red dot shows until the noble entry is tapped, which stores false
                // under "noble_dot".
                boolean showNobleDot = SpUtils.getInstance("live_conf").getBoolean("noble_dot", true);
                liveTitleView.findViewById(R.id.red_dot_noble).setVisibility(showNobleDot ? View.VISIBLE : View.GONE);
            }
        }
        viewPager = rootView.findViewById(R.id.view_pager);
        recyclerView = rootView.findViewById(R.id.rv_popular);
        errorView = rootView.findViewById(R.id.erroe_view_hint);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        signInView = rootView.findViewById(R.id.iv_sign);
        signInView.setOnClickListener(this);
        payLimitView = rootView.findViewById(R.id.iv_pay_limit);
        payLimitView.setOnClickListener(this);
        // Logs a show event each time the view is built; onHiddenChanged logs again when the
        // fragment is shown.
        StatDispatcher.dispatch("live_list", new StatEntity("show", fromSource));
        return rootView;
    }

    @Override
    public View createView(Context context) {
        // Returns null; the view is built in onCreateView.
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // tabLayout is non-null only when the activity header was inflated.
        if (tabLayout != null) {
            WindowHelper.styleTabLayout(tabLayout);
        }

        // Observers are registered before refreshData and the later posts fire their requests, and
        // showPublishGuide needs getView(), which is set by now.
        initTabs();
        setupRecyclerView();
        setupRefresh();
        observeViewModel();
        showPublishGuide();

        // Startup order: list page 1 and balance now, banners after 100 ms, sign-in list now,
        // notices after 1 s on the first view only, gift pack after 3 s.
        refreshData();
        scheduleStartup();
        signInHelper = new SignInHelper();
        refreshSignInState();
        listGuideShown = SpUtils.getInstance("live_conf").getBoolean("show_list_guide");
        handler.postDelayed(() -> fetchUserLive(), 3000L);

        if (!noticeLoaded) {
            noticeLoaded = true;
            handler.postDelayed(noticeLoader, 1000L);
        }
    }

    private void fetchUserLive() {
        // Loads the gift pack for the current account's uid; the result reaches handleGiftPack
        // through the observer.
        viewModel.loadGiftPack(LiveController.getInstance().getUserAccount().getUid());
    }

    @Override
    public void onDestroyView() {
        if (signInHelper != null) {
            // Drops any sign-in dialog held by the helper so it does not outlive the view.
            signInHelper.clearDialog();
        }
        // Cancels the pending gift-pack and notice posts so they cannot reach views that are being
        // torn down.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtils.debug(TAG, "onHiddenChanged");
        // Stored before super so code reached from the superclass already sees the new value.
        this.hidden = hidden;
        super.onHiddenChanged(hidden);
        Bundle data = getArguments();
        if (data == null) {
            data = new Bundle();
        }
        // Writes the hidden flag into the arguments bundle, creating one if none exists.
        data.putBoolean("isHidden", hidden);
        // setArguments() throws once the fragment state has been saved
        try {
            setArguments(data);
        } catch (IllegalStateException e) {
        }

        // When shown again, restarts the refresh layout, reloads sign-in state and logs a show
        // event; the viewModel check skips this if onCreate has not run.
        if (!hidden && viewModel != null) {
            refreshLayout.refresh();
            refreshSignInState();
            StatDispatcher.dispatch("live_list", new StatEntity("show", fromSource));
        }

        if (hidden) {
            // A hidden page drops its pending notice load; getItem posts it again later.
            handler.removeCallbacks(noticeLoader);
        }
    }

    private void initTabs() {
        // There is only one tab, "popular", and the pager is built for that single title.
        String[] tabTitles = new String[]{getResources().getString(R.string.popular)};
        if (tabLayout != null && fromActivity) {
            TabLayout.Tab tab = tabLayout.newTab().setCustomView(createTabView(tabTitles[0]));
            tabLayout.addTab(tab);
        }
        setupViewPager(tabTitles);
    }

    private View createTabView(String title) {
        // Inflates with a null parent using the application context, so the layout root's params
        // are not applied until the tab attaches the view.
        View tabView = LayoutInflater.from(AppContext.get()).inflate(R.layout.live_tab_live, null);
        TextView tabName = tabView.findViewById(R.id.tab_name);
        tabName.setText(title);
        return tabView;
    }

    /**
     * Both binders are registered by item class, so liveList can mix rooms and the banner. The
     * span lookup makes a banner fill both columns: with the banner at index 4, rows are [0,1],
     * [2,3], [banner], [4,5].
     */
    private void setupRecyclerView() {
        adapter = new MultiTypeAdapter();
        liveRoomBinder = new LiveRoomBinder();
        liveRoomBinder.setSource(fromSource);
        adapter.register(LiveRoomInfo.class, liveRoomBinder);
        adapter.register(BannerInfoResp.BannerInfo.class, new LiveBannerBinder());
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (liveList.get(position) instanceof BannerInfoResp.BannerInfo) {
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Room clicks from the binder reach onRoomClick.
        liveRoomBinder.setListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure is reported with false each time scrolling settles, while a fresh page
                // 1 reports with true.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && liveRoomBinder != null) {
                    liveRoomBinder.reportExposureDelayed(false);
                }
            }
        });
    }

    private void setupViewPager(String[] tabTitles) {
        // Both branches set the same single-page adapter; with the header, the pager is also ruled
        // below the title layout.
        if (tabLayout != null && fromActivity) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.layout_live_title);
            viewPager.setAdapter(new TabPagerAdapter(1, false, tabTitles));
        } else {
            viewPager.setAdapter(new TabPagerAdapter(1, false, tabTitles));
        }
    }

    private void setupRefresh() {
        refreshLayout.setBaseHeaderAdapter(new LottieRefreshHeader(getContext()));
        refreshLayout.setBaseFooterAdapter(new LoadMoreFooter(getContext()));
        // The header's attachTo logs a pull stat and requests page 1 as a refresh, and its
        // onRefresh may schedule the list guide.
        refreshLayout.setOnHeaderRefreshListener(new RefreshCallback() {
            @Override
            public void onRefresh() {
                scheduleGuide();
            }

            @Override
            public void attachTo(UltimateRefreshView ultimateRefreshView) {
                // 下拉时候进行的交互埋点
                StatDispatcher.dispatch("live_refresh", new StatEntity());
                requestLiveList(1, pageSize, true);
            }
        });
        refreshLayout.setOnFooterRefreshListener(new RefreshViewBinder() {
            @Override
            public void attachTo(UltimateRefreshView ultimateRefreshView) {
                // Requests the next page as a non-refresh, e.g. page 3 after page 2 was applied.
                // pageIndex only moves in handleLiveList, so a repeated trigger before the reply
                // asks for the same page.
                viewModel.loadLiveList(pageIndex + 1, pageSize, false, "");
                // 上拉加载的交互埋点
                StatDispatcher.dispatch("live_loadmore", new StatEntity());
            }
        });
        errorView.findViewById(R.id.error_net_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the error view reloads page 1 as a refresh.
                requestLiveList(1, pageSize, true);
            }
        });
    }

    private void observeViewModel() {
        // Observers are bound to the view lifecycle, so they detach with the view and are
        // registered again for the next one.
        viewModel.getLiveListResult().observe(getViewLifecycleOwner(), response -> handleLiveList(response));
        viewModel.getBannerResult().observe(getViewLifecycleOwner(), resp -> handleBanner(resp));
        viewModel.getLiveBalanceLiveData().observe(getViewLifecycleOwner(), resp -> handleBalance(resp));
        viewModel.getGiftPackResult().observe(getViewLifecycleOwner(), resp -> handleGiftPack(resp));
        viewModel.getSignInListResult().observe(getViewLifecycleOwner(), in -> handleSignInList(in));
        viewModel.getSignInResult().observe(getViewLifecycleOwner(), resp -> handleSignInResult(resp));
        viewModel.getNoticeResult().observe(getViewLifecycleOwner(), resp -> handleNotice(resp));

        // LiveController signals: the end-call signal starts a broadcast, video readiness hides
        // the pack icon, and the room-position flag opens the gift bag.
        LiveController.getInstance().getEndCallSignal().observe(getViewLifecycleOwner(), b -> handleStartLive(b));
        LiveController.getInstance().getVideoReadyState().observe(getViewLifecycleOwner(), b -> hidePayLimit(b));
        LiveController.getInstance().getRoomPositionState().observe(getViewLifecycleOwner(), b -> openGiftBag(b));
    }

    private void handleLiveList(LiveListResponse response) {
        if (response != null) {
            // isHeadRefresh chooses which indicator to stop; a null response stops neither.
            if (response.isHeadRefresh) {
                refreshLayout.finishHeaderRefresh();
            } else {
                refreshLayout.finishFooterRefresh();
            }
        }

        // The error view replaces the grid only when nothing is shown yet, so a failed load-more
        // keeps the current rooms.
        if (response == null || response.data == null || response.data.getList() == null) {
            if (liveList == null || liveList.size() == 0) {
                errorView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            timeOffset = System.currentTimeMillis() - response.getTimestamp();
            List<LiveRoomInfo> infoList = response.data.getList();
            if (infoList != null) {
                errorView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Page 1 replaces everything. For example, 50 rooms keep load-more on and 30 turn
                // it off.
                if (response.data.getPage_index() == 1) {
                    pageIndex = 1;
                    liveList.clear();
                    liveList.addAll(infoList);
                    // The clear above also removed the banner, so it is inserted again before the
                    // adapter receives the list.
                    addBannerToList();
                    adapter.setItems(liveList);
                    adapter.notifyDataSetChanged();
                    refreshLayout.setLoadMoreEnabled(infoList.size() >= pageSize);
                    if (infoList.size() > 0) {
                        // The first room of a fresh list is handed to LiveController's cache.
                        LiveController.getInstance().cacheRoomInfo(infoList.get(0));
                    }
                    // true marks this exposure report as the one for a freshly loaded first page.
                    liveRoomBinder.reportExposureDelayed(true);
                } else {
                    // pageIndex advances only when a later page brings items.
                    if (infoList.size() > 0) {
                        pageIndex = response.data.getPage_index();
                        liveList.addAll(infoList);
                        adapter.setItems(liveList);
                        adapter.notifyDataSetChanged();
                    }
                    // A short later page, e.g. 12 of 50, turns load-more off.
                    refreshLayout.setLoadMoreEnabled(infoList.size() >= pageSize);
                }
            }
            // Each successful response also passes its data hour to saveHour.
            saveHour(response.data.getData_hour());
        }
        // Logs a refresh or load-more stat for every non-null response, including ones without
        // data.
        reportListStat(response);
    }

    /**
     * Banners and the list arrive in either order: if the list is still empty the banner is only
     * stored, and page 1 inserts it later.
     */
    private void handleBanner(BannerInfoResp resp) {
        if (resp != null && resp.data != null) {
            bannerInfo = resp.data;
            boolean isNeedNotify = addBannerToList();
            if (isNeedNotify) {
                adapter.setItems(liveList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Pushes the coin balance and withdraw_coin into LiveController's LiveData; setValue has to
     * run on the main thread, as observer callbacks do.
     */
    private static void handleBalance(LiveBalanceResp resp) {
        if (resp != null && resp.data != null) {
            LiveController.getInstance().getBalance().setValue(resp.data.coin);
            LiveController.getInstance().getPendingCoins().setValue(resp.data.withdraw_coin);
        }
    }

    /**
     * Shows the pack icon only for a pack with at least one entry; otherwise the icon and
     * giftPackInfo stay as they were.
     */
    private void handleGiftPack(LiveGiftPackResp resp) {
        if (resp != null && resp.data != null && resp.data.gift_bag_info != null && resp.data.gift_bag_info.size() > 0) {
            giftPackInfo = resp.data;
            payLimitView.setImageResource(R.drawable.ic_live_pack);
            payLimitView.setVisibility(View.VISIBLE);
        }
    }

    private void handleSignInList(LiveSignInListResp.LiveSignIn signIn) {
        // 签到信息
        if (signInView != null && signIn != null && signIn.list != null && signIn.list.size() > 0) {
            signInView.setImageResource(R.drawable.live_signin);
            signInView.setVisibility(View.VISIBLE);
            signInInfo = signIn;
            StatDispatcher.dispatch("7_check_in", new StatEntity("show", "list"));

            // "show_sign_exp" stores when the sign-in dialog last opened on its own.
            long lastShowStamp = SpUtils.getInstance("live_conf").getLong("show_sign_exp");
            boolean isSameDay = TimeFormatUtils.isSameDay(TimeFormatUtils.currentTimeMillis(), lastShowStamp);
            boolean signFlag = signInInfo.isSign();
            // The dialog opens by itself at most once per calendar day, and only if the user has
            // not signed in, has opened a room before and can see the page. Example: last shown
            // yesterday, so it shows now and stores the current time; a later list today sees the
            // same day and skips it.
            if (!isSameDay && !signFlag && listGuideShown && !hidden) {
                showSignInDialog();
                SpUtils.getInstance("live_conf").putLong("show_sign_exp", TimeFormatUtils.currentTimeMillis());
            }
        }
    }

    private void handleSignInResult(LiveSignInResp resp) {
        // A null response, a non-zero error code or a missing helper counts as failure; for a null
        // response the reported code is an empty string.
        if (resp == null || resp.getErrCode() != 0 || signInHelper == null) {
            showShortToast(R.string.live_sign_fail);
            String errCode = resp != null ? String.valueOf(resp.getErrCode()) : "";
            StatDispatcher.dispatch("7_check_in_get", new StatEntity("result", "list", "0", errCode));
        } else {
            // On success the level-up dialog shows first, then the helper merges the result into
            // signInInfo, and the dialog closes only while an activity is attached.
            showLevelUpDialog(resp);
            showShortToast(R.string.live_sign_success);
            signInHelper.applySignInResult(resp, signInInfo);
            if (getActivity() != null) {
                signInHelper.dismissDialog();
            }
            StatDispatcher.dispatch("7_check_in_get", new StatEntity("result", "list", "1"));
        }
    }

    private void handleNotice(NoticeResp resp) {
        // The shared message view model keeps the first notice response it receives, and later
        // ones do not replace it.
        NoticeResp cache = getMessageViewModel().notice.getValue();
        if (cache == null) {
            getMessageViewModel().notice.setValue(resp);
        }
        // Notices are held back while the page is hidden or until the user has opened a room.
        if (hidden || !listGuideShown) {
            return;
        }
        // Opens the notice pages at the first filtered entry's url, passing the whole filtered
        // list.
        List<NoticeResp> list = resp.filterData(false);
        if (list != null && list.size() > 0) {
            String targetUrl = list.get(0).url;
            LiveController.getInstance().getUiCallback().openNotices(getContext(), 0, targetUrl, list);
            StatDispatcher.dispatch("live_notice", new StatEntity("show", "list"));
        }
    }

    private void handleStartLive(Boolean start) {
        // Only a true signal starts a broadcast; false does nothing.
        if (start) {
            startLive();
        }
    }

    private void hidePayLimit(Boolean isVisible) {
        // Hides the pack icon only when it is showing.
        if (isVisible && payLimitView != null && payLimitView.getVisibility() == View.VISIBLE) {
            payLimitView.setVisibility(View.GONE);
        }
    }

    private void openGiftBag(Boolean open) {
        if (open) {
            // The pack page opens only when giftPackInfo has entries.
            if (giftPackInfo != null && giftPackInfo.gift_bag_info != null && giftPackInfo.gift_bag_info.size() > 0) {
                LiveController.getInstance().getUiCallback().openPage(getActivity(), giftPackInfo, "");
                StatDispatcher.dispatch("live_package", new StatEntity("click", "h5"));
            }
            // The flag is set back to false, so a newly registered observer, which receives
            // LiveData's latest value, does not open the bag again.
            LiveController.getInstance().getRoomPositionState().setValue(false);
        }
    }

    private void showPublishGuide() {
        // Shown once: not in activity mode, and only while "key_first_start_publish" is still
        // true; dismissPublishGuide writes false.
        if (this.fromActivity || getContext() == null || getView() == null || !SpUtils.getInstance("live_conf").getBoolean("key_first_start_publish", true)) {
            return;
        }
        // The guide group is centered at the bottom of the root with a 13 dp bottom margin.
        RelativeLayout.LayoutParams lLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lLayoutParams.bottomMargin = (DensityUtils.dp2px(13F));
        lLayoutParams.bottomMargin = (DensityUtils.dp2px(13F));
        lLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        publishGuideLayout = new RelativeLayout(getContext());
        publishGuideLayout.setLayoutParams(lLayoutParams);

        // The 115x50 dp title image sits at the top of the group; the 36 dp top margin of the
        // bubble makes them overlap by 14 dp.
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(115F), DensityUtils.dp2px(50F));
        iconLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        AppCompatImageView guideIcon = new AppCompatImageView(getContext());
        guideIcon.setId(R.id.live_guide_start_publish_title);
        guideIcon.setImageResource(R.drawable.img_guide_start_publish_title);
        guideIcon.setLayoutParams(iconLayoutParams);

        RelativeLayout.LayoutParams arrowLayoutParams =
                new RelativeLayout.LayoutParams(DensityUtils.dp2px(20F), DensityUtils.dp2px(10F));
        // Refers to the bubble's id, set further down; RelativeLayout resolves sibling ids during
        // layout, so the arrow can be built first.
        arrowLayoutParams.addRule(RelativeLayout.BELOW, R.id.live_guide_start_publish_content);
        arrowLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        AppCompatImageView bottomIcon = new AppCompatImageView(getContext());
        bottomIcon.setImageResource(R.drawable.img_guide_start_publish_arrow_down);
        bottomIcon.setLayoutParams(arrowLayoutParams);

        // The text bubble is 60 dp tall with 15 dp side padding.
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(60F));
        contentLayoutParams.topMargin = DensityUtils.dp2px(36F);
        int padding = DensityUtils.dp2px(15F);
        AppCompatTextView contentView = new AppCompatTextView(getContext());
        contentView.setId(R.id.live_guide_start_publish_content);
        contentView.setBackgroundResource(R.drawable.shape_start_publish_content);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(padding, 0, padding, 0);
        contentView.setText(R.string.start_you_publish);
        contentView.setTextSize(16F);
        contentView.setTextColor(ScreenUtils.getColor(getResources(), R.color.white));
        contentView.setLayoutParams(contentLayoutParams);

        // Children draw in the order added, so the title image, added after the bubble, draws over
        // the 14 dp where they overlap.
        publishGuideLayout.addView(contentView);
        publishGuideLayout.addView(guideIcon);
        publishGuideLayout.addView(bottomIcon);
        ((ViewGroup) getView()).addView(publishGuideLayout);
    }

    private void dismissPublishGuide() {
        // Calling this with no guide showing does nothing and leaves the preference as it is.
        if (getView() == null || publishGuideLayout == null) {
            return;
        }
        ((ViewGroup) getView()).removeView(publishGuideLayout);
        publishGuideLayout = null;
        // Writing false stops showPublishGuide from building the overlay again.
        SpUtils.getInstance("live_conf").putBoolean("key_first_start_publish", false);
    }

    /**
     * A named runnable gives the Handler one object to remove in onHiddenChanged.
     */
    private class NoticeLoader implements Runnable {
        @Override
        public void run() {
            HomeLiveFragment.this.loadNotice();
        }
    }

    private void loadNotice() {
        // Logged-out users get no notices.
        if (!LiveController.getInstance().getUiCallback().isLoggedIn()) {
            return;
        }
        NoticeResp cache = getMessageViewModel().notice.getValue();
        // A cached response that has entries is published again through the view model, which runs
        // handleNotice without a network call; otherwise a fresh load starts.
        if (cache != null && cache.data != null && cache.data.size() > 0) {
            if (viewModel != null) {
                viewModel.getNoticeResult().setValue(cache);
            }
        } else {
            if (viewModel != null) {
                viewModel.loadNotices();
            }
        }
    }

    private void refreshData() {
        // Requests list page 1 as a refresh, plus the coin balance.
        if (viewModel != null) {
            requestLiveList(1, pageSize, true);
            viewModel.requestLiveBalance();
        }
    }

    /**
     * The parameters shadow the fields of the same names; callers pass page 1 and pageSize.
     */
    private void requestLiveList(int pageIndex, int pageSize, boolean isRefresh) {
        viewModel.loadLiveList(pageIndex, pageSize, isRefresh, "");
    }

    private void scheduleStartup() {
        // Posted on its own Handler, so the removal in onDestroyView does not reach this call.
        new Handler().postDelayed(() -> loadStartupData(), 100L);
    }

    private void loadStartupData() {
        if (viewModel != null) {
            viewModel.loadBanners();
        }
    }

    /**
     * Returns true only when the banner was inserted, so the caller knows to notify the adapter.
     * With 10 rooms it goes to index 4, the fifth slot; with 3 or 4 rooms it is appended at the
     * end. contains() stops a second copy.
     */
    private boolean addBannerToList() {
        if (bannerInfo == null || liveList.size() == 0) {
            return false;
        }
        if (!liveList.contains(bannerInfo)) {
            if (liveList.size() > 4) {
                liveList.add(4, bannerInfo);
            } else {
                liveList.add(bannerInfo);
            }
            return true;
        }
        return false;
    }

    /**
     * Desc: 直播按钮的监听
     */
    private void startLive() {
        // Taps within 2000 ms of the previous accepted one are ignored.
        if (ClickThrottle.isThrottled(2_000L)) {
            return;
        }
        // When permissions are missing a request goes out and the method returns; after the grant,
        // onBasicPermissionSuccess launches the broadcast instead.
        if (fromActivity) {
            if (checkPermissions(this, PermissionHelper.getCameraPermissions())) {
                return;
            }
        } else {
            if (checkPermissions(getActivity(), PermissionHelper.getCameraPermissions())) {
                return;
            }
        }
        // The current signInInfo goes along with the launch and may still be null if the sign-in
        // list has not arrived.
        ActivityLauncher.startLiveWithSignIn(getActivity(), signInInfo);
    }

    private void refreshSignInState() {
        // Logged-in users reload the sign-in list; otherwise the icon hides and any helper dialog
        // is cleared.
        if (LiveController.getInstance().getUiCallback().isLoggedIn()) {
            viewModel.loadSignInList(LiveController.getInstance().getUserAccount().getUid());
        } else {
            if (signInView != null) {
                signInView.setVisibility(View.GONE);
            }
            if (signInHelper != null) {
                signInHelper.clearDialog();
            }
        }
    }

    private void showSignInDialog() {
        // Needs an attached activity and a loaded sign-in list.
        if (getActivity() == null || signInInfo == null) {
            return;
        }
        if (signInHelper != null) {
            // The Refreshable runs when the user acts in the dialog: it checks login with a
            // prompt, and if that passes, sends signIn; the reply reaches handleSignInResult.
            signInHelper.showSignInDialog(getActivity(), signInInfo, new Refreshable() {
                @Override
                public void refresh() {
                    if (AndroidUtilsCompat.isInvalid(getActivity())) {
                        return;
                    }
                    if (viewModel != null) {
                        if (LiveController.getInstance().getUiCallback().checkPermission(getActivity(), "live",
                                AppContext.get().getString(R.string.login_live_sign))) {
                            viewModel.signIn(LiveController.getInstance().getUserAccount().getUid());
                            StatDispatcher.dispatch("7_check_in_get", new StatEntity("click", "list", "1"));
                        } else {
                            StatDispatcher.dispatch("7_check_in_get", new StatEntity("click", "list", "0"));
                        }
                    }
                }
            });
            StatDispatcher.dispatch("7_check_in", new StatEntity("click", "list"));
        }
    }

    /**
     * Desc: 展示用户的升级弹窗
     */
    private void showLevelUpDialog(LiveSignInResp signInResp) {
        if (getContext() == null) {
            return;
        }
        // Shows the dialog only when the response reports level_up above zero.
        if (signInResp == null || signInResp.data == null || signInResp.data.level_info == null || signInResp.data.level_info.level_up <= 0) {
            return;
        }
        new LevelUpDialog(getContext()).show();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id, since one listener serves the header icons, the
        // sign-in icon and the pack icon.
        if (view.getId() == R.id.iv_live) {
            startLive();
        } else if (view.getId() == R.id.iv_noble) {
            if (getActivity() != null) {
                LiveController.getInstance().openRechargeEntry(getActivity());
                if (liveTitleView != null) {
                    View viewReddot = liveTitleView.findViewById(R.id.red_dot_noble);
                    viewReddot.setVisibility(View.GONE);
                }
                // Stored even without the header view, so the red dot stays off next time.
                SpUtils.getInstance("live_conf").putBoolean("noble_dot", false);
            }
            StatDispatcher.dispatch("live_noble", new StatEntity("click", "live_list"));
        } else if (view.getId() == R.id.iv_sign) {
            showSignInDialog();
        } else if (view.getId() == R.id.iv_pay_limit) { // 礼包
            // Opens the pack page with giftPackInfo as it stands at the moment of the click.
            LiveController.getInstance().getUiCallback().openPage(getActivity(), giftPackInfo, "");
            StatDispatcher.dispatch("live_package", new StatEntity("click", "list"));
        } else if (view.getId() == R.id.iv_avatar) { // 个人中心
            LiveController.getInstance().getUiCallback().openScheme(getContext(), LiveConfig.userUrl);
            StatDispatcher.dispatch("my_live", new StatEntity("click", "home_list"));
        } else if (view.getId() == R.id.iv_bag) { // 背包
            LiveController.getInstance().getUiCallback().openScheme(getContext(), LiveConfig.bagUrl);
            StatDispatcher.dispatch("backpack", new StatEntity("click", "home_list"));
        }
    }

    /**
     * check the permissions
     *
     * @param permissions
     * @return true request permissions successfully ,add deny permission and request to again
     * false pass the test
     */
    private boolean checkPermissions(Activity activity, String[] permissions) {
        List<String> denyPermissionList = BaseMPermission.getDeniedPermissions(activity, permissions);
        if (denyPermissionList != null && denyPermissionList.size() > 0) {
            PermissionRequest.with(activity).requestCode(150).permissions(permissions)
                    .request();
            return true;
        }
        return false;
    }

    /**
     * Same check for the fragment path; despite its name, the parameter is a Fragment.
     */
    private boolean checkPermissions(Fragment activity, String[] permissions) {
        List<String> denyPermissionList = BaseMPermission.getDeniedPermissions(activity, permissions);
        if (denyPermissionList != null && denyPermissionList.size() > 0) {
            PermissionRequest.with(activity).requestCode(150).permissions(permissions)
                    .request();
            return true;
        }
        return false;
    }

    @OnPermissionGranted(requestCode = 150)
    public void onBasicPermissionSuccess() {
        if (AndroidUtilsCompat.isInvalid(getActivity())) {
            return;
        }
        ActivityLauncher.startLiveWithSignIn(getActivity(), signInInfo);
    }

    @OnPermissionDenied(requestCode = 150)
    public void onBasicPermissionDenied() {

    }

    @OnPermissionNeverAsk(requestCode = 150)
    public void onBasicPermissionNerver() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result to PermissionRequest along with this fragment, so the handlers
        // annotated for code 150 can be matched.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void saveHour(int hour) {
        // Accepts hours 1 through 24 and skips repeats: 0 is rejected, 8 is stored once, and a
        // second 8 is skipped.
        if (hour <= 0 || hour >= 25 || hour == resetHour) {
            return;
        }
        resetHour = hour;
        SpUtils.getInstance("live_conf").putInt("reset_hour", resetHour);
    }

    private void reportListStat(LiveListResponse response) {
        if (response == null) {
            return;
        }
        // Uses the same event names as the pull and load-more stats, chosen by isHeadRefresh.
        StatDispatcher.dispatch(response.isHeadRefresh ? "live_refresh" : "live_loadmore", new StatEntity());
    }

    @Override
    public boolean isFixed() {
        LiveController.getInstance().notifyCallEnded(getContext());
        dismissPublishGuide();
        return true;
    }

    @Override
    public int getOrder() {
        // Returns a drawable resource id as the order value.
        return R.drawable.live_publish;
    }

    @Override
    public PageItem getItem() {
        BottomNaviReceiver.sendMsgNum(getContext(), 1, 0);
        if (noticeLoaded) {
            handler.postDelayed(noticeLoader, 1000L);
        }
        return this;
    }

    private void scheduleGuide() {
        // Runs at most once per instance, and only while the page is shown and visible and the
        // guide has never been seen.
        if (listGuideShown || guideScheduled || isHidden() || hidden || !isVisible()) {
            return;
        }
        // Waits for items so the overlay has rows to point at.
        if (adapter != null && adapter.getItemCount() > 0) {
            guideScheduled = true;
            handler.postDelayed(() -> showListGuide(), 400L);
        }
    }

    private void showListGuide() {
        // Checked again because the page may have been hidden during the 400 ms wait.
        if (AndroidUtilsCompat.isInvalid(getActivity()) || isHidden() || hidden) {
            return;
        }
        new GuideOverlay(this).show(this, recyclerView, liveList);
    }

    @Override
    public void onRoomClick(LiveRoomInfo roomInfo) {
        // Ignored when there is no room info or the activity is no longer valid.
        if (roomInfo == null || AndroidUtilsCompat.isInvalid(getActivity())) {
            return;
        }
        // Opens as a viewer only when the room is live or streaming; otherwise a "preparing" toast
        // shows.
        if (roomInfo.getLive() > 0 || roomInfo.getStream() > 0) {
            if (ClickThrottle.isThrottled(2_000L)) {
                return;// 屏蔽快速点击
            }
            LiveStreamBean liveStreamBean = roomInfo.getStream_info();
            if (liveStreamBean != null) {
                // Gives the stream info the local-versus-server clock difference measured from the
                // last list response.
                liveStreamBean.mTimeDistance = timeOffset;
            }
            ActivityLauncher.startLiveAsViewerWithSignIn(
                    getActivity(),
                    roomInfo.getRoom_id(),
                    roomInfo.getUid(),
                    roomInfo.getName(),
                    roomInfo.getSlogan(),
                    roomInfo.getPic(),
                    roomInfo.getStream() > 0 ? roomInfo.getStream_info() : null,
                    signInInfo,
                    "list"
            );
            // Opening any room counts as seeing the list guide; it is saved so later notices and
            // the automatic sign-in dialog can show.
            listGuideShown = true;
            SpUtils.getInstance("live_conf").putBoolean("show_list_guide", true);
        } else {
            this.showShortToast(R.string.live_preparing);
        }
    }

    @Override
    public boolean isVisibleOnHome() {
        // Always true.
        return true;
    }
}

/*
 * Hosts the explore tab: a three-column grid list with a header view above the topics and,
 * optionally, a bottom banner ad. onCreateView builds the list, a scroll preloader and a list
 * loader. onViewCreated sets up the grid and adapter and adds the banner when the argument allows
 * it. The list calls loadData, which forwards the request to the loader and adds the header once;
 * results return through onDataLoaded, which passes the topic images to the preloader. Lifecycle
 * and visibility callbacks toggle header autoplay, send the show statistic, and reload or destroy
 * the ad.
 */
package com.DraleRel.find.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.DraleRel.Base.immersive.ImmersiveFragment;
import com.DraleRel.R;
import com.DraleRel.find.adapter.FindAdapter;
import com.DraleRel.find.bean.FindRemoteData;
import com.DraleRel.find.bean.FindTopicItem;
import com.DraleRel.find.feed.FindListLoader;
import com.DraleRel.find.holder.FindActivityView;
import com.DraleRel.home.callback.TabIdProvider;
import com.DraleRel.income.AdManager;
import com.DraleRel.income.FeedAdUnits;
import com.DraleRel.income.ad.EmptyIncomeSource;
import com.DraleRel.income.ad.IncomeSource;
import com.DraleRel.preload.PreloadCallbacks;
import com.DraleRel.preload.ScrollPreloader;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.dralerel.bean.base.InsertBunItem;
import com.peldavo.dralerel.callback.page.PageItem;
import com.peldavo.dralerel.callback.page.PageItemProvider;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.DraleRel.supplier.ListItem;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends ImmersiveFragment implements FindListLoader.FindListCallback, TabIdProvider, BunRecycleView.DataSource, PageItemProvider {

    private BunRecycleView recyclerView;
    /**
     * Holds the FindListLoader that fetches topic pages, not the grid's FindAdapter.
     */
    private FindListLoader findAdapter;
    private FindActivityView activityView;
    private LoadListener<ListItem> loadListener;
    /**
     * Scroll preloader bound to the inner recycler; showTopics feeds it image URLs.
     */
    private PreloadCallbacks.PreloadListener presenter;
    /**
     * Read from the SHOW_BANNER_KEY argument; the banner is added only while this equals 1, which
     * is also the default.
     */
    private int page = 1;
    /**
     * Separates the first onResume, which sends the show statistic, from later ones, which restart
     * autoplay.
     */
    private boolean hasResumed;
    /**
     * Argument key; passing any value other than 1 suppresses the banner.
     */
    public static String SHOW_BANNER_KEY = "show_banner";

    public static FindFragment newInstance(Bundle bundle) {
        FindFragment fragment = new FindFragment();
        // A null bundle leaves the arguments unset, so page keeps its default of 1 and the banner
        // appears.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_find, container, false);
        recyclerView = v.findViewById(R.id.home_recycler);

        presenter = new ScrollPreloader();
        // The preloader listens to the inner recycler found by id inside the BunRecycleView, not
        // to the wrapper itself.
        presenter.bindScrollListener(recyclerView.findViewById(R.id.bun_recycler));

        // Created here, before the list makes any loadData call that uses it.
        findAdapter = new FindListLoader();

        setImmersiveBackground();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        // Position 0 spans all three columns as the header row; every other cell takes one column.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        // Splits the screen width minus 10 dp into three; e.g. a 1080 px screen at 3x density
        // loses 30 px, giving (1080 − 30) / 3 = 350 px per cell.
        int itemWidth = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 10)) / 3;
        // setup registers this fragment as the data source, so the list starts calling loadData.
        recyclerView.setup(this, new FindAdapter(itemWidth));

        Bundle bundle = getArguments();
        if (bundle != null) {
            page = bundle.getInt(SHOW_BANNER_KEY, 1);
        }

        // addAdView casts the list's layout params to RelativeLayout params, so the root view is
        // expected to be a RelativeLayout.
        if (view instanceof ViewGroup && page == 1) {
            final AdView adView = addAdView((ViewGroup) view);
            if (adView != null) {
                setupAd(adView);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes restart header autoplay, which onPause stopped.
        if(hasResumed && activityView != null){
            activityView.setAutoPlay(true);
        }

        // The first resume sends the show statistic once; when a hidden tab is shown again,
        // onHiddenChanged sends it instead.
        if (!hasResumed) {
            hasResumed = true;
            StatDispatcher.dispatch("explore_show",
                    new StatEntity("", "explore"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(activityView != null){
            activityView.setAutoPlay(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible resends the show statistic, restarts header autoplay only after the
        // first resume, and asks for a fresh banner ad.
        if(!hidden){
            StatDispatcher.dispatch("explore_show",
                    new StatEntity("", "explore"));
            if(hasResumed){
                if(activityView != null){
                    activityView.setAutoPlay(true);
                }
            }
            // Any exception from the ad reload is swallowed, so showing the tab does not fail
            // because of the ad.
            try {
                if(adController != null) {
                    adController.loadAds(1);
                }
            }catch (Exception ignored){
            }
        }else {
            activityView.setAutoPlay(false);
        }
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean refresh, LoadListener<ListItem> listener) {
        // Only the first listener is stored; every call still passes its own listener straight to
        // the loader.
        if (loadListener == null) {
            loadListener = listener;
        }
        // The loader calls back onDataLoaded on this fragment when the page arrives.
        findAdapter.load(pos, listener, this);
        // The header view is created on the first load of each list view and added as its header.
        if (activityView == null) {
            // onDestroyView resets activityView to null, so a recreated view gets a new header on
            // its first load.
            activityView = new FindActivityView(getContext());
            activityView.setId(R.id.find_fragment_root);
            recyclerView.addHeaderView(activityView);
        }
    }

    @Override
    public View createStateView(BunRecycleView parent, LoadRequest request) {
        return null;
    }

    @Override
    public List<InsertBunItem> getInsertItems(HttpLoader.HttpLoadPos currentPos) {
        // No extra items are inserted into any page.
        return new ArrayList<>();
    }

    @Override
    public void onDataLoaded(FindRemoteData remoteData) {
        // Results that arrive after the activity is gone or finishing are dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        showTopics(remoteData);
    }

    private void showTopics(FindRemoteData remoteData) {
        // Invalid or empty pages skip preloading.
        if (remoteData == null || !remoteData.dataIsValid()) {
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        for (FindTopicItem item : remoteData.data.topic_list) {
            list.add(item.themeImage);
        }
        // Sends every topic's image URL so the preloader can fetch them ahead of scrolling.
        presenter.preloadUrls(list);
    }

    /**
     * Adds the ad banner at the bottom and places the list above it.
     */

    private IncomeSource adController;

    /**
     * Returns null only for a null parent, in which case no banner is set up.
     */
    private AdView addAdView(ViewGroup parent){
        if(parent == null){
            return null;
        }

        AdView adView = new AdView(parent.getContext());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(FeedAdUnits.getInstance().getFindBannerId());

        // add banner layout param
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 10 dp bottom margin and ALIGN_PARENT_BOTTOM pin the banner to the bottom of the
        // RelativeLayout.
        rlp.bottomMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_10dp);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The id must be set before the list's ABOVE rule refers to it.
        adView.setId(R.id.ad_banner);
        parent.addView(adView, rlp);

        // update recyclerview layout param
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        // The rule is added to the list's existing params, and the layout pass that addView
        // requests above applies it.
        param.addRule(RelativeLayout.ABOVE, R.id.ad_banner);

        return adView;
    }

    private void setupAd(AdView view) {
        // When the manager returns an EmptyIncomeSource, the banner is set to GONE so it takes no
        // space; any other source shows it.
        adController = AdManager.createBannerAd(view);
        if (adController instanceof EmptyIncomeSource) {
            view.setVisibility(View.GONE);
        }
        else {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // The ad and header are released and nulled before the view goes away, so a later
        // onCreateView and loadData build new ones.
        if(adController != null){
            adController.destroy();
            adController = null;
        }
        if (activityView != null) {
            activityView.release();
            activityView = null;
        }
        super.onDestroyView();
    }

    @Override
    public String getTabId() {
        return "explore_tab";
    }

    @Override
    public PageItem getItem() {
        return null;
    }

    @Override
    public void onRefresh() {
        // empty
    }
}

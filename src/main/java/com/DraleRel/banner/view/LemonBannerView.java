/*
 * A constraint-layout banner that builds one image page and one indicator dot per banner item,
 * then moves the pager forward every 2500 ms while the view is attached and visible. Data comes
 * either from BannerRequest through onBannersLoaded, or from a database copy read on a background
 * thread and applied through DelayedExecutor. Both paths end in onBannersLoaded, which acts only
 * on its first call per instance. Optional header and bottom topic views sit above and below the
 * pager. Further views are chained downward through pageViews. Page selections and clicks dispatch
 * stat events when a stat page is set.
 */
package com.DraleRel.banner.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.DraleRel.R;
import com.DraleRel.banner.BannerPagerAdapter;
import com.DraleRel.banner.BannerView;
import com.DraleRel.banner.request.BannerData;
import com.DraleRel.banner.request.BannerItem;
import com.DraleRel.banner.request.BannerRequest;
import com.DraleRel.banner.request.BannerTopicItem;
import com.DraleRel.database.DatabaseManager;
import com.DraleRel.navigation.SchemeRouter;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner视图
 */
public class LemonBannerView extends ConstraintLayout implements ViewPager.OnPageChangeListener, BannerRequest.OnBannersLoadedListener {

    /**
     * Margin in dp used above the header and bottom topic views. It is also reused as the bottom
     * view's bottom padding.
     */
    private static final float BOTTOM_TOPICS_PADDING = 10f;

    private LinearLayout indexLayout;
    /**
     * One dot per banner, matched to bannerItems by index; a dot's enabled state marks the current
     * page.
     */
    private List<TextView> indexViews = new ArrayList<>();
    private ViewPager viewPager;
    /**
     * Last page reported by onPageSelected; AutoScrollTask steps forward from here.
     */
    private int currentPosition;
    private BannerRequest bannerRequester;
    private VisibilityListener visibilityListener;

    /**
     * The pager is always the first entry, and each chained view is constrained to the bottom of
     * the last entry.
     */
    private List<View> pageViews = new ArrayList<>();//纵向依次排列的视图链
    private View headerView;
    private View bottomView;

    private AutoScrollTask autoScrollTask;
    /**
     * Becomes true only after a load with two or more items; until then updateAutoScroll does
     * nothing.
     */
    private boolean autoScrollEnabled;
    private List<BannerItem> bannerItems = new ArrayList<>();

    private String statRefer;
    private String statPage;
    private float roundCorner; //圆角尺寸
    /**
     * Volatile so that a reader on another thread sees the flag once onBannersLoaded sets it.
     */
    private volatile boolean bannersLoaded = false;
    /**
     * Holds the data last applied or read from the cache; saveCache persists it.
     */
    private BannerData.BannerBean bannerBean;

    public LemonBannerView(Context context) {
        super(context);
    }

    public LemonBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LemonBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must provide both ids; the pager becomes the head of the view chain.
        indexLayout = findViewById(R.id.index_layout);
        viewPager = findViewById(R.id.view_pager);
        pageViews.add(viewPager);
        viewPager.addOnPageChangeListener(this);
        // Every page change, whether swiped or automatic, takes 700 ms.
        FixedSpeedScroller scroller = new FixedSpeedScroller(getContext(), 700);
        scroller.injectScroller(viewPager);
        bannerRequester = new BannerRequest();
        bannerRequester.setListener(this);
        autoScrollTask = new AutoScrollTask();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAutoScroll(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        updateAutoScroll(false);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAutoScroll(visibility == View.VISIBLE);
    }

    /**
     * Removing the task before posting keeps at most one pending run, so repeated visible events
     * only push the next step back to 2500 ms.
     */
    private void updateAutoScroll(boolean enable) {
        if (!autoScrollEnabled) {
            return;
        }
        if (enable) {
            removeCallbacks(autoScrollTask);
            postDelayed(autoScrollTask, 2500);
        } else {
            removeCallbacks(autoScrollTask);
        }
    }

    public void requestBanners(String type, String refer) {
        bannerRequester.loadBanners(type, refer);
    }


    public boolean isBannersLoaded() {
        return bannersLoaded;
    }

    public void setStatParams(String stat_page, String stat_refer) {
        this.statPage = stat_page;
        this.statRefer = stat_refer;
    }

    @Override
    public void onBannersLoaded(List<BannerItem> bannerList, final List<BannerTopicItem> bottomTopicList) {
        // Later deliveries are ignored, so a cache hit followed by a network result keeps the
        // first set.
        if (getContext() == null || bannersLoaded) {
            return;
        }
        if (bannerBean == null) {
            // BannerBean is an inner class and needs an enclosing BannerData instance.
            bannerBean = new BannerData().new BannerBean();
        }
        bannerBean.banner = bannerList;
        bannerBean.topic = bottomTopicList;
        bannersLoaded = true;
        bannerItems.clear();
        bannerItems.addAll(bannerList);
        final int size = bannerList.size();
        indexViews.clear();
        List<View> bannerViews = new ArrayList<>(size);
        // The pager height ends up following the ratio of the last item. Example: with a width of
        // 1020 px and an item of 750x300, h = 1020 * 300 / 750 = 408.
        int h = 0;
        for (int i = 0; i < size; i++) {
            final BannerItem bannerItem = bannerList.get(i);
            SimpleDraweeView imageView = new SimpleDraweeView(getContext());
            // Pages span the screen width minus 20 dp.
            int width = ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 20f);
            h = width * bannerItem.height / bannerItem.width;
            imageView.setLayoutParams(new ViewGroup.LayoutParams(width, h));
            bannerViews.add(imageView);
            if (roundCorner > 0) {
                ImageLoader.setRoundCorners(imageView,
                    DensityUtils.dp2px(AppContext.getContext(), roundCorner),
                    DensityUtils.dp2px(AppContext.getContext(), roundCorner),
                    DensityUtils.dp2px(AppContext.getContext(), roundCorner),
                    DensityUtils.dp2px(AppContext.getContext(), roundCorner));
            }
            ImageLoader.loadImage(imageView, bannerItem.img);
            imageView.setOnClickListener(v -> onBannerClick(bannerItem, v));
            TextView indexView = new TextView(getContext());
            // Each dot is a 7 dp square with 5 dp on either side.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 7f), DensityUtils.dp2px(getContext(), 7f));
            lp.leftMargin = DensityUtils.dp2px(getContext(), 5f);
            lp.rightMargin = DensityUtils.dp2px(getContext(), 5f);
            indexView.setLayoutParams(lp);
            // Only the first dot starts enabled, matching the pager's initial page.
            indexView.setEnabled(i == 0);
            indexView.setBackgroundResource(R.drawable.banner_index_bg);
            indexViews.add(indexView);
            indexLayout.addView(indexView);
        }
        ViewGroup.MarginLayoutParams vp = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
        vp.height = h;
        vp.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_10dp);
        viewPager.setLayoutParams(vp);
        // The pager gets its final height and a 10 dp top margin before the adapter is attached.
        viewPager.setAdapter(new BannerPagerAdapter(bannerViews));
        setVisibility(View.VISIBLE);
        // Dots and auto-scroll appear only with two or more banners. The pager reports no
        // selection for its initial page, so onPageSelected(0) is called here to record its show
        // event.
        if (indexViews.size() > 1) {
            indexLayout.setVisibility(View.VISIBLE);
            postDelayed(autoScrollTask, 2500);
            // Set after the first post, so visibility changes from now on reschedule scrolling.
            autoScrollEnabled = true;
        } else {
            indexLayout.setVisibility(View.GONE);
        }
        onPageSelected(0);
        // The listener hears only this initial index; later page changes are not forwarded.
        if (visibilityListener != null) {
            visibilityListener.onIndexSelected(0);
        }
        // Bottom topics are placed after the pager has been sized and filled.
        bindBottomTopics(bottomTopicList);
    }

    /**
     * URLs with the app scheme go through SchemeRouter. An http or https URL opens with
     * ACTION_VIEW, and any other URL opens nothing. In every case a click stat is sent when
     * statPage is set.
     */
    private void onBannerClick(BannerItem bannerItem, View view) {
        if (bannerItem.url.startsWith(getContext().getString(R.string.action_data_schme_wegoo))) {
            SchemeRouter.openScheme(getContext(), bannerItem.url);
        } else if (bannerItem.url.startsWith("http://") || bannerItem.url.startsWith("https://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(bannerItem.url));
            if (!TextUtils.isEmpty(bannerItem.pkg)) {
                intent.setPackage(bannerItem.pkg);
            }
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                getContext().startActivity(intent);
            } else {
                // If the item's package cannot handle the URL, any app that can is tried instead.
                // If none can, nothing is opened.
                intent.setPackage(null);
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(intent);
                }
            }
        }
        if(!TextUtils.isEmpty(statPage)) {
            StatDispatcher.dispatch(statPage, new StatEntity("click", bannerItem.id, statRefer));
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int page) {
        currentPosition = page;
        for (int i = 0, length = indexViews.size(); i < length; i++) {
            indexViews.get(i).setEnabled(i == currentPosition);
        }
        // Bounds-checked because the page index comes from the pager. The showBanner flag on each
        // item limits it to one "show" event.
        if(currentPosition < bannerItems.size() && !TextUtils.isEmpty(statPage)) {
            BannerItem item = bannerItems.get(currentPosition);
            if(!item.showBanner) {
                item.showBanner = true;
                StatDispatcher.dispatch(statPage, new StatEntity("show", item.id));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Idle restarts the 2500 ms countdown after a swipe or settle. Dragging cancels it, so the
        // timer never fights the user's finger.
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                removeCallbacks(autoScrollTask);
                postDelayed(autoScrollTask, 2500);
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                removeCallbacks(autoScrollTask);
                break;
            default:
                break;
        }
    }

    /**
     * Example with three items: from page 2, 2 + 1 >= 3, so the pager jumps to page 0 without
     * animation. From page 0 it animates to page 1. The task reposts itself and runs until its
     * callbacks are removed.
     */
    private class AutoScrollTask implements Runnable {

        @Override
        public void run() {
            if(currentPosition + 1 >= bannerItems.size()) {
                viewPager.setCurrentItem(0, false);
            } else {
                viewPager.setCurrentItem(currentPosition + 1);
            }
            postDelayed(this, 2500);
        }
    }

    public void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public void setRoundCorner(float roundCorner) {
        this.roundCorner = roundCorner;
    }

    private void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }

    private void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * The header is attached on the first call with a non-null list, and the pager is
     * re-constrained to sit below it. Later calls only show or hide the header and rebind its
     * topics. A null list hides it.
     */
    public void bindHeaderTopics(List<BannerTopicItem> headerTopics) {
        if (headerView == null) {
            return;
        }
        if (headerView.getParent() == null) {
            if (headerTopics == null) {
                return;
            }
            headerView.setId(R.id.feed_banner_header);
            final LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topToTop = R.id.lemon_feed_banner;
            lp.bottomToTop = R.id.view_pager;
            lp.startToStart = R.id.view_pager;
            lp.endToEnd = R.id.view_pager;
            lp.topMargin = DensityUtils.dp2px(getContext(), BOTTOM_TOPICS_PADDING);
            lp.bottomMargin = DensityUtils.dp2px(getContext(), 12f);
            // Clearing topToTop makes the pager hang below the header instead of the parent's top.
            LayoutParams pagerP = (LayoutParams) viewPager.getLayoutParams();
            pagerP.topToBottom = R.id.feed_banner_header;
            pagerP.topToTop = ConstraintLayout.LayoutParams.UNSET;
            addView(headerView, lp);
        }
        if (headerTopics == null) {
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
        }
        if(headerView instanceof BannerView) {
            ((BannerView) headerView).bindTopics(headerTopics);
        }
    }

    /**
     * The view needs an id because the next chained view is constrained to it. A null view is
     * ignored.
     */
    public void addChainedView(final View view) {
        if (view == null) {
            return;
        }
        if (view.getId() == NO_ID) {
            throw new IllegalArgumentException("view id must be set befor addview!!");
        }
        final View parentView = pageViews.get(pageViews.size() - 1);
        LayoutParams param = new LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.topToBottom = parentView.getId();
        addView(view, param);
        pageViews.add(view);
    }

    /**
     * Stops the topic views and cancels pending auto-scroll. The cancel happens only if
     * auto-scroll was ever enabled.
     */
    public void release() {
        if(headerView instanceof BannerView) {
            ((BannerView) headerView).stop();
        }
        if(bottomView instanceof BannerView) {
            ((BannerView) bottomView).stop();
        }
        updateAutoScroll(false);
    }

    /**
     * With no topics, nothing happens. Without a bottom view, only 4 dp of bottom padding is
     * added. A bottom view that is already attached is left as is. Otherwise the view is placed
     * directly under the pager.
     */
    private synchronized void bindBottomTopics(List<BannerTopicItem> bottomTopicList) {
        if (bottomTopicList == null || bottomTopicList.isEmpty()) {
            return;
        }
        if(bottomView == null) {
            setPadding(0, 0, 0, DensityUtils.dp2px(getContext(), 4f));
            return;
        }
        if(bottomView.getParent() != null) {
            return;
        }
        final LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DensityUtils.dp2px(getContext(), BOTTOM_TOPICS_PADDING);
        bottomView.setId(R.id.feed_banner_bottom);
        lp.leftToLeft = R.id.view_pager;
        lp.rightToRight = R.id.view_pager;
        lp.topToBottom = R.id.view_pager;
        // Bottom padding equals the 10 dp top margin, so the view is spaced evenly above and
        // below.
        bottomView.setPadding(0, 0, 0, lp.topMargin);
        addView(bottomView, lp);
        if(bottomView instanceof BannerView) {
            ((BannerView) bottomView).bindTopics(bottomTopicList);
        }
        // Inserting at index 1 keeps the bottom view right after the pager. Any view chained there
        // is re-pointed to sit below it.
        if(pageViews.size() > 1) {
            final View pV = pageViews.get(1);
            LayoutParams lP = (LayoutParams) pV.getLayoutParams();
            lP.topToBottom = bottomView.getId();
            pV.setLayoutParams(lP);
            pageViews.add(1, bottomView);
        } else {
            pageViews.add(bottomView);
        }
    }

    /**
     * The view is inflated with no parent. bgColor is read as a color resource id and applied only
     * when positive.
     */
    public static LemonBannerView create(Context context, int bgColor, View headerView, View bottomView, String refer) {
        if(bottomView instanceof BannerView) {
            ((BannerView) bottomView).setRefer(refer);
        }
        if(headerView instanceof BannerView) {
            ((BannerView) headerView).setRefer(refer);
        }
        LemonBannerView bannerView = (LemonBannerView) LayoutInflater.from(context).inflate(R.layout.banner_layout, null);
        bannerView.setHeaderView(headerView);
        bannerView.setBottomView(bottomView);
        if(bgColor > 0) {
            bannerView.setBackgroundColor(context.getResources().getColor(bgColor));
        }
        // Every view built by the factory gets 7 dp image corners.
        bannerView.setRoundCorner(7f);
        return bannerView;
    }

    /**
     * No header, no background, and a DefaultBottomBannerView as the bottom view.
     */
    public static LemonBannerView create(Context context, String refer) {
        return create(context, 0, null, new DefaultBottomBannerView(context), refer);
    }

    /**
     * Cached under statRefer; nothing is saved without data or a refer.
     */
    public void saveCache() {
        if(bannerBean != null && !TextUtils.isEmpty(statRefer)) {
            DatabaseManager.getInstance().saveBanner(statRefer, bannerBean);
        }
    }

    /**
     * Without statRefer, banners are requested from the network. With it, only the cache is read,
     * on a background thread.
     */
    public void loadBanners(String type, String refer) {
        if(TextUtils.isEmpty(statRefer)) {
            requestBanners(type, refer);
        } else {
            BackgroundExecutor.getInstance().execute(() -> loadFromCache());
        }
    }

    private void loadFromCache() {
        // Passes 10 * 60 * 1000 = 600000 ms along with the refer key. A null result applies
        // nothing.
        bannerBean = DatabaseManager.getInstance().getBanner(statRefer, 10 * 60 * 1000L);
        if(bannerBean != null) {
            DelayedExecutor.getInstance().execute(() ->applyCachedBanners());
        }
    }

    private void applyCachedBanners() {
        onBannersLoaded(bannerBean.banner, bannerBean.topic);
    }

    public interface VisibilityListener {

        void onIndexSelected(int position);

    }
}

/*
 * Shows a paged strip of banner images loaded by a BannerRequest, with one indicator dot per page
 * and a timed auto-advance. onFinishInflate wires up the pager, the request and the timer task.
 * The request answers through onBannersLoaded, which rebuilds the image views, dots and adapter,
 * sizes this view to the image aspect ratio and starts the timer only when there are two or more
 * pages. The timer is queued on this view with postDelayed and removeCallbacks, and is reset by
 * visibility changes and by pager scroll states. onPageSelected keeps currentIndex, which the
 * timer reads, and reports a one-time "show" event per item when an event key is set.
 */
package com.DraleRel.banner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.banner.request.BannerItem;
import com.DraleRel.banner.request.BannerRequest;
import com.DraleRel.router.UrlRouter;
import com.peldavo.gids.baselibs.image.BitmapLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatReporter;
import com.peldavo.gids.baselibs.utils.AppContextProvider;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.funny.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own page-change listener and banner request callback, so both the pager and the
 * request call back into this one instance.
 */
public class LemonBannerView extends RelativeLayout implements ViewPager.OnPageChangeListener, BannerRequest.BannerRequestCallback {

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;

    /**
     * Holds the current load's items in page order. onPageSelected indexes it, and AutoScrollTask
     * wraps to page 0 once currentIndex + 1 reaches its size.
     */
    private List<BannerItem> items = new ArrayList<>();
    /**
     * Holds one dot per page, in the same order as items. Its size decides whether dots and
     * auto-scroll are used.
     */
    private List<TextView> indicatorViews = new ArrayList<>();

    private BannerRequest bannerRequest;

    /**
     * Last selected page. AutoScrollTask reads it to pick the next page.
     */
    private int currentIndex;

    private String eventKey;

    private BannerPageListener listener;

    /**
     * Corner radius in dp. A value of 0 or less leaves corners square. It affects only images
     * built by later loads.
     */
    private float roundCorner;

    private AutoScrollTask autoScrollTask;

    /**
     * Becomes true after a load with two or more pages. Until then onVisibilityChanged ignores
     * visibility changes.
     */
    private boolean autoScrollEnabled;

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
        // bannerRequest and autoScrollTask are created only here, so loadBanners must not be
        // called before inflation finishes.
        super.onFinishInflate();
        indicatorLayout = findViewById(R.id.mk);
        viewPager = findViewById(R.id.a2f);
        viewPager.a(this);

        bannerRequest = new BannerRequest();
        bannerRequest.setCallback(this);

        autoScrollTask = new AutoScrollTask();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (!autoScrollEnabled) {
            return;
        }
        if (visibility == View.VISIBLE) {
            // Removing before posting keeps at most one pending task, so repeated visible events
            // restart a single 5000 ms wait instead of stacking timers.
            removeCallbacks(autoScrollTask);
            postDelayed(autoScrollTask, 5000);
        } else {
            removeCallbacks(autoScrollTask);
        }
    }

    public void loadBanners(String city) {
        // Results come back through onBannersLoaded, via the callback set in onFinishInflate.
        bannerRequest.load(city);
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    @Override
    public void onBannersLoaded(List<BannerItem> bannerItems) {
        // A load that finishes after the view has lost its context is dropped.
        if (getContext() == null) {
            return;
        }

        // Each load replaces every previous page, dot and item rather than appending to them.
        items.clear();
        items.addAll(bannerItems);

        indicatorViews.clear();
        indicatorLayout.removeAllViews();

        ArrayList<View> viewList = new ArrayList<>(bannerItems.size());

        int viewHeight = 0;

        // 设置图片
        for (int i = 0; i < bannerItems.size(); i++) {
            BannerItem bannerItem = bannerItems.get(i);

            SimpleDraweeView banner = new SimpleDraweeView(getContext());
            int width = ScreenUtils.getScreenWidth(getContext());
            // Pages span the screen width minus 20 dp. For example, a 1080 px screen at density 3
            // gives 1080 - 60 = 1020 px. An item of 750x300 then gets 1020 * 300 / 750 = 408 px in
            // integer math, so bannerItem.width must be nonzero.
            width = width - DensityUtils.dp2px(getContext(), 20);
            // Keep the image's aspect ratio at the available width
            viewHeight = width * bannerItem.height / bannerItem.width;

            banner.setLayoutParams(new ViewGroup.LayoutParams(width, viewHeight));

            viewList.add(banner);

            if (roundCorner > 0) {
                BitmapLoader.setRoundCorners(banner,
                        DensityUtils.dp2px(AppContextProvider.getContext(), roundCorner),
                        DensityUtils.dp2px(AppContextProvider.getContext(), roundCorner),
                        DensityUtils.dp2px(AppContextProvider.getContext(), roundCorner),
                        DensityUtils.dp2px(AppContextProvider.getContext(), roundCorner));
            }
            BitmapLoader.loadImage(banner, bannerItem.img);

            // The lambda captures this iteration's item, so each page opens and reports its own
            // banner.
            banner.setOnClickListener(v -> onItemClick(bannerItem, v));

            // Page indicator dot, enabled for the selected page
            TextView indicator = new TextView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DensityUtils.dp2px(getContext(), 10),
                    DensityUtils.dp2px(getContext(), 10));
            layoutParams.leftMargin = DensityUtils.dp2px(getContext(), 10);
            layoutParams.rightMargin = DensityUtils.dp2px(getContext(), 10);
            indicator.setLayoutParams(layoutParams);
            indicator.setEnabled(i == 0);
            indicator.setBackgroundResource(R.drawable.ar);
            indicatorViews.add(indicator);
            indicatorLayout.addView(indicator);
        }
        // A new adapter is set on every load, so the pager restarts from its first page.
        viewPager.setAdapter(new BannerPagerAdapter(viewList));

        // The whole view takes the last item's computed height. With an empty list this stays 0.
        // The layout params must already exist, meaning the view is inside a parent layout.
        getLayoutParams().height = viewHeight;

        setVisibility(View.VISIBLE);

        // Dots and auto-scroll are used only for two or more pages. Every load calls
        // onPageSelected(0) directly so the first show event is still reported.
        if (indicatorViews.size() > 1) {
            indicatorLayout.setVisibility(View.VISIBLE);
            onPageSelected(0);

            // Removing first ensures a reload does not leave two timers running.
            removeCallbacks(autoScrollTask);
            postDelayed(autoScrollTask, 5000);

            autoScrollEnabled = true;
        } else {
            indicatorLayout.setVisibility(View.GONE);
            onPageSelected(0);
        }

        if (listener != null) {
            // The listener is told position 0 after each load. Later page changes are not
            // forwarded to it.
            listener.onBannerChanged(0);
        }
    }

    /**
     * Links starting with the app's route prefix string go to UrlRouter, and http/https links open
     * an ACTION_VIEW intent. Any other link opens nothing, but the click is still reported
     * whenever eventKey is set.
     */
    private void onItemClick(BannerItem bannerItem, View v) {
        if (bannerItem.url.startsWith(getContext().getString(R.string.bj))) {
            UrlRouter.open(getContext(), bannerItem.url);
        } else if (bannerItem.url.startsWith("http://") || bannerItem.url.startsWith("https://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(bannerItem.url));

            if (!TextUtils.isEmpty(bannerItem.pkg)) {
                // An item-supplied package pins which app should open the link.
                intent.setPackage(bannerItem.pkg);
            }

            try {
                getContext().startActivity(intent);
            } catch (Exception e) {
                // Preferred package could not handle it, let the system choose
                intent.setPackage(null);
                // This retry is outside the try block, so if no app can handle the link at all,
                // the exception propagates to the caller.
                getContext().startActivity(intent);
            }

        }
        if (!TextUtils.isEmpty(eventKey)) {
            StatReporter.report(eventKey, new StatEntity("click", bannerItem.id));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        this.currentIndex = i;

        int count = indicatorViews.size();
        for (int j = 0; j < count; j++) {
            indicatorViews.get(j).setEnabled(j == currentIndex);
        }

        // Report each banner's first display only once
        if (currentIndex < items.size() && !TextUtils.isEmpty(eventKey)) {
            BannerItem bannerItem = items.get(currentIndex);
            if (!bannerItem.showBanner) {
                // The flag lives on the item object itself, so returning to a page already shown
                // reports nothing.
                bannerItem.showBanner = true;
                StatReporter.report(eventKey, new StatEntity("show", bannerItem.id));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            removeCallbacks(autoScrollTask);
            postDelayed(autoScrollTask, 5000);
        } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            removeCallbacks(autoScrollTask);
        }
    }

    /**
     * Moves forward one page every 5000 ms and jumps back to page 0 without animation after the
     * last page. For example, with 3 items and currentIndex 2, 3 >= 3 selects page 0.
     */
    private class AutoScrollTask implements Runnable {

        @Override
        public void run() {
            if (currentIndex + 1 >= items.size()) {
                viewPager.setCurrentItem(0, false);
            } else {
                viewPager.setCurrentItem(currentIndex + 1);
            }
            // Reposting keeps the cycle going. When an animated scroll follows, the idle state in
            // onPageScrollStateChanged removes and reposts it, so only one instance stays queued.
            postDelayed(this, 5000);
        }
    }

    /**
     * The listener is notified only with position 0, once per completed load.
     */
    public void setVisibilityListener(BannerPageListener listener) {
        this.listener = listener;
    }

    public void setRoundCorner(float roundCorner) {
        this.roundCorner = roundCorner;
    }

    public interface BannerPageListener {
        void onBannerChanged(int position);
    }
}

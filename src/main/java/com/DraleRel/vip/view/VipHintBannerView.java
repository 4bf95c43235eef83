/*
 * Paged VIP hint banner with dot indicators and automatic advance. setBanners inflates one page
 * and one indicator per banner, sets the pager adapter and jumps to the default page. Scrolling
 * then runs through the page-change callbacks and a self-reposting task. The task moves on every
 * 4000 ms and stops while the user drags or the view is hidden. The child views are looked up in
 * onFinishInflate, so the view must be inflated from XML that contains view_pager and
 * index_layout.
 */
package com.DraleRel.vip.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.DraleRel.R;
import com.DraleRel.banner.BannerPagerAdapter;
import com.DraleRel.vip.bean.VipBannerBean;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class VipHintBannerView extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private LinearLayout indexLayout;
    private ViewPager viewPager;

    /**
     * Kept in the same order as the pages and indicators, so one index addresses all three.
     */
    private List<VipBannerBean> banners = new ArrayList<>();
    private List<TextView> indicators = new ArrayList<>();
    private int currentIndex;
    /**
     * Created in onFinishInflate; before that, callbacks that post it have nothing to schedule.
     */
    private AutoScrollTask autoScrollTask;
    /**
     * Set only when more than one banner is shown; it gates the restart on visibility changes.
     */
    private boolean autoScrollEnabled;
    /**
     * Banners are marked as shown only while this is non-empty.
     */
    private String eventKey;
    private float roundCorner;
    private BannerIndexListener listener;

    public VipHintBannerView(Context context) {
        super(context);
    }

    public VipHintBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipHintBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        indexLayout = findViewById(R.id.index_layout);
        viewPager = findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(this);
        autoScrollTask = new AutoScrollTask();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!autoScrollEnabled) {
            return;
        }

        if (visibility == VISIBLE){
            // Removing the task before posting it keeps a single pending advance instead of piling
            // them up.
            removeCallbacks(autoScrollTask);
            postDelayed(autoScrollTask, 4000);
        } else {
            removeCallbacks(autoScrollTask);
        }
    }

    public void setEventKey(String key) {
        eventKey = key;
    }

    public void setBanners(List<VipBannerBean> list, int defaultIndex) {
        if (getContext() == null) {
            return;
        }

        // The list must not be null; its items are copied, so later changes to it have no effect
        // here.
        banners.clear();
        banners.addAll(list);
        indicators.clear();
        indexLayout.removeAllViews();
        int height = DensityUtils.dp2px(160);
        List<View> views = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            VipBannerBean item = list.get(i);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_banner_vip_layout, null);
            SimpleDraweeView logo = view.findViewById(R.id.vip_banner_logo);
            TextView titleText = view.findViewById(R.id.vip_banner_title);
            TextView hintText = view.findViewById(R.id.vip_banner_hint);
            TextView tagText = view.findViewById(R.id.vip_banner_t);
            // An icon of 0 leaves the logo as inflated; otherwise it is drawn as a circle.
            if (item.icon != 0) {
                RoundingParams params = logo.getHierarchy().getRoundingParams();
                params.setRoundAsCircle(true);
                logo.getHierarchy().setRoundingParams(params);
                ImageLoader.loadResource(logo, item.icon);
            }
            // Empty texts keep the layout's default text.
            if (!TextUtils.isEmpty(item.vipHintTitle)) {
                titleText.setText(item.vipHintTitle);
            }
            if (!TextUtils.isEmpty(item.vipHint)) {
                hintText.setText(item.vipHint);
            }
            if (item.vipHintShow) tagText.setVisibility(VISIBLE);
            else tagText.setVisibility(GONE);
            views.add(view);

            TextView indicator = new TextView(getContext());
            // Each indicator is a 7dp square with 5dp on either side; only the first starts
            // enabled.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 7), DensityUtils.dip2px(getContext(), 7));
            lp.leftMargin = DensityUtils.dip2px(getContext(), 5);
            lp.rightMargin = DensityUtils.dip2px(getContext(), 5);
            indicator.setLayoutParams(lp);
            indicator.setEnabled(i == 0);
            indicator.setBackgroundResource(R.drawable.vip_banner_index_bg);
            indicators.add(indicator);
            indexLayout.addView(indicator);
        }
        viewPager.setAdapter(new BannerPagerAdapter(views));
        // The view must already have layout params; the height is set to 160dp.
        getLayoutParams().height = height;
        setVisibility(VISIBLE);

        if (indicators.size() > 1) {
            indexLayout.setVisibility(VISIBLE);
            // With one banner or none, nothing advances automatically and the dots stay hidden.
            postDelayed(autoScrollTask, 4000);
            autoScrollEnabled = true;
            // Moves the pager and the dots to defaultIndex, which must be within the banner count.
            onPageSelected(defaultIndex);

        } else {
            indexLayout.setVisibility(GONE);
            onPageSelected(defaultIndex);
        }

        if (listener != null) {
            // The listener is always told index 0 here, whatever defaultIndex was.
            listener.onIndexChanged(0);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        int size = indicators.size();
        // Also moves the pager, so calling this directly, as setBanners does, selects that page.
        viewPager.setCurrentItem(currentIndex);
        for (int i = 0; i < size; i++) {
            indicators.get(i).setEnabled(i == currentIndex);
        }
        // The index check guards against an empty list before the current banner is read.
        if (currentIndex < banners.size() && !TextUtils.isEmpty(eventKey)) {
            VipBannerBean item = banners.get(currentIndex);
            if (!item.showBanner) {
                item.showBanner = true;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            // After a swipe settles the timer restarts, so the next advance comes a full 4000 ms
            // later.
            case ViewPager.SCROLL_STATE_IDLE:
                removeCallbacks(autoScrollTask);
                postDelayed(autoScrollTask, 4000);
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                removeCallbacks(autoScrollTask);
                break;
        }
    }

    private class AutoScrollTask implements Runnable {
        @Override
        public void run() {
            // Example: with 3 banners and page 2 current, it jumps back to 0 without animation.
            if (currentIndex + 1 >= banners.size()) {
                viewPager.setCurrentItem(0,false);
            } else {
                viewPager.setCurrentItem(currentIndex + 1);
            }
            // The task posts itself again, so it keeps running until removeCallbacks stops it.
            postDelayed(this, 4000);
        }
    }

    public void setVisibilityListener(BannerIndexListener listener) {
        this.listener = listener;
    }

    public void setRoundCorner(float corner) {
        roundCorner = corner;
    }

    public interface BannerIndexListener {
        void onIndexChanged(int index);
    }
}

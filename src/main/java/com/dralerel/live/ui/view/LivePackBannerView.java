/*
 * Shows an auto-rotating image banner. setData builds one image page and one dot indicator per
 * LiveBannerInfo, and a shared Handler advances the ViewPager every 3 seconds. onPageSelected
 * keeps mCurrentIndex and the enabled dot in step. onPageScrollStateChanged pauses the timer while
 * the user drags and restarts it once the pager settles. Pending ticks are cleared by setData,
 * stopAutoScroll and detaching from the window.
 */
package com.dralerel.live.ui.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.LiveBannerInfo;
import com.dralerel.live.room.LiveController;
import com.dralerel.live.ui.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LivePackBannerView extends LinearLayout implements ViewPager.OnPageChangeListener {

    private LinearLayout indexLayout;
    private ViewPager viewPager;
    /**
     * A copy of the latest banners. AutoScrollTask uses its size to decide when to wrap around.
     */
    private List<LiveBannerInfo> mBannerList = new ArrayList<>();
    /**
     * Dot views in the same order as the pages, where the enabled dot marks the current page.
     */
    private List<View> mIndexsViews = new ArrayList<>();
    private int mCurrentIndex;

    private Handler mHandler;
    private AutoScrollTask mAutoScrollTask;

    public LivePackBannerView(Context context) {
        super(context);
        initView();
    }

    public LivePackBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LivePackBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_live_hd_banner, this);
        indexLayout = findViewById(R.id.index_layout);
        viewPager = findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(this);
        mAutoScrollTask = new AutoScrollTask();
        mHandler = new Handler();
    }

    /**
     * bannerList must not be null, because size() and addAll() are called on it.
     */
    public void setData(List<LiveBannerInfo> bannerList) {
        if (mHandler != null) {
            // Clears pending ticks so that an old timer does not run against the new data.
            mHandler.removeCallbacksAndMessages(null);
        }
        mBannerList.clear();
        mBannerList.addAll(bannerList);
        // Only the old dots are removed, so any other children of indexLayout stay in place.
        for (View oldIndex : mIndexsViews) indexLayout.removeView(oldIndex);
        mIndexsViews.clear();

        List<View> viewList = new ArrayList<>(bannerList.size());
        for (int i = 0; i < bannerList.size(); i++) {
            LiveBannerInfo info = bannerList.get(i);
            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(indexLayout.getContext());
            simpleDraweeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoader.load(simpleDraweeView, info.getImg_url());
            viewList.add(simpleDraweeView);

            simpleDraweeView.setOnClickListener(v -> onBannerClick(info, v));

            View view = new View(indexLayout.getContext());
            int width = DensityUtils.dp2px(view.getContext(), 4);
            LayoutParams params = new LayoutParams(width, width);
            params.leftMargin = DensityUtils.dp2px(view.getContext(), 3);
            params.rightMargin = params.leftMargin;
            view.setLayoutParams(params);

            // Dot 0 starts enabled, to match mCurrentIndex being reset to 0 below.
            view.setEnabled(i == 0 ? true : false);
            view.setBackgroundResource(R.drawable.live_banner_index_bg);
            mIndexsViews.add(view);
            indexLayout.addView(view);
        }
        viewPager.setAdapter(new ViewPagerAdapter(viewList));
        mCurrentIndex = 0;
        // Dots and rotation appear only with two or more banners. With one banner or none, no
        // timer is posted.
        if (mIndexsViews.size() > 1) {
            indexLayout.setVisibility(View.VISIBLE);
            mHandler.postDelayed(mAutoScrollTask, 3 * 1000);
        } else {
            indexLayout.setVisibility(View.GONE);
        }
    }

    private void onBannerClick(LiveBannerInfo info, View v) {
        // A banner with an empty web URL ignores clicks.
        if(TextUtils.isEmpty(info.getWeb_url())) {
            return;
        }
        LiveController.getInstance().getUiCallback().openScheme(viewPager.getContext(),
                info.getWeb_url());
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        mCurrentIndex = i;
        for (int index = 0; index < mIndexsViews.size(); index++) {
            mIndexsViews.get(index).setEnabled( index == mCurrentIndex ? true : false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // Dragging cancels the pending tick. Settling removes any pending tick and then posts a
        // fresh 3 s delay, so the post from AutoScrollTask and this one do not stack.
        switch (i) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                mHandler.removeCallbacks(mAutoScrollTask);
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                mHandler.removeCallbacks(mAutoScrollTask);
                mHandler.postDelayed(mAutoScrollTask, 3 * 1000);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // After detaching, no tick runs. Rotation resumes only after setData or after the pager
        // settles again.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    public void stopAutoScroll() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private class AutoScrollTask implements Runnable {

        @Override
        public void run() {
            // For example, with 3 banners, index 2 gives 2 + 1 >= 3, so the pager jumps to 0
            // without animation, while index 0 scrolls smoothly to 1.
            if (mCurrentIndex + 1 >= mBannerList.size()) {
                viewPager.setCurrentItem(0, false);
            } else {
                viewPager.setCurrentItem(mCurrentIndex + 1);
            }
            // The task reschedules itself, so the chain stops only when the Handler's callbacks
            // are removed.
            mHandler.postDelayed(this, 3 * 1000);
        }
    }
}

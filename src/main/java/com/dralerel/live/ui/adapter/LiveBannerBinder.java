/*
 * Binds a banner list item into a ViewPager carousel with a row of dot indicators that moves to
 * the next page every five seconds. The binder hands each BannerInfo list to its holder's
 * setBanners, which rebuilds the pages, dots and adapter and starts the timer. The holder listens
 * to its own pager: a page selection updates currentPosition and the enabled dot, and drag and
 * idle states stop and restart the timer. AutoScrollTask reads currentPosition and banners and
 * reposts itself on the holder's Handler, while attaching and detaching the item view resume and
 * cancel that chain.
 */
package com.dralerel.live.ui.adapter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.LiveBannerInfo;
import com.dralerel.live.data.response.BannerInfoResp;
import com.dralerel.live.room.LiveController;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class LiveBannerBinder extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindBanner((BannerViewHolder) holder, (BannerInfoResp.BannerInfo) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected BannerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new BannerViewHolder(inflater.inflate(R.layout.layout_live_banner, parent, false));
    }

    protected void bindBanner(BannerViewHolder viewHolder, BannerInfoResp.BannerInfo item) {

        // With a null list setBanners is skipped, so a recycled holder keeps showing the banners
        // it was bound to before.
        if (item.getList() != null) {
            viewHolder.setBanners(item.getList());
        }
    }

    class BannerViewHolder extends RecyclerView.ViewHolder implements ViewPager.OnPageChangeListener {
        private String tag;
        private int currentPosition;
        private List<LiveBannerInfo> banners = new ArrayList<>();
        private List<TextView> indicators = new ArrayList<>();
        private LinearLayout indexLayout;
        private ViewPager viewPager;
        private boolean autoScrolling;
        private Handler handler;
        private AutoScrollTask scrollTask;

        BannerViewHolder(View itemView) {
            super(itemView);
            indexLayout = itemView.findViewById(R.id.index_layout);
            viewPager = itemView.findViewById(R.id.view_pager);
            viewPager.addOnPageChangeListener(this);
            scrollTask = new AutoScrollTask();
            handler = new Handler();
            // Restarts a full five-second wait when the row is attached to the window again, and
            // cancels the task on detach so an off-screen pager stops being advanced.
            // removeCallbacks runs first so two pending posts never stack.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (indicators.size() > 1) {
                        handler.removeCallbacks(scrollTask);
                        handler.postDelayed(scrollTask, 5 * 1000);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    handler.removeCallbacks(scrollTask);
                }
            });
        }

        public void setBanners(List<LiveBannerInfo> itemList) {
            if (handler != null) {
                // Clears every pending post on this holder's handler, so a rebind never leaves the
                // previous auto-scroll chain running beside the new one.
                handler.removeCallbacksAndMessages(null);
            }
            banners.clear();
            // Reset because the new adapter starts at page 0, so the first auto-scroll goes to
            // page 1.
            currentPosition = 0;
            banners.addAll(itemList);
            indicators.clear();
            indexLayout.removeAllViews();
            List<View> pageViews = new ArrayList<>(itemList.size());
            for (int i = 0; i < itemList.size(); i++) {
                final LiveBannerInfo bannerInfo = itemList.get(i);
                SimpleDraweeView imageView = new SimpleDraweeView(indexLayout.getContext());
                // -1 is MATCH_PARENT in both directions, so each image fills its page.
                imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

                int radius = indexLayout.getResources().getDimensionPixelSize(R.dimen.live_rv_radius);
                if (radius > 0) {
                    ImageLoader.setRoundedCorners(imageView, radius, radius, radius, radius);
                }
                ImageLoader.loadUrl(imageView, bannerInfo.getImg_url());
                pageViews.add(imageView);
                imageView.setOnClickListener(v -> onBannerClick(bannerInfo, v));

                TextView mask = new TextView(indexLayout.getContext());
                int iconSize = 5;
                // Each dot is 5 dp square with 3 dp on either side, taking 11 dp of the row per
                // banner.
                int indexSize = DensityUtils.dpToPx(mask.getContext(), iconSize);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indexSize, indexSize);
                params.leftMargin = DensityUtils.dpToPx(mask.getContext(), 3);
                params.rightMargin = params.leftMargin;
                mask.setLayoutParams(params);
                // Only the first dot starts enabled, matching page 0; onPageSelected moves the
                // enabled flag as pages change.
                mask.setEnabled(i == 0);
                mask.setBackgroundResource(R.drawable.live_banner_index_bg);
                indicators.add(mask);
                indexLayout.addView(mask);

            }

            viewPager.setAdapter(new ViewPagerAdapter(pageViews));

            // With one banner or none there is nothing to rotate, so the dots are hidden and no
            // timer is posted.
            if (indicators.size() > 1) {
                indexLayout.setVisibility(View.VISIBLE);

                int time = 5 * 1000;
                handler.postDelayed(scrollTask, time);
                autoScrolling = true;
            } else {
                indexLayout.setVisibility(View.GONE);
            }
        }

        private void onBannerClick(LiveBannerInfo bannerInfo, View view) {
            // Banners with an empty or null web URL do nothing on click; otherwise the URL goes to
            // the LiveController UI callback to be opened as a scheme.
            if (TextUtils.isEmpty(bannerInfo.getWeb_url())) {
                return;
            }
            LiveController.getInstance().getUiCallback()
                    .openScheme(viewPager.getContext(), bannerInfo.getWeb_url());
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            // Manual swipes update currentPosition too, so the next auto-scroll continues from the
            // page the user left.
            this.currentPosition = i;
            int indicatorCount = indicators.size();
            for (int index = 0; index < indicatorCount; index++) {
                TextView indicator = indicators.get(index);
                indicator.setEnabled(index == currentPosition);
            }
            if (currentPosition < banners.size() && !TextUtils.isEmpty(tag)) {
                LiveBannerInfo banner = banners.get(currentPosition);
            }

        }

        @Override
        public void onPageScrollStateChanged(int i) {
            // Idle restarts a full five-second wait from now, and dragging cancels the pending
            // task so the pager won't jump while the user swipes.
            switch (i) {
                case ViewPager.SCROLL_STATE_IDLE:
                    handler.removeCallbacks(scrollTask);
                    int time = 5 * 1000;
                    handler.postDelayed(scrollTask, time);
                    break;

                case ViewPager.SCROLL_STATE_DRAGGING:
                    handler.removeCallbacks(scrollTask);
                    break;

                default:
                    break;
            }
        }

        // Moves to the next banner, wrapping back to the first, and reschedules itself.
        private class AutoScrollTask implements Runnable {

            @Override
            public void run() {
                // Example with 3 banners: at position 2, 2 + 1 >= 3, so the pager jumps back to
                // page 0 without animation; at position 0 or 1 it animates to the next page, and
                // onPageSelected then stores the new position.
                if (currentPosition + 1 >= banners.size()) {
                    viewPager.setCurrentItem(0, false);
                } else {
                    viewPager.setCurrentItem(currentPosition + 1);
                }
                int time = 5 * 1000;
                // The task reschedules itself, so the chain stops only when setBanners, a drag or
                // the holder's detach removes it.
                handler.postDelayed(scrollTask, time);
            }
        }
    }
}

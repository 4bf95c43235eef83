/*
 * Feeds a ViewPager with one inflated banner page per hot spot. Each page shows the spot's icon
 * and title, and shows an arrow only when the spot has a scheme, which a tap opens through
 * SchemeRouter. updateSpots replaces the list and notifies the pager. Every item reports
 * POSITION_NONE, so the pager rebuilds all pages after each change instead of keeping stale ones.
 */
package com.DraleRel.circle.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.DraleRel.R;
import com.DraleRel.circle.data.CircleDetailBean;
import com.DraleRel.navigation.SchemeRouter;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter for circle banners
 *
 */
public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    private List<CircleDetailBean.HotSpot> spots;

    public BannerPagerAdapter(Context context) {
        this.context = context;
        spots = new ArrayList<>();
    }

    /**
     * Null or empty input is ignored, so the banners already shown stay on screen; this method
     * cannot clear the list.
     */
    public void updateSpots(List<CircleDetailBean.HotSpot> incomingSpots) {
        if (incomingSpots == null || incomingSpots.isEmpty()) {
            return;
        }

        spots.clear();
        spots.addAll(incomingSpots);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return spots.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every page, so
        // replaced spot data always shows.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        // The page is inflated without a parent and added by hand, and the view itself is returned
        // as the page key that isViewFromObject matches by identity.
        View bannerView = View.inflate(context, R.layout.circle_banner_item, null);
        viewGroup.addView(bannerView);
        bindBanner(bannerView, i);
        return bannerView;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object object) {
        if (object instanceof View) {
            viewGroup.removeView((View) object);
        }
    }

    private void bindBanner(View bannerView, int pos) {
        SimpleDraweeView iconView = bannerView.findViewById(R.id.icon);
        TextView contentView = bannerView.findViewById(R.id.content);
        View arrowView = bannerView.findViewById(R.id.right_arrow);

        CircleDetailBean.HotSpot spot = spots.get(pos);

        ImageLoader.load(iconView, spot.icon);
        arrowView.setVisibility(TextUtils.isEmpty(spot.scheme) ? View.GONE : View.VISIBLE);
        contentView.setText(spot.title);
        // The listener captures this spot. onSpotClick ignores the view and does nothing when the
        // scheme is empty, matching the hidden arrow.
        bannerView.setOnClickListener(v -> onSpotClick(spot, v));
    }

    private void onSpotClick(CircleDetailBean.HotSpot spot, View view) {
        if (!TextUtils.isEmpty(spot.scheme)) {
            SchemeRouter.openScheme(context, spot.scheme);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}

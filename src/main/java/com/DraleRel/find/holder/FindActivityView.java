/*
 * Vertical header placed above the topic grid, holding a talk view, a banner that starts at zero
 * size, and a bold hot-topic title. init builds all three at construction and starts the banner
 * request. When the banner reports index 0 through the visibility listener, its height animates
 * from 0 up to a fixed ratio of the screen width. setAutoPlay and release forward to bannerItem
 * when it is set, and release also frees the banner.
 */
package com.DraleRel.find.holder;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.banner.view.LemonBannerView;
import com.DraleRel.find.view.FindBannerItemView;
import com.DraleRel.find.view.FindTalkView;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

public class FindActivityView extends LinearLayout implements LemonBannerView.VisibilityListener {

    private FindBannerItemView bannerItem;
    private FindTalkView talkView;
    private LemonBannerView banner;
    /**
     * Kept as a field so the animation can change the same params the banner was added with.
     */
    private LayoutParams bannerParams;
    /**
     * Final banner height in pixels after expansion.
     */
    private int bannerHeight;


    public FindActivityView(Context context) {
        this(context, null);
    }

    public FindActivityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FindActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public void init(){
        setOrientation(LinearLayout.VERTICAL);
        setPadding(DensityUtils.dip2px(getContext(), 5), 0, DensityUtils.dip2px(getContext(), 5), 0);

        talkView = new FindTalkView(getContext());
        this.addView(talkView);

        // Keeps a 340:103 aspect over the screen width minus 20 dp; e.g. 1080 px at 3x density
        // gives (1080 − 60) × 103 / 340 = 309 px. Multiplying before dividing avoids integer
        // truncation of the ratio.
        bannerHeight = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(),20)) * 103 / 340;
        banner = (LemonBannerView) LayoutInflater.from(getContext()).inflate(R.layout.banner_layout,null);
        // Zero width and height keep the banner invisible until onIndexSelected(0) expands it.
        bannerParams = new LayoutParams(0,0);
        // Registers this view to receive onIndexSelected from the banner.
        banner.setVisibilityListener(this);
        banner.setRoundCorner(5.0F);
        addView(banner,bannerParams);
        banner.setStatParams("explore_banner","");
        // The request starts immediately, but the banner stays collapsed until it reports index 0.
        banner.requestBanners("explore","");

        TextView tvHot = new TextView(getContext());
        tvHot.setText(getContext().getString(R.string.hot_topic));
        tvHot.setTextColor(Color.parseColor("#333333"));
        tvHot.setTextSize(16);
        tvHot.setTypeface(Typeface.DEFAULT_BOLD);
        tvHot.setBackgroundResource(R.drawable.hottopic_bg);
        LayoutParams lllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lllp.topMargin = DensityUtils.dip2px(getContext(),15);
        addView(tvHot,lllp);
    }

    @Override
    public void onIndexSelected(int index) {
        // Only index 0 triggers expansion, and each such call restarts the growth from height 0.
        if(index == 0){
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0,bannerHeight);
            valueAnimator.setDuration(250);
            valueAnimator.addUpdateListener(animation -> updateBannerHeight(animation));
            // Width and margin are set before start; the first update call applies them together
            // with the new height through setLayoutParams.
            bannerParams.width = LayoutParams.MATCH_PARENT;
            bannerParams.topMargin = DensityUtils.dip2px(getContext(),12);
            valueAnimator.start();
        }
    }

    private void updateBannerHeight(ValueAnimator animation){
        bannerParams.height = (int)animation.getAnimatedValue();
        // Reassigning the params is what triggers a new layout with the animated height.
        banner.setLayoutParams(bannerParams);
    }

    public void setAutoPlay(boolean autoPlay){
        if(bannerItem != null){
            bannerItem.setAutoScroll(autoPlay);
        }
    }

    public void release(){
        if(bannerItem != null){
            bannerItem.release();
        }
        if(banner != null){
            banner.release();
        }
    }
}

/*
 * Refresh header that scales a Lottie animation with the pull and plays it while loading.
 * createView measures the inflated layout once and stores its height, which onPull divides by.
 * pullDistance adds up across pulls until reset sets it back to zero and restores full scale.
 */
package com.dralerel.live.ui.view.refresh.indicator;

import android.content.Context;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.dralerel.live.R;
import com.dralerel.live.ui.view.refresh.util.RefreshViewHelper;

/**
 * Describe : 刷新头部
 */
public class LottieRefreshHeader extends IndicatorBaseAlt {

    private LottieAnimationView lottieView;

    private int measuredHeight;
    private float pullDistance = 0;

    public LottieRefreshHeader(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        View view = inflater.inflate(R.layout.layout_live_refresh_header, null, false);
        lottieView = view.findViewById(R.id.lottie);
        //测量高度
        RefreshViewHelper.measure(view);
        measuredHeight = view.getMeasuredHeight();
        return view;
    }

    @Override
    public void onPull(int offset) {
        // Damped to 30%: with a height of 200, two pulls of 100 each give 30 + 30 = 60, so the
        // scale is 0.3.
        pullDistance += offset * 0.3f;
        float scale = pullDistance / measuredHeight;
        lottieView.setScaleX(scale);
        lottieView.setScaleY(scale);
    }

    @Override
    public void onRelease(int scrollY) {

    }

    @Override
    public void startLoading() {
        if (!lottieView.isAnimating()) {
            lottieView.playAnimation();
        }
    }

    @Override
    public void reset() {
        lottieView.cancelAnimation();
        lottieView.setScaleX(1f);
        lottieView.setScaleY(1f);
        pullDistance = 0;
    }

}

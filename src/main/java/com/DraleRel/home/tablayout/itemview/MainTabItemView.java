/*
 * Draws a top-level tab by extending the feed tab view with its own layout and an optional Lottie
 * animation that loops. The icon sits on the title's top-right corner and comes from the theme's
 * icon resource, which is loaded only while the tab is selected. The red dot is allowed only when
 * AppPrefsCache reports the app was not installed today. The animation plays while the tab is
 * unselected and is stopped and hidden once it is selected. The theme push on selection is turned
 * off.
 */
package com.DraleRel.home.tablayout.itemview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.DraleRel.R;
import com.DraleRel.config.AppPrefsCache;
import com.airbnb.lottie.LottieAnimationView;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.dralerel.views.tablayout.TabView;

public class MainTabItemView extends FeedTabItemView {
    public MainTabItemView(Context context) {
        super(context);
    }

    public MainTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainTabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static TabView create(Context context, String anim) {
        if (null == context) {
            return null;
        }

        // The root of this layout has to be a MainTabItemView, or the cast fails.
        MainTabItemView tab = (MainTabItemView) inflate(context, R.layout.view_home_top_tab_item, null);
        tab.setAnimationFile(anim);
        return tab;
    }

    public LottieAnimationView animView;

    protected void setAnimationFile(String anim) {
        // When no file is given, animView stays null, and playTabAnimation and stopTabAnimation
        // then do nothing.
        if (TextUtils.isEmpty(anim)) {
            return;
        }
        LottieAnimationView animView = findViewById(R.id.animal_bk);
        if (null == animView) {
            return;
        }
        animView.setAnimation(anim);
        // Once started, the animation loops until stopTabAnimation cancels it.
        animView.setRepeatCount(ValueAnimator.INFINITE);
        this.animView = animView;
    }

    @Override
    protected void addLeftIcon(View img) {
        int endGap = getResources().getDimensionPixelSize(R.dimen.dimen_18dp);
        int topGap = getResources().getDimensionPixelSize(R.dimen.dimen_18dp);
        LayoutParams lparam = new LayoutParams(endGap, topGap);
        lparam.addRule(ALIGN_TOP, titleView.getId());
        lparam.addRule(ALIGN_RIGHT, titleView.getId());
        // The 18dp icon lines up with the title's top-right corner and extends half its width past
        // the title, and unlike the base version the title is not moved.
        lparam.rightMargin = -(endGap / 2);
        addView(img, 0, lparam);
    }

    @Override
    protected void updateIcon(boolean selected) {
        if (null == theme) {
            return;
        }

        // While unselected the icon resource is always 0, so only a selected tab whose theme has a
        // positive IconRes loads an image. In every other case a null URL is passed to
        // ImageLoader.
        int iconRes = selected ? theme.IconRes : 0;
        if (iconRes > 0) {
            ImageLoader.loadResource(iconView, iconRes);
        } else {
            ImageLoader.loadUrl(iconView, null);
        }
    }

    @Override
    protected boolean isRedDotAllowed() {
        return !AppPrefsCache.isInstalledToday();
    }

    @Override
    public void applySelected(boolean selected) {
        // The base selection handling runs first, and then the animation is updated to match the
        // new state.
        super.applySelected(selected);
        if (selected) {
            stopTabAnimation();
        } else {
            playTabAnimation();
        }
    }

    @Override
    protected void notifyTabChanged() {

    }

    public void playTabAnimation() {
        if(null == animView){
            return;
        }
        animView.setVisibility(VISIBLE);
        animView.playAnimation();
    }

    public void stopTabAnimation() {
        if(null == animView){
            return;
        }
        if(animView.isAnimating()){
            animView.cancelAnimation();
        }
        animView.setVisibility(GONE);
    }
}

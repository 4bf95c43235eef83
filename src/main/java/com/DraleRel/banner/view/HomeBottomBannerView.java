/*
 * Lays out banner topics as one horizontal row of equal-width, rounded images spaced 10dp apart,
 * rebuilt on each bindTopics. Clicks route by scheme, and show and click stats go out under
 * "fixed_entrance" with refer. One AnimatableControllerListener serves every image and follows
 * visibility and window attachment.
 */
package com.DraleRel.banner.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.DraleRel.R;
import com.DraleRel.banner.BannerView;
import com.DraleRel.banner.request.BannerTopicItem;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.navigation.SchemeRouter;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.List;

/**
 * 首页底部的banner
 */

public class HomeBottomBannerView extends LinearLayout implements BannerView {
    private AnimatableControllerListener<ImageInfo> imageLoader;
    private String refer;

    public HomeBottomBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBottomBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        imageLoader = new AnimatableControllerListener<>();
    }

    @Override
    public void bindTopics(List<BannerTopicItem> topics) {
        int count = topics.size();
        // Divides the width left after count + 1 gaps of 10dp. At density 3 on 1080px with 2
        // topics, (1080 - 90) / 2 = 495px each.
        final int imageWidth = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dpToPx(getContext(), 10) * (count + 1)) / count;
        // Fixed 107:42 aspect, so 495 * 42 / 107 = 194px high.
        final int imageHeight = imageWidth * 42 / 107;

        // Each call replaces the image views of the previous one.
        removeAllViews();
        for (int i = 0; i < count; i++) {
            final BannerTopicItem item = topics.get(i);
            SimpleDraweeView imageView = new SimpleDraweeView(getContext());
            ImageLoader.setCornerRadii(imageView, 7.0F, 7.0F, 7.0F, 7.0F);
            LayoutParams lp = new LayoutParams(imageWidth, imageHeight);
            // Only images after the first get the 10dp left margin.
            lp.leftMargin = i == 0 ? 0 : DensityUtils.dpToPx(getContext(), 10);
            addView(imageView, lp);
            imageLoader.bindImage(imageView, item.img, imageLoader);
            // item is final per iteration, so each listener opens its own topic.
            imageView.setOnClickListener((v) -> onItemClicked(item, v));
            // A show stat fires for every image on each bind, not when the image scrolls into
            // view.
            StatDispatcher.dispatch("fixed_entrance", new StatEntity("show", item.id, refer));
        }
    }

    private void onItemClicked(BannerTopicItem item, View v) {
        // A null or empty scheme ignores the click and sends no stat.
        if (TextUtils.isEmpty(item.scheme) || TextUtils.isEmpty(item.scheme)) {
            return;
        }

        // An app-prefix scheme goes to SchemeRouter and http/https goes to the web view. Other
        // schemes are only reported.
        if (item.scheme.startsWith(getContext().getString(R.string.action_data_schme_wegoo))) {
            SchemeRouter.openScheme(getContext(), item.scheme);
        } else if (item.scheme.startsWith("http://") || item.scheme.startsWith("https://")) {
            Navigator.openLemonWebView(getContext(), item.scheme, true);
        }
        StatDispatcher.dispatch("fixed_entrance", new StatEntity("click", item.id, refer));
    }

    @Override
    public void setRefer(String refer) {
        this.refer = refer;
    }

    @Override
    public void stop() {
        imageLoader.release();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            imageLoader.startAnimations();
        } else {
            imageLoader.stopAnimations();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Animations restart on attach whatever the view's visibility.
        imageLoader.startAnimations();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        imageLoader.stopAnimations();
    }
}

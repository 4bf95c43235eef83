/*
 * Builds in code a banner row for a feed item's activity: an optional animated icon followed by a
 * scrolling single-line title. bind fills it from a NewsFeedItem or hides it, stores the deep link
 * and stat fields, and reports a show event; a click opens the deep link and reports a click
 * event. Attach and detach resume and pause the icon animation and the title marquee, so rows off
 * the window stop animating.
 */
package com.DraleRel.home.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.FeedActivity;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.navigation.SchemeRouter;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;

public class FeedActLayout extends LinearLayout implements View.OnClickListener {
    private SimpleDraweeView iconView;
    private TextView titleView;
    private Animatable iconAnimatable;
    private FeedIconListener iconListener;

    private String topicId;
    private String deepLink;
    private String statSource;

    public FeedActLayout(Context context) {
        this(context, null);
    }

    public FeedActLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views are created here rather than inflated, so every constructor path ends with a fully
     * built layout.
     */
    public FeedActLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.feed_act_bg);
        setPadding(DensityUtils.dp2px(getContext(), 6),
                DensityUtils.dp2px(getContext(), 3),
                DensityUtils.dp2px(getContext(), 6),
                DensityUtils.dp2px(getContext(), 3));

        // 21 dp square icon, with 8 dp before the title.
        LayoutParams params = new LayoutParams(DensityUtils.dp2px(getContext(), 21),
                DensityUtils.dp2px(getContext(), 21));

        iconView = new SimpleDraweeView(getContext());
        params.rightMargin = DensityUtils.dp2px(getContext(), 8);

        addView(iconView, params);

        titleView = new TextView(getContext());

        titleView.setTextSize(13);
        titleView.setTextColor(Color.parseColor("#ffffffff"));

        titleView.setHorizontallyScrolling(true);
        // A TextView runs its marquee only while selected, so selecting it here starts scrolling
        // without focus.
        titleView.setSelected(true);

        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setSingleLine(true);
        // -1 repeats the marquee indefinitely.
        titleView.setMarqueeRepeatLimit(-1);
        // Caps the title at 140 dp; longer text scrolls instead of widening the banner.
        titleView.setMaxWidth(DensityUtils.dp2px(getContext(), 140));
        addView(titleView);

        setOnClickListener(this);
    }

    /**
     * Needs both a message and a deep link; a null item, a missing activity or either empty string
     * hides the whole banner. A reused row rebinds through here, so each field set overwrites the
     * previous item's.
     */
    public void bind(NewsFeedItem feedItem) {
        if (feedItem != null && feedItem.feedact != null) {
            FeedActivity act = feedItem.feedact;
            if (!TextUtils.isEmpty(act.actmsg) && !TextUtils.isEmpty(act.actdeeplink)) {
                setVisibility(VISIBLE);
                this.topicId = String.valueOf(feedItem.topic_id);
                deepLink = act.actdeeplink;
                statSource = SchemeRouter.getLastPathSegment(getContext(), deepLink);
                titleView.setText(act.actmsg);
                // Without an icon URL the previous item's animation is stopped and the icon
                // hidden, so a reused row shows no stale image.
                if (TextUtils.isEmpty(feedItem.feedact.acticon)) {
                    if (iconAnimatable != null) {
                        iconAnimatable.stop();
                    }
                    iconView.setVisibility(GONE);
                } else {
                    // Created once on first need and shared by all later binds.
                    if (iconListener == null) {
                        iconListener = new FeedIconListener<>();
                    }

                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setOldController(iconView.getController())
                            .setControllerListener(iconListener)
                            .setUri(feedItem.feedact.acticon)
                            .setAutoPlayAnimations(true)
                            .build();

                    iconView.setController(controller);
                    iconView.setVisibility(VISIBLE);
                }
                // Reported on every successful bind, so rebinding the same item reports again.
                reportEvent("feed_banner_show");
            } else {
                setVisibility(GONE);
            }
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (view == this) {
            SchemeRouter.openScheme(getContext(), deepLink);
            reportEvent("feed_banner_click");
        }
    }

    /**
     * Uses the topic and source stored by the latest bind.
     */
    public void reportEvent(String event) {
        StatDispatcher.dispatch(event, new StatEntity(topicId, "", statSource));
    }

    /**
     * Undoes onDetachedFromWindow: restarts the icon animation and swaps END truncation back to
     * the marquee.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (iconAnimatable != null) {
            iconAnimatable.start();
        }
        if (titleView != null) {
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (iconAnimatable != null) {
            iconAnimatable.stop();
        }

        if (titleView != null) {
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * Keeps the loaded animation so attach and detach can control it, and starts it right away.
     */
    private class FeedIconListener<ImageInfo> extends BaseControllerListener<ImageInfo> {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
            if (anim != null) {
                iconAnimatable = anim;
                anim.start();
            }
        }
    }
}

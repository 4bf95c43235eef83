/*
 * Wraps another feed holder to render a live item. Binding, click checks and the base view filling
 * go to the delegate, after which the live card hides the bottom buttons, like, follow, circle and
 * comment areas. It then adds a living badge to the picture root. When the live picture or live
 * video resource carries both a gift icon and gift text, it builds or refreshes a bonus bar along
 * the bottom of the picture. Tapping that bar opens the gift scheme and clears the gift on the
 * item, so the bar stays hidden on later binds. Views are created in code once and found again by
 * id when the view is reused.
 */
package com.DraleRel.home.feed.live;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.cards.FeedItemHolder;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.utils.DensityUtils;

public class LiveFeedHolder extends FeedItemHolder {

    /**
     * Does the actual binding; this holder only lays live-specific views on top.
     */
    private FeedItemHolder delegate;
    private NewsFeedItem feedItem;
    /**
     * The scheme opened when the bonus bar is tapped. The same gift_src value also decides whether
     * the bar has an icon to show.
     */
    private String giftSrc;

    public LiveFeedHolder(View itemView, FeedItemHolder baseHolder) {
        super(itemView);
        this.delegate = baseHolder;
    }

    @Override
    public boolean bindItemData(ListItem item, int position) {
        // Both run so that this holder's own state follows the item, but only the delegate's
        // result is returned.
        super.bindItemData(item, position);
        return delegate.bindItemData(item, position);
    }

    @Override
    public boolean setClickListener(ListItem item) {
        return delegate.setClickListener(item);
    }

    @Override
    public View provideView(View view, ListItem item) {
        // The delegate's return value is not used; this method changes and returns the view it was
        // given.
        delegate.provideView(view,item);
        if(item instanceof NewsFeedItem) {
            feedItem = (NewsFeedItem) item;
        }
        // Hidden on every bind, so none of these controls from the delegate's layout appear on a
        // live card.
        setVisibilityIfPresent(view.findViewById(R.id.bottom_button_left_layout),View.GONE);
        setVisibilityIfPresent(view.findViewById(R.id.like_layout),View.GONE);
        setVisibilityIfPresent(view.findViewById(R.id.follow),View.GONE);
        setVisibilityIfPresent(view.findViewById(R.id.circle_layout),View.GONE);
        setVisibilityIfPresent(view.findViewById(R.id.great_comment_layout),View.GONE);
        findViews(view);
        // Passing false means the gift is shown if the item has one.
        updateBonusLayout(view,false);
        return view;
    }

    // adds the "living" badge to the picture once
    private void findViews(View v) {
        ImageView ivLiving = (ImageView) v.findViewById(R.id.feed_living_icon);
        // A badge found by id was added on an earlier bind of this view, so nothing is added
        // again.
        if(ivLiving == null) {
           RelativeLayout picRoot = (RelativeLayout) v.findViewById(R.id.pic_root);
           if(picRoot != null) {
               ivLiving = new ImageView(v.getContext());
               ivLiving.setId(R.id.feed_living_icon);
               ivLiving.setImageResource(R.drawable.feed_living_icon);

               RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                       ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
               // The badge sits 10dp in from the top and left of the picture.
               lp.topMargin = DensityUtils.dipToPx(v.getContext(),10);
               lp.leftMargin = DensityUtils.dipToPx(v.getContext(),10);
               picRoot.addView(ivLiving,lp);
           }
        }
    }

    // hide == true clears the gift of the item, so the bonus bar is hidden
    private void updateBonusLayout(View v, boolean hide) {
        // Nothing is done until a news item has been bound.
        if(feedItem == null) return;
        String bonusIconStr, bonusTextStr;
        FrameLayout bonusLayout = (FrameLayout) v.findViewById(R.id.feed_living_bonus_layout);
        // live_pic takes precedence over live_vedio when both are set.
        if(feedItem.live_pic != null) {
            if(hide) {
                // Clearing the item's fields, and not just the view, keeps the bar hidden when
                // this item is bound again.
                feedItem.live_pic.gift_src = "";
                feedItem.live_pic.gift_value = "";
                bonusIconStr = "";
                bonusTextStr = "";
            } else {
                bonusIconStr = giftSrc = feedItem.live_pic.gift_src;
                bonusTextStr = feedItem.live_pic.gift_value;
            }
        } else if(feedItem.live_vedio != null) {
            if(hide) {
                feedItem.live_vedio.gift_src = "";
                feedItem.live_vedio.gift_value = "";
                bonusIconStr = "";
                bonusTextStr = "";
            } else {
                bonusIconStr = giftSrc = feedItem.live_vedio.gift_src;
                bonusTextStr = feedItem.live_vedio.gift_value;
            }
        } else {
            bonusIconStr = "";
            bonusTextStr = "";
        }

        // The icon and the text must both be non-empty; for example, a gift_src with an empty
        // gift_value hides the bar.
        if(TextUtils.isEmpty(bonusIconStr) || TextUtils.isEmpty(bonusTextStr)) {
            setVisibilityIfPresent(bonusLayout, View.GONE);
            return;
        }

        RelativeLayout picRoot = (RelativeLayout) v.findViewById(R.id.pic_root);
        if(picRoot == null) return;

        // Built only on the first bind that has a gift; later binds find it by id, refresh its text
        // and toggle visibility.
        if(bonusLayout == null) {
            bonusLayout = new FrameLayout(v.getContext());
            bonusLayout.setId(R.id.feed_living_bonus_layout);
            bonusLayout.setPadding(DensityUtils.dipToPx(v.getContext(),10),0,
                    DensityUtils.dipToPx(v.getContext(),10),
                    DensityUtils.dipToPx(v.getContext(),10));
            // The bar spans the full width, is 74dp tall and is pinned to the bottom of the
            // picture. Its 53dp white background sits at the bottom, leaving the top 21dp for the
            // icon, which is placed at the top left.
            RelativeLayout.LayoutParams bonusLp =  new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dipToPx(v.getContext(),74));
            bonusLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            View bkgrd = new View(v.getContext());
            bkgrd.setBackgroundResource(R.drawable.radius_7_bg_white);
            FrameLayout.LayoutParams bgLp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dipToPx(v.getContext(),53));
            bgLp.leftMargin = DensityUtils.dipToPx(v.getContext(),10);
            bgLp.gravity = Gravity.BOTTOM;
            bonusLayout.addView(bkgrd,bgLp);

            ImageView giftIcon = new ImageView(v.getContext());
            giftIcon.setId(R.id.feed_living_bonus_icon);
            giftIcon.setImageResource(R.drawable.feed_living_bonus);
            FrameLayout.LayoutParams icLp =  new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            icLp.gravity = Gravity.START;
            bonusLayout.addView(giftIcon, icLp);

            TextView giftText = new TextView(v.getContext());
            giftText.setText(bonusTextStr);
            giftText.setTextSize(14);
            giftText.setTextColor(Color.parseColor("#3A92FF"));
            giftText.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams txtLp =  new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dipToPx(v.getContext(),53));
            txtLp.rightMargin = DensityUtils.dipToPx(v.getContext(),20);
            txtLp.leftMargin = DensityUtils.dipToPx(v.getContext(),84);
            txtLp.gravity = Gravity.BOTTOM;
            bonusLayout.addView(giftText, txtLp);

            picRoot.addView(bonusLayout, bonusLp);
            // Taps come back to onClick below, which matches on the bar's id.
            bonusLayout.setOnClickListener(this);
        }
        ((TextView) bonusLayout.getChildAt(2)).setText(bonusTextStr);
        setVisibilityIfPresent(bonusLayout, View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.feed_living_bonus_layout) {
            SchemeRouter.openScheme(v.getContext(),giftSrc);
            // Hides the bar through itemView, the root this holder was built with.
            updateBonusLayout(itemView,true);
        } else {
            // Any other id goes to the inherited click handling.
            super.onClick(v);
        }
    }
}

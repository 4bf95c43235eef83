/*
 * Builds the bottom hint shown in a live room and puts it into roomLayout, replacing any earlier
 * hint. Both branches inflate the same layout and fill the avatar and name in the same way. They
 * differ in the prompt text, its colour, whether the gift row shows, and the button action. Each
 * button action goes to viewModel only after the login check, and then hides the inflated hint
 * view.
 */
package com.dralerel.live.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.GiftItemBean;
import com.dralerel.live.room.LiveController;
import com.dralerel.live.viewmodel.LiveRoomViewModel;

/**
 * Fills roomLayout with a bottom hint. A count of 1 gives a follow prompt, any other count gives a
 * gift prompt.
 */
public class GuideHintHelper
{

    /**
     * covRoomId goes with every action: the follow request, the gift and the recharge navigation.
     * roomLayout must be non-null whenever context is non-null, because every later path touches
     * it.
     */
    public void showGuideHint(final Context context, final String anchorId, final String url, final String name, final String covRoomId, final long coin,
            RelativeLayout roomLayout, int count, LiveRoomViewModel viewModel, Fragment fragment)
    {
        // With no context, roomLayout is not touched, so it keeps whatever visibility and children
        // it had.
        if (null == context)
        {
            return;
        }

        // Hides when anchorId is empty or the activity is destroyed.
        if (TextUtils.isEmpty(anchorId) || AndroidUtilsCompat.isActivityDestroyed(context))
        {
            roomLayout.setVisibility(View.GONE);
            return;
        }

        // Only exactly 1 selects the follow prompt. A count of 0, 2 or -1 all take the gift
        // branch.
        if (1 == count) 
        {
            // Each branch clears old hints before adding its own.
            roomLayout.removeAllViews();
            // Inflated with a null parent, so the root's layout params are ignored and addView
            // applies defaults.
            final View view = LayoutInflater.from(context).inflate(R.layout.live_guide_hint_bottom, null);
            final SimpleDraweeView draweeView = view.findViewById(R.id.live_avatar);
            final TextView nameView = view.findViewById(R.id.live_name);
            final TextView subView = view.findViewById(R.id.live_hint_ok);
            final TextView hintNameView = view.findViewById(R.id.live_content);
            // Grey text marks the follow prompt. The gift branch uses blue for the same view.
            hintNameView.setTextColor(Color.parseColor("#999999"));
            hintNameView.setText(context.getString(R.string.guide_follow_hint));
            // Gift row hidden here and made visible in the gift branch, so the one layout serves
            // both prompts.
            view.findViewById(R.id.live_gift_hint_lv).setVisibility(View.GONE);
            subView.setText(context.getString(R.string.follow_botton_follow));
            subView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The action runs only after the login check passes. It then hides this hint
                    // view, not roomLayout.
                    if (LiveController.getInstance().getUiCallback().checkPermission(context, "live", AppContext.getContext().getString(R.string.login_live_follow)))
                    {
                        viewModel.requestFollow(anchorId, covRoomId, 0);
                        view.setVisibility(View.GONE);
                    }
                }
            });
            // An empty url keeps the layout's own avatar image, and an empty name keeps its own
            // name text.
            if (!TextUtils.isEmpty(url))
            {
                ImageLoader.load(draweeView, url);
            }
            if (!TextUtils.isEmpty(name))
            {
                nameView.setText(name);
            }
            roomLayout.addView(view);
        } else
        {
            roomLayout.removeAllViews();
            final View view = LayoutInflater.from(context).inflate(R.layout.live_guide_hint_bottom, null);
            final SimpleDraweeView draweeView = view.findViewById(R.id.live_avatar);
            final TextView nameView = view.findViewById(R.id.live_name);
            final TextView subView = view.findViewById(R.id.live_hint_ok);
            final TextView hintNameView = view.findViewById(R.id.live_content);
            // Blue prompt text distinguishes the gift hint from the grey follow hint.
            hintNameView.setTextColor(Color.parseColor("#0091FF"));
            hintNameView.setText(context.getString(R.string.guide_send_gift));
            view.findViewById(R.id.live_gift_hint_lv).setVisibility(View.VISIBLE);
            subView.setText(context.getString(R.string.presented));
            subView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (LiveController.getInstance().getUiCallback().checkPermission(context, "live", AppContext.getContext().getString(R.string.login_live_gift)))
                    {
                        // Needs at least 6 coins to send the 6-coin gift. Fewer opens recharge
                        // instead.
                        if (coin >= 6) {
                            // A new gift bean is built on each tap: one gift of 6 coins. gift_coin
                            // must match the 6-coin check above, or the balance check and the
                            // price would disagree.
                            GiftItemBean liveGiftBean = new GiftItemBean();
                            liveGiftBean.gift_anim = "http://static.example/live/gift/flower.json";
                            liveGiftBean.gift_name = "Flor";
                            liveGiftBean.gift_img = "http://static.example/live/gift/gift_flower.png";
                            liveGiftBean.gift_coin = 6;
                            liveGiftBean.gift_id = 1000;
                            liveGiftBean.giftNumber = 1;
                            viewModel.sendGift(anchorId, liveGiftBean, covRoomId, "live");
                        } else {
                            LiveController.getInstance().getUiCallback().navigateTo(fragment, 125, covRoomId);
                        }
                        // Runs after either outcome, so the hint also goes away when the user is
                        // sent to recharge. A failed login check leaves it on screen.
                        view.setVisibility(View.GONE);
                    }
                }
            });
            if (!TextUtils.isEmpty(url))
            {
                ImageLoader.load(draweeView, url);
            }
            if (!TextUtils.isEmpty(name))
            {
                nameView.setText(name);
            }
            roomLayout.addView(view);
        }
        // Becomes visible once a hint is present.
        if (roomLayout.getChildCount() > 0)
        {
            // Both branches add exactly one view, so reaching here always makes roomLayout
            // visible. This undoes a GONE set by an earlier call.
            roomLayout.setVisibility(View.VISIBLE);
        }
    }

}

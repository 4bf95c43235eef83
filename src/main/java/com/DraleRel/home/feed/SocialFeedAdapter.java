/*
 * Builds the view holders for a social feed list and wires each one to a SocialFeedBinder that
 * restyles the shared feed item layout and binds author, distance and online-time data.
 * onCreateViewHolder picks a holder class from the item's view type and falls back to the parent
 * adapter for other types. Every FeedItemViewHolder it returns gets its own binder, which keeps
 * the last bound item so that later clicks on chat, avatar or name act on that item. The binder's
 * mode comes from feedType and decides whether the layout is rearranged into a compact form or
 * switched from the Lottie icon to the SVGA view.
 */
package com.DraleRel.home.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.DraleRel.R;
import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.feeditem.FeedAuthor;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.feeditem.SocialFeedItem;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.home.feed.picture.CardPicFeedViewHolder;
import com.DraleRel.home.feed.picture.MultiPicFeedViewHolder;
import com.DraleRel.home.feed.picture.SinglePicFeedViewHolder;
import com.DraleRel.home.feed.picture.animation.ItemAnimator;
import com.DraleRel.home.feed.picture.animation.LottieItemAnimator;
import com.DraleRel.home.feed.picture.animation.SvgaItemAnimator;
import com.DraleRel.home.view.FeedLikeTextView;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.LemonFollowButton;
import com.airbnb.lottie.LottieAnimationView;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.UI.recyclerview.callback.ItemViewCallback;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.dralerel.ui.view.DrawableTextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.opensource.svgaplayer.SVGAImageView;

public class SocialFeedAdapter extends BaseHomeFeedAdapter {

    /**
     * Drives both the animator choice and the binder mode: -1 after the three-argument
     * constructor, and the long default of 0 after the empty one.
     */
    private long feedType;
    /**
     * Passed to each holder as its report page and to follow buttons as their report label.
     */
    private String reportLabel = "tanxun";

    public SocialFeedAdapter() {

    }

    public SocialFeedAdapter(Context mContext, FeedPlayerCallback playerCallback, BaseItemViewHolder.ItemActions callback) {
        super(playerCallback, callback);
        feedType = -1;
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HomeItemType itemType = HomeItemType.fromInt(viewType);

        BaseItemViewHolder viewHolder = null;
        ItemAnimator itemAnimator;
        // Only a feedType of 1 gets the SVGA animator; -1, 0 and any other value get the Lottie
        // one.
        if (feedType == 1) {
            itemAnimator = new SvgaItemAnimator();
        } else {
            itemAnimator = new LottieItemAnimator();
        }
        // Picture counts 1 to 9 all share one multi-picture holder, video uses the card holder
        // with the inherited listeners, and GIF uses the single-picture holder; other types leave
        // viewHolder null.
        switch (itemType) {
            case TYPE_PICS1:
            case TYPE_PICS2:
            case TYPE_PICS3:
            case TYPE_PICS4:
            case TYPE_PICS5:
            case TYPE_PICS6:
            case TYPE_PICS7:
            case TYPE_PICS8:
            case TYPE_PICS9:
                View ItemView = createItemView(parent.getContext(), parent, viewType);
                viewHolder = new MultiPicFeedViewHolder(ItemView, itemAnimator);
                break;
            case TYPE_VIDEO:
                View videoItemView = createItemView(parent.getContext(), parent, viewType);
                viewHolder = new CardPicFeedViewHolder(videoItemView, eventListener, itemListener, itemAnimator);
                break;
            case TYPE_GIF:
                View gifitemView = createItemView(parent.getContext(), parent, viewType);
                viewHolder = new SinglePicFeedViewHolder(gifitemView, itemAnimator);
                break;
            default:
        }

        // Types not handled above, such as text-only items, are built by the base adapter, so the
        // binder below is attached to them too if they are FeedItemViewHolders.
        if (null == viewHolder) {
            viewHolder = super.onCreateViewHolder(parent, viewType);
        }
        if (viewHolder != null && viewHolder instanceof FeedItemViewHolder) {
            FeedItemViewHolder feedItemViewHolder = (FeedItemViewHolder) viewHolder;
            // A new binder is made per holder because the binder stores the bound item in a field;
            // sharing one binder across rows would make clicks act on whichever row was bound
            // last.
            feedItemViewHolder.setClickListener(new SocialFeedBinder(feedType));
            feedItemViewHolder.setReportPage(reportLabel);
        }

        return viewHolder;
    }

    @Override
    protected int getFeedLayoutRes() {
        return R.layout.laout_social_feed_item;
    }

    /**
     * Acts as the holder's view callback and as the click listener for chat, avatar and name,
     * using the item cached by the most recent provideView call.
     */
    public class SocialFeedBinder implements View.OnClickListener, ItemViewCallback {
        private long mode; // -1表示紧凑模式；1表示svg动画
        private SocialFeedItem feedItem;

        public SocialFeedBinder(long mode) {
            this.mode = mode;
        }

        @Override
        public void onItemAttached(View view) {

        }

        @Override
        public View provideView(View view, ListItem item) {
            // When item is not a SocialFeedItem, feedItem is cleared.
            feedItem = item instanceof SocialFeedItem ? (SocialFeedItem) item : null;

            // Modes other than -1 and 1, such as 0, leave the layout exactly as inflated.
            if (mode == -1) {
                applyCompactLayout(view);
            } else if (mode == 1) {
                resetAnimationViews((ViewGroup) view);
            }

            // Like and comment text share the grey colour so both counters look the same in every
            // mode.
            int defaultColor = view.getContext().getResources().getColor(R.color.color_999);
            FeedLikeTextView fltv = (FeedLikeTextView) view.findViewById(R.id.zan);
            if (fltv != null) {
                fltv.setIconRes(R.drawable.icon_social_zan, R.drawable.ic_hand_red);
                fltv.setTextColor(defaultColor);
                fltv.refreshView();
            }

            DrawableTextView commentTv = (DrawableTextView) view.findViewById(R.id.comment);
            if (commentTv != null) {
                commentTv.setCompoundDrawablesWithIntrinsicBounds(
                        view.getContext().getResources().getDrawable(R.drawable.icon_mood_comment),
                        null,
                        null,
                        null);
                commentTv.setTextColor(defaultColor);
            }

            // The chat button's listener is set on every bind, whether or not an author is
            // present; sayHi then returns early when the cached item is null.
            View btnChat = view.findViewById(R.id.btn_chat);
            if (btnChat != null) {
                btnChat.setOnClickListener(this);
            }

            // Runs after feedItem is cached so that the avatar and name listeners installed here
            // read the same item on click.
            bindAuthor(view, feedItem);
            TextView authorDistance = view.findViewById(R.id.author_distance);
            if (authorDistance != null) {
                setTextOrHide(authorDistance, feedItem != null ? feedItem.distance : null);
            }

            TextView onlineTime = view.findViewById(R.id.txt_online);
            if (onlineTime != null) {
                setTextOrHide(onlineTime, feedItem != null ? feedItem.onlinetime : null);
            }

            return view;
        }

        /**
         * Null and empty text both give GONE, so the row collapses instead of leaving a blank gap;
         * for example, a distance of "" hides the distance view.
         */
        private void setTextOrHide(TextView textView, String text) {
            boolean visible = !TextUtils.isEmpty(text);
            textView.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible)
                textView.setText(text);
        }

        private void bindAuthor(View itemView, NewsFeedItem feedItem) {
            // Without author data the avatar, name and follow views are not touched or given
            // listeners on this bind.
            if (feedItem == null || feedItem.author_info == null) {
                return;
            }

            FeedAuthor authorInfo = feedItem.author_info;
            SimpleDraweeView avatarView = itemView.findViewById(R.id.avatar);
            if (avatarView != null) {
                avatarView.setOnClickListener(this);
                ImageLoader.load(avatarView, authorInfo.avatar);
            }

            TextView nameView = itemView.findViewById(R.id.name);
            if (nameView != null) {
                nameView.setOnClickListener(this);
                nameView.setText(authorInfo.name);
            }

            LemonFollowButton followButton = itemView.findViewById(R.id.follow);
            if (followButton != null) {
                bindFollowButton(followButton, feedItem);
            }
        }

        private void bindFollowButton(LemonFollowButton followButton, NewsFeedItem feedItem) {
            if (null != followButton) {
                // Already-followed authors get INVISIBLE rather than GONE, so the button keeps its
                // space and nearby views do not shift.
                if (feedItem.author_info.is_follow == 1) {
                    followButton.setVisibility(View.INVISIBLE);
                    return;
                }

                followButton.setLoginReportFrom("feed_follow");
                String certUid = feedItem.author_info.id;
                // The lambda captures this row's item and button, so a later follow result updates
                // the item that was bound when the request was set up.
                followButton.requestFollow(feedItem.author_info.is_follow, feedItem.author_info.id,
                        (targetUser, isFollowed) -> onFollowChanged(feedItem, followButton, targetUser, isFollowed));
                followButton.setReportLable(reportLabel);
                int viewVla = View.VISIBLE;
                // Hides the button on the user's own posts: a logged-in id of "abc" matches an
                // author id of "ABC" because the compare ignores case, giving GONE.
                if (User.getInstance().isLogin()) {
                    String uid = User.getInstance().getId();
                    if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(certUid) && uid.equalsIgnoreCase(certUid))
                        viewVla = View.GONE;
                }
                followButton.setVisibility(viewVla);
            }
        }

        private void onFollowChanged(NewsFeedItem feedItem, LemonFollowButton followButton, int targetUserFlag, boolean isFollowed) {
            // Writes the new state back to the item so that a rebind of the same item goes through
            // the is_follow check above instead of showing the button again.
            feedItem.author_info.is_follow = isFollowed ? 1 : 0;
            feedItem.SetClicked(true);
            followButton.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (v == null)
                return;

            int id = v.getId();
            // Name and avatar clicks are ignored while no item is cached; chat clicks go to sayHi,
            // which does its own null check.
            if (id == R.id.btn_chat) {
                sayHi(v.getContext(), feedItem);
            } else if ((id == R.id.name || id == R.id.avatar) && feedItem != null) {
                AuthorInfo info = AuthorInfo.fromFeedUserInfo(feedItem.author_info);
                Navigator.openAuthorInfo(v.getContext(), info, "feed_avatar_name");
            }
        }

        public void sayHi(Context context, NewsFeedItem feedItem) {
            if (context == null || feedItem == null)
                return;

            String userName = "";
            String userId = "";
            // Missing author name or id fall back to empty strings so that neither the stat event
            // nor the chat call gets a null.
            if (feedItem != null && feedItem.author_info != null) {
                userName = feedItem.author_info.name != null ? feedItem.author_info.name : userName;
                userId = feedItem.author_info.id != null ? feedItem.author_info.id : userId;
            }

            String userType = User.getInstance().isLogin() ? "user" : "guest";
            // The click is reported before the login check, so guests who then decline to log in
            // are still counted, with the type "guest".
            StatDispatcher.dispatch("tanxun_feed_sayhi", new StatEntity("click", userId, feedItem.feed_id, userType));

            // When checkLogin reports false the chat is not opened.
            if (!LoginHelper.getInstance().checkLogin(context, new LoginFrom("tanxun_chat")))
                return;

            Navigator.openChatSession(context, 1, userName, userId, "tanxun_feed_item", "");
        }

        /**
         * Rebuilds the constraints of the chat, comment and like views in code so the one shared
         * layout can show a compact arrangement.
         */
        private void applyCompactLayout(View view) {
            View chatView = view.findViewById(R.id.btn_chat);
            if (chatView != null) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) chatView.getLayoutParams();
                layoutParams.leftToLeft = R.id.name;
                // -1 is ConstraintLayout's unset value, so this removes the right-edge constraint
                // and the button is held only by its left edge to the name.
                layoutParams.rightToRight = -1;
                chatView.setLayoutParams(layoutParams);
            }

            DrawableTextView comment = view.findViewById(R.id.comment);
            if (comment != null) {
                int height = view.getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
                // New params replace everything the XML set for the comment view, so every
                // constraint it needs is set again here: right edge to the parent (id 0), below
                // static_line, 20dp tall.
                ConstraintLayout.LayoutParams commentParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, height);
                commentParams.rightToRight = 0;
                commentParams.topToBottom = R.id.static_line;
                commentParams.rightMargin = view.getResources().getDimensionPixelOffset(R.dimen.dimen_10dp);
                commentParams.topMargin = view.getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
                comment.setLayoutParams(commentParams);
            }

            FeedLikeTextView zan = view.findViewById(R.id.zan);
            if (zan != null) {
                int height = view.getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
                ConstraintLayout.LayoutParams likeParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, height);
                // Pins the like view to the left of the comment and matches its top and bottom,
                // with a 17dp gap between them.
                likeParams.topToTop = R.id.comment;
                likeParams.rightToLeft = R.id.comment;
                likeParams.bottomToBottom = R.id.comment;
                likeParams.rightMargin = view.getResources().getDimensionPixelSize(R.dimen.dimen_17dp);
                zan.setLayoutParams(likeParams);
            }
        }

        // Drops the Lottie icon and shows the SVGA view instead
        private void resetAnimationViews(ViewGroup itemView) {
            LottieAnimationView lottieView = itemView.findViewById(R.id.btn_icon);
            if (lottieView != null) {
                ViewParent lottieParent = lottieView.getParent();
                // Removing the Lottie view from its parent means later lookups of btn_icon in this
                // row find nothing, so this only changes the row the first time it runs.
                if (lottieParent instanceof ViewGroup) {
                    ((ViewGroup) lottieParent).removeView(lottieView);
                }
            }
            SVGAImageView svgaImageView = itemView.findViewById(R.id.svga_view);
            if (svgaImageView != null) {
                svgaImageView.setVisibility(View.VISIBLE);
            }
        }


    }
}

/*
 * Maps home feed list items to view types, then inflates the layout and builds the view holder for
 * each type. getItemViewType picks a HomeItemType by the item's class, and the type's index is
 * what the list hands back to onCreateViewHolder. onCreateViewHolder calls createItemView for the
 * view and then picks a holder for the same type. The two switches must stay in step, since a
 * holder expects the layout chosen for its type. Subclasses change behaviour through the protected
 * hooks for layouts and the chat holder, or by overriding these two methods.
 */
package com.DraleRel.home.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.BaseFeedDelegate;
import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.guide.data.InterestAuthorData;
import com.DraleRel.home.bean.HomeFeedBackItem;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.chat.HomeChatFeed;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.hashtag.HashtagRemoteData;
import com.DraleRel.home.bean.topics.TopicRecRemotedata;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.home.cards.AdItemHolder;
import com.DraleRel.home.cards.AdPicsHolder;
import com.DraleRel.home.cards.AuthorHolder;
import com.DraleRel.home.cards.BannerHolder;
import com.DraleRel.home.cards.ChatFeedHolder;
import com.DraleRel.home.cards.FeedHolder;
import com.DraleRel.home.cards.FeedImageHolder;
import com.DraleRel.home.cards.FeedbackHolder;
import com.DraleRel.home.cards.GifItemHolder;
import com.DraleRel.home.cards.HashtagHolder;
import com.DraleRel.home.cards.IncomeHolder;
import com.DraleRel.home.cards.MusicHolder;
import com.DraleRel.home.cards.PicsHolder;
import com.DraleRel.home.cards.TextFeedHolder;
import com.DraleRel.home.cards.TopicRecHolder;
import com.DraleRel.home.cards.VideoFeedHolder;
import com.DraleRel.home.feed.live.LiveFeedHolder;
import com.DraleRel.home.feed.live.LivePicFeedHolder;
import com.DraleRel.home.feed.live.LiveVideoFeedHolder;
import com.DraleRel.home.feed.textpic.LargeImageTextPicViewHolder;
import com.DraleRel.home.feed.textpic.SmallImageTextPicViewHolder;
import com.DraleRel.home.feed.textpic.ThreeImageTextPicViewHolder;
import com.DraleRel.income.AdManager;
import com.DraleRel.income.bean.FbIncomeData;
import com.DraleRel.income.bean.GpInComeData;
import com.DraleRel.income.bean.IncomeLoaderWrapper;
import com.DraleRel.navigation.AppHelper;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class BaseHomeFeedAdapter extends BaseFeedDelegate {

    /**
     * Player callback passed to the video and live-video holders; it stays null unless the app
     * supports feed playback.
     */
    protected FeedPlayerCallback itemListener;
    /**
     * Size passed to the error view and to MusicHolder; it defaults to -1 wide by 100 high until
     * setImageSize changes it.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Item action listener shared by every holder that takes one; it stays null when the
     * single-argument or no-argument constructor is used.
     */
    protected BaseItemViewHolder.ItemActions eventListener;

    /**
     * Calls super(true) on BaseFeedDelegate and sets the default error and music image size.
     */
    public BaseHomeFeedAdapter(FeedPlayerCallback itemListener) {
        super(true);
        // When feed playback is off the callback is dropped, so video holders get null, and
        // FollowFeedAdapter's pausePlayer and isPlaying do nothing or return false.
        if (AppHelper.isSupportFeedPlay()){
            this.itemListener = itemListener;
        }
        imageWidth = -1;
        imageHeight = 100;
    }

    public BaseHomeFeedAdapter(FeedPlayerCallback itemListener, BaseItemViewHolder.ItemActions callback) {
        this(itemListener);
        this.eventListener = callback;
    }

    /**
     * Builds an adapter with no player callback and no item action listener.
     */
    public BaseHomeFeedAdapter() {
        this(null);
    }

    /**
     * Call this before any holders are created, because the size is only read when the error view
     * or a MusicHolder is built.
     */
    public void setImageSize(int imageWidth, int imageHeight){
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    public int getItemViewType(ListItem item) {

        if (item == null) {
            return HomeItemType.TYPE_UNKONOWN.getIndex();
        }

        // Checks run in order and the first match wins, so an item matching more than one class
        // gets the earlier type; any non-null item that matches none maps to TYPE_UNKONOWN, like
        // null does.
        HomeItemType type = HomeItemType.TYPE_UNKONOWN;
        if (item instanceof NewsFeedItem) {
            // News items carry their own type, so every video, picture, text, live and text-pic
            // variant comes through this branch.
            type = ((NewsFeedItem) item).getItemType();
        } else if (item instanceof TopicRecRemotedata) {
            type = HomeItemType.TYPE_TOPIC_REC;
        } else if (item instanceof HomeChatFeed) {
            type = HomeItemType.TYPE_CHAT;
        } else if (item instanceof GpInComeData) {
            type = HomeItemType.TYPE_GP_NATIVEAD;
        } else if (item instanceof FbIncomeData) {
            type = HomeItemType.TYPE_FB_NATIVEAD;
        } else if (item instanceof IncomeLoaderWrapper) {
            type = HomeItemType.TYPE_AD_PLACE_HOLDER;
        } else if (item instanceof HashtagRemoteData) {
            type = HomeItemType.TYPE_HASHTAG_REC;
        } else if (item instanceof InterestAuthorData.InterestAuthorBean) {
            type = HomeItemType.TYPE_AUTHOR;
        } else if (item instanceof HomeFeedBackItem) {
            type = HomeItemType.TYPE_FEEDBACK;
        }

        return type.getIndex();
    }

    public View createItemView(Context context, ViewGroup parent, int type) {

        HomeItemType itemType = HomeItemType.fromInt(type);
        // Unknown types get the delegate's error view, sized by imageWidth and imageHeight,
        // instead of a real layout.
        if (itemType == HomeItemType.TYPE_UNKONOWN) {
            return inflateErrorView(parent, imageWidth, imageHeight);
        }

        int layout = 0;
        switch (itemType) {
            case TYPE_VIDEO:
            case TYPE_PICS1:
            case TYPE_PICS2:
            case TYPE_PICS3:
            case TYPE_PICS4:
            case TYPE_PICS5:
            case TYPE_PICS6:
            case TYPE_PICS7:
            case TYPE_PICS8:
            case TYPE_PICS9:
            case TYPE_GIF:
            case TYPE_AD_PICS:
            case TYPE_TEXT:
            case TYPE_AUDIO:
            case TYPE_LIVE_PICS:
            case TYPE_LIVE_VIDEO:
                // All standard media and text types share one layout, which subclasses can replace
                // through getFeedLayoutRes.
                layout = getFeedLayoutRes();
                break;
            case TYPE_TP_BIG:
                layout = R.layout.layout_textpics_bigmodel;
                break;
            case TYPE_TP_RIGHT:
                layout = R.layout.layout_textpics_smallmodel;
                break;
            case TYPE_TP_THREE:
                layout = R.layout.layout_textpics_threemodel;
                break;
            case TYPE_CHAT:
                layout = getChatLayoutRes();
                break;
            case TYPE_MUSIC:
                layout = R.layout.music_feed_item;
                break;
            case TYPE_BANNER:
                layout = R.layout.banner_feed_item;
                break;
            case TYPE_GP_NATIVEAD:
                // the native ad layout variant follows the value configured for the feed placement
                switch (AdManager.getInstance().getPriority("feed")) {
                    // Values 1, 3, 5, 7, 9 and 10 select the first native ad layout, and 2, 4, 6,
                    // 8, 11 and 12 select the second.
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 9:
                    case 10:
                        layout = R.layout.layout_feed_gp_nativead;
                        break;
                    case 2:
                    case 4:
                    case 6:
                    case 8:
                    case 11:
                    case 12:
                        layout = R.layout.layout_feed_gp_nativead2;
                        break;
                }
                break;
            case TYPE_FB_NATIVEAD:
                layout = R.layout.layout_feed_fb_nativead;
                break;
            case TYPE_AD_PLACE_HOLDER:
                layout = R.layout.layout_feed_ad_placeholder;
                break;
            case TYPE_TOPIC_REC:
                layout = R.layout.layout_home_topic_rec;
                break;
            case TYPE_HASHTAG_REC:
                layout = R.layout.layout_home_hashtag_rec;
                break;
            case TYPE_AUTHOR:
                layout = R.layout.layout_home_author;
                break;
            case TYPE_FEEDBACK:
                layout = R.layout.layout_feed_feedback;
                break;
        }

        // Inflation uses the parent's context, not the context argument, and passes attachToRoot
        // false so the RecyclerView can attach the view itself.
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated first so every holder below is built around the layout that
        // createItemView picked for this type.
        View view = createItemView(parent.getContext(), parent, viewType);
        HomeItemType itemType = HomeItemType.fromInt(viewType);
        // Stays null for any type with no case below, which is why subclasses check the result
        // before using it.
        BaseItemViewHolder viewHolder = null;
        switch (itemType) {
            case TYPE_VIDEO:
                viewHolder = new VideoFeedHolder(view, eventListener, itemListener);
                break;
            case TYPE_PICS1:
                viewHolder = new FeedImageHolder(view);
                break;
            case TYPE_PICS2:
            case TYPE_PICS3:
            case TYPE_PICS4:
            case TYPE_PICS5:
            case TYPE_PICS6:
            case TYPE_PICS7:
            case TYPE_PICS8:
            case TYPE_PICS9:
                viewHolder = new PicsHolder(view);
                break;
            case TYPE_GIF:
                viewHolder = new GifItemHolder(view);
                break;
            case TYPE_AD_PICS:
                viewHolder = new AdPicsHolder(view);
                break;
            case TYPE_TEXT:
            case TYPE_AUDIO:
                viewHolder = new TextFeedHolder(view);
                break;
            case TYPE_LIVE_PICS:
                // Live items wrap a picture or video sub-holder built on the same view, and only
                // the video variant gets the player callback and action listener.
                viewHolder = new LiveFeedHolder(view, new LivePicFeedHolder(view));
                break;
            case TYPE_LIVE_VIDEO:
                viewHolder = new LiveFeedHolder(view, new LiveVideoFeedHolder(view, eventListener, itemListener));
                break;
            case TYPE_TP_BIG:
                viewHolder = new LargeImageTextPicViewHolder(view);
                break;
            case TYPE_TP_RIGHT:
                viewHolder = new SmallImageTextPicViewHolder(view);
                break;
            case TYPE_TP_THREE:
                viewHolder = new ThreeImageTextPicViewHolder(view);
                break;
            case TYPE_CHAT:
                viewHolder = createChatViewHolder(view);
                break;
            case TYPE_MUSIC:
                viewHolder = new MusicHolder(view, imageWidth, imageHeight);
                break;
            case TYPE_BANNER:
                viewHolder = new BannerHolder(view);
                break;
            case TYPE_GP_NATIVEAD:
                viewHolder = new AdItemHolder(view, eventListener);
                break;
            case TYPE_FB_NATIVEAD:
                viewHolder = new FeedHolder(view, eventListener);
                break;
            case TYPE_AD_PLACE_HOLDER:
                viewHolder = new IncomeHolder(view, eventListener);
                break;
            case TYPE_TOPIC_REC:
                viewHolder = new TopicRecHolder(view, eventListener);
                break;
            case TYPE_HASHTAG_REC:
                viewHolder = new HashtagHolder(view, eventListener);
                break;
            case TYPE_AUTHOR:
                viewHolder = new AuthorHolder(view);
                break;
            case TYPE_FEEDBACK:
                viewHolder = new FeedbackHolder(view);
                break;
            case TYPE_UNKONOWN:
                // Unknown types pair the error view with a plain FeedItemViewHolder.
                viewHolder = new FeedItemViewHolder(view);
                break;
        }
        return viewHolder;
    }

    /**
     * Hook for the chat holder, which FollowFeedAdapter overrides to use its own holder class.
     */
    protected BaseItemViewHolder createChatViewHolder(View view) {
        return new ChatFeedHolder(view, eventListener);
    }

    /**
     * Hook for the shared media and text layout used by the grouped types in createItemView.
     */
    protected int getFeedLayoutRes() {
        return R.layout.feed_item_home;
    }

    /**
     * Hook for the chat layout, which FollowFeedAdapter overrides.
     */
    protected int getChatLayoutRes() {
        return R.layout.layout_home_feed_chat;
    }
}

/*
 * Turns detail-page feed entries and native ad entries into view types, layouts and holders. View
 * types are HomeItemType indexes. getItemViewType produces them from the item's class or from the
 * item's own type, and both createItemView and onCreateViewHolder turn the integer back into a
 * HomeItemType with fromInt before switching on it. The Google native ad layout is picked at
 * inflation time from the ad manager's priority for the detail placement, so it can differ between
 * holders. The click, player and ad listeners stored on the adapter are passed into each holder
 * when it is created.
 */
package com.DraleRel.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.BaseFeedDelegate;
import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.detail.cell.EmptyImageFeedViewHolder;
import com.DraleRel.detail.cell.GifFeedViewHolder;
import com.DraleRel.detail.cell.HomeDetailCellHolder;
import com.DraleRel.detail.cell.HomeDetailViewHolder;
import com.DraleRel.detail.cell.ImageFeedViewHolder;
import com.DraleRel.detail.cell.PlayerFeedViewHolder;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.income.AdManager;
import com.DraleRel.income.bean.FbIncomeData;
import com.DraleRel.income.bean.GpInComeData;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.UI.recyclerview.BunPageRecycleView;

public class DetailFeedAdapter extends BaseFeedDelegate{
    /**
     * Passed only to video holders.
     */
    private FeedPlayerCallback callback;
    /**
     * Passed to every news feed holder: image, GIF, text and video.
     */
    private BunPageRecycleView.OnItemClickListener clickListener;
    /**
     * Read only when an ad holder is constructed. A later setListener call does not reach holders
     * already created, and holders created before any call get null.
     */
    protected BaseItemViewHolder.ItemActions listener;

    public DetailFeedAdapter (FeedPlayerCallback callback,BunPageRecycleView.OnItemClickListener clickListener){
        super(true);
        this.callback = callback;
        this.clickListener = clickListener;
    }

    public void setListener(BaseItemViewHolder.ItemActions listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(ListItem item) {
        if (item == null)
            return HomeItemType.TYPE_UNKONOWN.getIndex();
        // News items report their own HomeItemType, so the view type follows the item's content
        // rather than its class.
        if (item instanceof NewsFeedItem){
            NewsFeedItem newsFeedItem = (NewsFeedItem)item;
            return newsFeedItem.getItemType().getIndex();
        }else if (item instanceof GpInComeData){
            return HomeItemType.TYPE_GP_NATIVEAD.getIndex();
        } else if (item instanceof FbIncomeData){
            return HomeItemType.TYPE_FB_NATIVEAD.getIndex();
        }

        return HomeItemType.TYPE_UNKONOWN.getIndex();
    }

    public View createItemView(Context context, ViewGroup parent, int viewType) {
        HomeItemType type = HomeItemType.fromInt(viewType);
        // Unknown types get the base delegate's error view instead of an inflated layout.
        if (type == HomeItemType.TYPE_UNKONOWN)
            return createErrorView(parent,100);

        int layoutId = 0;
        switch (type) {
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
            case TYPE_TEXT:
            case TYPE_VIDEO:
                layoutId = R.layout.layout_feeds_item_detail;
                break;
            case TYPE_GP_NATIVEAD:{
                // Odd priorities 1 to 9 and also 10 select the first layout, while 2, 4, 6, 8, 11
                // and 12 select the second. A priority of 4, for example, inflates
                // layout_feed_detail_gp_nativead2, and any other value leaves layoutId at 0.
                int priority = AdManager.getInstance().getPriority("detail");
                switch (priority){

                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 9:
                    case 10:
                        layoutId = R.layout.layout_feed_detail_gp_nativead;
                        break;
                    case 2:
                    case 4:
                    case 6:
                    case 8:
                    case 11:
                    case 12:
                        layoutId = R.layout.layout_feed_detail_gp_nativead2;
                        break;
                    default:{
                        layoutId = 0;
                        break;
                    }
                }
            }
            // This break leaves the outer switch after the nested priority switch has set
            // layoutId.
            break;
            case TYPE_FB_NATIVEAD:{
                layoutId = R.layout.layout_feed_detail_fb_nativead;
                break;
            }
            default:
                break;
        }
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View itemView = createItemView(parent.getContext(), parent, viewType);
        BaseItemViewHolder viewholder = null;
        HomeItemType type = HomeItemType.fromInt(viewType);
        // Holder choice mirrors the layout switch in createItemView. All nine picture counts share
        // ImageFeedViewHolder, and only the video holder gets the player callback.
        switch (type){
            case TYPE_PICS1:
            case TYPE_PICS2:
            case TYPE_PICS3:
            case TYPE_PICS4:
            case TYPE_PICS5:
            case TYPE_PICS6:
            case TYPE_PICS7:
            case TYPE_PICS8:
            case TYPE_PICS9:
                viewholder = new ImageFeedViewHolder(itemView,clickListener);
                break;
            case TYPE_GIF:
                viewholder = new GifFeedViewHolder(itemView,clickListener);
                break;
            case TYPE_TEXT:
                viewholder = new EmptyImageFeedViewHolder(itemView,clickListener);
                break;
            case TYPE_VIDEO:
                viewholder = new PlayerFeedViewHolder(itemView,clickListener,callback);
                break;
            case TYPE_GP_NATIVEAD:{
                // Both ad holders get listener, not clickListener.
                viewholder = new HomeDetailCellHolder(itemView,listener);
            }
               break;
            case TYPE_FB_NATIVEAD:{
                viewholder = new HomeDetailViewHolder(itemView,listener);
            }
                break;
            case TYPE_UNKONOWN:{
                // Wraps the error view from createItemView so unknown rows still get a holder.
                viewholder = new FeedItemViewHolder(itemView);
            }
                break;
            default:
                break;
        }

        return viewholder;
    }
}

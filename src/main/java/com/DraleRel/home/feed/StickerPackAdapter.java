/*
 * Supplies a feed delegate that shows sticker packs as rows of preview images. Every non-null item
 * is given the sticker view type; other types inflate an error view and get a plain
 * FeedItemViewHolder. At bind time up to spanCount preview images are inflated into the holder's
 * image list and spaced out to fill the row's measured width. setSpanCount must be called before
 * binding, because with the default of 0 no previews are added.
 */
package com.DraleRel.home.feed;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.DraleRel.Base.BaseFeedDelegate;
import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.cards.StickerPackHolder;
import com.DraleRel.home.feed2.StickerTabFragment.StickerItemListener;
import com.DraleRel.sticker.StickerItem;
import com.DraleRel.sticker.StickerPackItem;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class StickerPackAdapter extends BaseFeedDelegate {

    /**
     * Width and height passed to the error view for non-sticker types; -1 is the width value used
     * for the error view, and 100 is its height.
     */
    private int viewWidth = -1;
    private int viewHeight = 100;
    private int spanCount;
    private StickerItemListener callback;


    public StickerPackAdapter(StickerItemListener callback) {
        this.callback = callback;
    }

    @Override
    public int getItemViewType(ListItem item) {
        // A null item is the only case mapped to the unknown type; any other item, even one that
        // is not a StickerPackItem, is treated as a sticker pack.
        if (item == null)
            return HomeItemType.TYPE_UNKONOWN.getIndex();
        return HomeItemType.TYPE_STICKER.getIndex();
    }

    public View createItemView(Context context, ViewGroup parent, int viewType) {
        if (HomeItemType.fromInt(viewType) == HomeItemType.TYPE_STICKER) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_packs_list_item, parent, false);
        }

        return inflateErrorView(parent, viewWidth, viewHeight);
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = createItemView(parent.getContext(), parent, viewType);
        if (HomeItemType.fromInt(viewType) == HomeItemType.TYPE_STICKER) {
            return new StickerPackHolder(itemView, callback);
        }
        return new FeedItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ListItem listItem = holder.getItem();
        // Both checks are needed because the holder can be a plain FeedItemViewHolder when the
        // view type was unknown.
        if (listItem instanceof StickerPackItem && holder instanceof StickerPackHolder) {
            StickerPackItem stickerPackItem = (StickerPackItem) listItem;
            StickerPackHolder stickerPackHolder = (StickerPackHolder) holder;
            if (stickerPackItem.getStickers() == null) {
                LogUtils.d("sticker", "error!!! bindHolder getStickers null");
                return;
            }
            // Shows at most spanCount previews; for example, a pack of 10 stickers with spanCount
            // 4 shows the first 4.
            int fillCount = Math.min(spanCount, stickerPackItem.getStickers().size());
            for (int i = 0; i < fillCount; i++) {
                SimpleDraweeView view = (SimpleDraweeView) LayoutInflater.from(AppContext.get())
                        .inflate(R.layout.sticker_list_image_item, stickerPackHolder.imageList, false);
                view.setImageURI(Uri.parse(stickerPackItem.getStickers().get(i).image_file));
                LinearLayout.LayoutParams params  = (LinearLayout.LayoutParams)view.getLayoutParams();
                // Spare width is the list's measured width minus spanCount preview images, split
                // over spanCount - 1 gaps. For example, 400px with 80px previews and spanCount 4
                // gives (400 - 320) / 3 = 26. With margins of 2 + 2 this gives wd = 22, which is
                // added to the right margin of every image except the last.
                int width =  stickerPackHolder.imageList.getMeasuredWidth();
                width = width - stickerPackHolder.imageList.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size)*spanCount;
                int count = spanCount-1;
                // A spanCount of 1 has no gaps, so no extra spacing is computed; a list that has
                // not been measured yet gives a negative wd, which the wd > 0 check then skips.
                if(count>0) {
                    width = width/count;
                    int wd = width - (params.leftMargin+params.rightMargin);
                    if(i!=fillCount-1 && wd>0) {
                        params.setMargins(params.leftMargin,params.topMargin, params.rightMargin + wd, params.bottomMargin);
                        view.setLayoutParams(params);
                    }

                }
                stickerPackHolder.imageList.addView(view);
            }
        }
    }

    @Override
    public void bindItem(ListItem item, int position) {
        super.bindItem(item, position);
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

}

/*
 * Binds one OpenGiftUser to a row: avatar, name, the time the share was taken and its coin amount;
 * items of any other class leave the row untouched.
 */
package com.DraleRel.circle.chat.gift.open.adapter;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.circle.chat.gift.open.data.OpenGiftData;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class GiftUserViewHolder extends BaseItemViewHolder {
    public GiftUserViewHolder(View itemView) {
        super(itemView);
    }


    @Override
    public View provideView(View itemView, ListItem item) {
        if (item instanceof OpenGiftData.OpenGiftUser) {
            OpenGiftData.OpenGiftUser user = (OpenGiftData.OpenGiftUser) item;
            // The avatar is requested at 40dp square, converted to pixels for the screen density.
            // time is treated as seconds: multiplying by 1000L gives the milliseconds
            // formatDateTime expects, as a long so the product cannot overflow an int, e.g. 1700
            // becomes 1,700,000.
            ImageLoader.load((SimpleDraweeView) itemView.findViewById(R.id.avatar), user.user.avatar,
                    DensityUtils.dp2px(this.itemView.getContext(), 40.0F),
                    DensityUtils.dp2px(this.itemView.getContext(), 40.0F));
            ((TextView) itemView.findViewById(R.id.name)).setText(user.user.name);
            ((TextView) itemView.findViewById(R.id.time)).setText(
                    DateUtils.formatDateTime(this.itemView.getContext(), user.time * 1000L,
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_ABBREV_ALL));
            ((TextView) itemView.findViewById(R.id.balance)).setText(String.valueOf(user.coin));
        }
        // Returns the same view whether or not it was bound.
        return itemView;
    }

    @Override
    public void onItemAttached(View itemView) {

    }
}

/*
 * Binds one FollowFeedItem row of the invite list and flips its selection. The selected state is
 * kept on the item itself, so a reused view is redrawn correctly in provideView. Each
 * onItemAttached call toggles that state and updates the row's background and icon. A new
 * selection is allowed only while the listener's canSelectMore returns true; deselecting is always
 * allowed. Every change is reported to the listener with the item's author id.
 */
package com.DraleRel.circle.chat.setting.invite.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.author.mine.model.FollowFeedItem;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class InviteItemHolder extends BaseItemViewHolder {

    /* Invite Select Controller*/
    public interface SelectionListener {
        /**
         * Asked only before a row is selected, never before it is deselected.
         */
        boolean canSelectMore();

        void onSelectionChanged(String account, String nickName, boolean isSelected);
    }

    private FollowFeedItem feedItem;
    private SelectionListener listener;
    private ImageView selectIcon;

    public InviteItemHolder(View itemView, SelectionListener listener) {
        super(itemView);
        this.listener = listener;
    }

    @Override
    public View provideView(View convertView, ListItem item) {
        if (item instanceof FollowFeedItem) {
            feedItem = (FollowFeedItem) item;
            // 名称为空时隐藏该项
            if (TextUtils.isEmpty(feedItem.name)) {
                // A zero height hides the row while it stays in the list.
                convertView.getLayoutParams().height = 0;
                return convertView;
            }
            // 还原view属性
            convertView.getLayoutParams().height = DensityUtils.dipToPx(convertView.getContext(), 81.0F);

            selectIcon = convertView.findViewById(R.id.select_icon);
            // The row's look follows feedItem.selected, so a recycled view shows the state of the
            // item now bound to it.
            if (feedItem.selected) {
                convertView.setBackgroundResource(R.color.white_bg);
                selectIcon.setImageResource(R.drawable.group_sel);
            } else {
                convertView.setBackgroundResource(R.color.white);
                selectIcon.setImageResource(R.drawable.share_activity_unselect_bg);
            }

            SimpleDraweeView avatar = convertView.findViewById(R.id.avatar);
            ImageLoader.load(avatar, feedItem.avatar);
            TextView nick = convertView.findViewById(R.id.tv_name);
            nick.setText(feedItem.name);

            TextView sign = convertView.findViewById(R.id.tv_sign);
            sign.setText(feedItem.sign);
        }
        return convertView;
    }

    @Override
    public void onItemAttached(View itemView) {
        if (feedItem == null) {
            return;
        }

        if (listener != null) {
            // The visuals are set to the opposite of the current state, and the flip below makes
            // the item match them.
            if (feedItem.selected) {
                itemView.setBackgroundResource(R.color.white);
                selectIcon.setImageResource(R.drawable.share_activity_unselect_bg);
            } else {
                // When the limit is reached, a toast is shown and the method returns early. The
                // item is not flipped and the listener is not told.
                if (!listener.canSelectMore()) {
                    ToastUtils.show(itemView.getContext(), itemView.getContext().getResources().getString(R.string.invite_friend_tip));
                    return;
                } else {
                    itemView.setBackgroundResource(R.color.white_bg);
                    selectIcon.setImageResource(R.drawable.group_sel);
                }
            }
            // The state is flipped only after the visuals are updated, and then the listener gets
            // the raw author id. The fragment adds the IM prefix itself.
            feedItem.selected = !feedItem.selected;
            listener.onSelectionChanged(feedItem.author_id, feedItem.name, feedItem.selected);
        }

    }
}

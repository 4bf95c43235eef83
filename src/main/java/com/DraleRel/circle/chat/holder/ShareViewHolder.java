/*
 * Binds a chat row whose attachment is a CircleShareAttachment. It stores the share info, loads
 * the cover at 221×93 dp through the base loadAvatar, shows the share content as the title, and
 * makes the cover both clickable and long-clickable. Tapping the cover opens the share's scheme
 * through SchemeRouter when one is present; other clicks fall through to the base handler for
 * avatar and name. The cover also anchors the base long-press menu.
 */
package com.DraleRel.circle.chat.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.circle.activities.share.common.CircleShareInfo;
import com.DraleRel.circle.chat.attachment.CircleShareAttachment;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class ShareViewHolder extends MessageViewHolder {

    /**
     * Replaced only when a share attachment is bound, so after binding any other attachment it
     * still holds the previous share.
     */
    private CircleShareInfo shareInfo;
    private SimpleDraweeView coverView;

    public ShareViewHolder(View view, boolean isSelf) {
        super(view, isSelf);
    }

    @Override
    public View provideView(View convertView, ListItem item) {
        super.provideView(convertView, item);
        if (this.messageItem == null) {
            return convertView;
        }
        IMMessage message = this.messageItem.message;
        if (message.getAttachment() instanceof CircleShareAttachment) {
            CircleShareAttachment attachment = (CircleShareAttachment) message.getAttachment();
            this.shareInfo = attachment.getCircleShareItem();
            coverView = convertView.findViewById(R.id.share_cover);
            // loadAvatar also applies the side-dependent rounded corners, and it skips the request
            // when the cover URL is empty.
            loadAvatar(coverView, this.shareInfo.getCover(),
                    DensityUtils.dpToPx(this.itemView.getContext(), 221f),
                    DensityUtils.dpToPx(this.itemView.getContext(), 93f));
            coverView.setOnClickListener(this);
            TextView titleView = convertView.findViewById(R.id.share_title);
            titleView.setText(this.shareInfo.getContent());
            coverView.setOnLongClickListener(this);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_cover:
                // A missing share or an empty scheme makes the tap a no-op.
                if (this.shareInfo != null && !TextUtils.isEmpty(shareInfo.getScheme())) {
                    SchemeRouter.openScheme(this.itemView.getContext(), shareInfo.getScheme());
                }
                break;
            default:
                // All other ids, including the avatar and name, go to the base handler.
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onItemAttached(View convertView) {

    }

    @Override
    protected View getMenuAnchor() {
        // This is null until a share has been bound, and while it is null the base long-press
        // shows no menu.
        return coverView;
    }
}

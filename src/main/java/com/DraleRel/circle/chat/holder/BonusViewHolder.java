/*
 * Binds a chat row whose attachment is a ChatBonusAttachment. The base class binds time, sender
 * and status first; this class then shows the coin amount, picks the icon and transparency from
 * the direction and read state, and wires click and long-click on the content area. A click by a
 * logged-in user marks someone else's unread gift as read, locally and through the IM message
 * service, and swaps in the gift image. It then asks the listener set through setGiftListener to
 * play the gift animation. The long-press menu from the base class anchors to the content layout
 * captured during binding.
 */
package com.DraleRel.circle.chat.holder;

import android.view.View;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.chat.p2p.bonus.ChatBonusAttachment;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class BonusViewHolder extends MessageViewHolder {

    private View contentLayout;
    private MessageCallbacks.AnimationListener giftListener;
    private SimpleDraweeView giftIcon;
    private TextView bonusLabel;

    public BonusViewHolder(View view, boolean isSelf) {
        super(view, isSelf);
        // The icon is looked up once, on the holder's view; the label and content layout are
        // looked up again on convertView at every bind.
        giftIcon = view.findViewById(R.id.iv_bonus);
    }

    public void setGiftListener(MessageCallbacks.AnimationListener listener) {
        this.giftListener = listener;
    }

    @Override
    public View provideView(View convertView, ListItem item) {
        super.provideView(convertView, item);
        // The base provideView leaves messageItem null when the item is not a MessageItem, so such
        // rows are returned unchanged.
        if (this.messageItem == null) {
            return convertView;
        }
        IMMessage message = this.messageItem.message;
        if (message.getAttachment() instanceof ChatBonusAttachment) {
            ChatBonusAttachment attachment = (ChatBonusAttachment) message.getAttachment();
            // The base bindStatus shows the progress view to admins whenever the status is not
            // success, and that includes read; this hides it again for both finished states.
            if (message.getStatus() == MsgStatusEnum.success || message.getStatus() == MsgStatusEnum.read) {
                itemView.findViewById(R.id.send_progress).setVisibility(View.GONE);
            }
            bonusLabel = convertView.findViewById(R.id.tv_bonus_label);
            bonusLabel.setText(String.valueOf(attachment.getGiftCoin()));

            contentLayout = convertView.findViewById(R.id.content_layout);
            // Only incoming gifts reflect the read state: unread shows the default gift icon at
            // full opacity, read shows the attachment's image at 0.6 alpha; own gifts always look
            // unopened.
            if (!isSelf) {
                if (message.getStatus() != MsgStatusEnum.read) {
                    convertView.setAlpha(1f);
                    ImageLoader.loadResource(giftIcon, R.drawable.chat_gift);
                } else {
                    convertView.setAlpha(0.6f);
                    ImageLoader.loadImage(giftIcon, attachment.getGiftImg());
                }
            } else {
                convertView.setAlpha(1f);
                ImageLoader.loadResource(giftIcon, R.drawable.chat_gift);
            }
            contentLayout.setBackgroundResource(isSelf ? R.drawable.chat_me_gift_unopen_bg : R.drawable.chat_other_gift_unopen_bg);
            // The lambda captures the message and attachment of this bind, and rebinding replaces
            // the listener, so a click always acts on the row currently shown.
            contentLayout.setOnClickListener(view -> onGiftClick(message, convertView, attachment, view));
            contentLayout.setOnLongClickListener(this);
        }
        return convertView;
    }

    private void onGiftClick(IMMessage message, View convertView, ChatBonusAttachment attachment, View view) {
        // If ensureLogin returns false, nothing changes: the status stays as it is and no
        // animation is requested.
        if (!LoginHelper.getInstance().ensureLogin(view.getContext(), new LoginFrom("chat_redbag"))) {
            return;
        }
        // Only the first click on an incoming gift changes state; once it is read, later clicks
        // only replay the animation.
        if (message.getStatus() != MsgStatusEnum.read && !isSelf) {
            message.setStatus(MsgStatusEnum.read);
            convertView.setAlpha(0.6f);
            ImageLoader.loadImage(giftIcon, attachment.getGiftImg());
            // The read status is also written through the IM message service so that the next bind
            // of this message shows the dimmed, opened look.
            NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
        }
        if (this.giftListener != null) {
            this.giftListener.playAnimation(attachment.getAnimUrl(), attachment.getGiftId());
        }
    }

    @Override
    public void onItemAttached(View convertView) {

    }

    @Override
    protected View getMenuAnchor() {
        return this.contentLayout;
    }
}

/*
 * Binds a gift message bubble: it shows the attachment's text, hides the send spinner once the
 * message is delivered or read, and picks an opened or unopened background from whether the status
 * is read. A tap checks login, ignores the sender's own one-to-one gift, marks the message read
 * both in memory and in the SDK store, then opens the gift screen. contentLayout is captured in
 * provideView and later used by the click handler and as the menu anchor, so binding must happen
 * before either.
 */
package com.DraleRel.circle.chat.holder;

import android.view.View;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.circle.chat.attachment.GiftAttachment;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.supplier.ListItem;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class GiftHolder extends MessageViewHolder {
    private View contentLayout;

    public GiftHolder(View view, boolean isSelf) {
        super(view, isSelf);
    }

    @Override
    public View provideView(View convertView, final ListItem item) {
        super.provideView(convertView, item);
        if (messageItem == null) return convertView;

        final IMMessage message = messageItem.message;
        if (message.getAttachment() instanceof GiftAttachment) {
            final GiftAttachment attachment = (GiftAttachment) message.getAttachment();
            TextView textView = convertView.findViewById(R.id.msg);
            textView.setText(attachment.getMessage());
            // The spinner is only hidden here; for any other status it keeps whatever state the
            // base class gave it.
            if (message.getStatus() == MsgStatusEnum.success || message.getStatus() == MsgStatusEnum.read) {
                itemView.findViewById(R.id.send_progress).setVisibility(View.GONE);
            }

            contentLayout = convertView.findViewById(R.id.content_layout);
            // Read status stands for an opened gift, shown as text dimmed to 0.6 alpha on the open
            // background; any other status gets full opacity and the unopened background.
            if (message.getStatus() != MsgStatusEnum.read) {
                textView.setAlpha(1.0f);
                contentLayout.setBackgroundResource(isSelf ? R.drawable.chat_me_gift_unopen_bg : R.drawable.chat_other_gift_unopen_bg);
            } else {
                textView.setAlpha(0.6f);
                contentLayout.setBackgroundResource(isSelf ? R.drawable.chat_me_gift_open_bg : R.drawable.chat_other_gift_open_bg);
            }
            // The listener is set again on every bind so it captures the current message and
            // attachment of a recycled row.
            contentLayout.setOnClickListener(view -> onGiftClick(attachment, message, view));
            contentLayout.setOnLongClickListener(this);
        }
        return convertView;
    }

    @Override
    public void onItemAttached(View view) {
        // nothing to do
    }

    private void onGiftClick(final GiftAttachment attachment, final IMMessage message, final View v) {
        if (!LoginHelper.getInstance().checkLogin(v.getContext(), new LoginFrom("chat_redbag"))) {
            return;
        }

        // The sender of a one-to-one gift cannot open it; a sender's group gift still goes on to
        // the gift screen.
        if (isSelf && attachment.isP2PGift()) {
            return;
        }

        // The status changes only on the first tap, so later taps just reopen the gift screen.
        if (message.getStatus() != MsgStatusEnum.read) {
            message.setStatus(MsgStatusEnum.read);
            contentLayout.setBackgroundResource(isSelf ? R.drawable.chat_me_gift_open_bg : R.drawable.chat_other_gift_open_bg);
            // Persisting the read status keeps the opened look when the message is loaded again,
            // since provideView decides from getStatus.
            NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
        }
        Navigator.openChatGift(v.getContext(), 2, "", message.getSessionId(), attachment.getId(), attachment.getUuid(), attachment.isP2PGift());
    }

    @Override
    protected View getMenuAnchor() {
        return contentLayout;
    }

}

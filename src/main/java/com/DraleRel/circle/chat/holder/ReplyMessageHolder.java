/*
 * Renders a chat message that quotes another message. It shows the quoted message as text, a
 * playable audio clip or a media thumbnail, then a title with the quoted sender's name and time,
 * and finally the reply's own text. Two helper objects and a text view draw the quoted content.
 * Switching to another kind hides and drops the previous one, so a reused row shows only the
 * current kind. Rows whose message is not a reply, or has no replyMessage, show only what the base
 * holder binds.
 */
package com.DraleRel.circle.chat.holder;

import android.view.View;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.circle.chat.attachment.ReplyAttachment;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.utils.TimeFormatUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class ReplyMessageHolder extends MessageViewHolder {

    /**
     * After a text, audio or media bind, at most one of these three is non-null, because each show
     * method clears the other two.
     */
    private TextView replyTextView;
    private ReplyMediaHolder mediaHelper;
    private ReplyAudioHolder audioHelper;

    public ReplyMessageHolder(View view, boolean isSelf) {
        super(view, isSelf);
    }

    @Override
    public View provideView(View convertView, ListItem item) {
        super.provideView(convertView, item);
        // Nothing more is drawn when there is no message item, when the message is not a reply, or
        // when the quoted message is missing.
        if (messageItem == null) {
            return convertView;
        }

        IMMessage message = messageItem.message;
        IMMessage replyMessage;
        if (message.getAttachment() instanceof ReplyAttachment) {
            replyMessage = messageItem.replyMessage;
            if (replyMessage == null) {
                return convertView;
            }
        } else {
            return convertView;
        }

        // Other quoted types leave whatever quote view was shown before unchanged.
        switch (replyMessage.getMsgType()) {
            case text:
                showTextReply(convertView, replyMessage);
                break;
            case audio:
                showAudioReply(convertView, replyMessage);
                break;
            case video:
            case image:
                showMediaReply(convertView, replyMessage);

                break;
            default:
                break;
        }

        TextView title = convertView.findViewById(R.id.reply_title);
        // The title is only set when the user service returns info for the sender. Otherwise it
        // keeps its previous text.
        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(replyMessage.getFromAccount());
        if (userInfo != null) {
            title.setText(userInfo.getName() + " " + TimeFormatUtils.formatTime(replyMessage.getTime(), false));
        }
        TextView replyContent = convertView.findViewById(R.id.reply_content);
        // reply_content holds the reply's own text. The quoted text goes into reply_msg.
        replyContent.setText(message.getContent());

        return convertView;
    }

    @Override
    public void onItemAttached(View convertView) {

    }

    private void showTextReply(View convertView, IMMessage replyMessage) {
        if (mediaHelper != null) {
            mediaHelper.hide();
            mediaHelper = null;
        }
        if (audioHelper != null) {
            audioHelper.hide();
            audioHelper = null;
        }
        replyTextView = convertView.findViewById(R.id.reply_msg);
        replyTextView.setVisibility(View.VISIBLE);
        replyTextView.setText(replyMessage.getContent());
    }

    private void showAudioReply(View convertView, IMMessage replyMessage) {
        if (mediaHelper != null) {
            mediaHelper.hide();
            mediaHelper = null;
        }
        if (replyTextView != null) {
            replyTextView.setVisibility(View.GONE);
            replyTextView = null;
        }

        // The previous audio helper is stopped before it is replaced, so its clip does not keep
        // playing after the row is rebound.
        if (audioHelper != null) {
            audioHelper.hide();
        }
        audioHelper = new ReplyAudioHolder();
        audioHelper.bind(convertView, replyMessage);
    }

    private void showMediaReply(View convertView, IMMessage replyMessage) {
        if (audioHelper != null) {
            audioHelper.hide();
            audioHelper = null;
        }
        if (replyTextView != null) {
            replyTextView.setVisibility(View.GONE);
            replyTextView = null;
        }

        // A new helper is created on each bind. Its bind resets the play overlay and recomputes
        // the thumbnail size.
        mediaHelper = new ReplyMediaHolder();
        mediaHelper.bind(convertView, replyMessage);
    }
}

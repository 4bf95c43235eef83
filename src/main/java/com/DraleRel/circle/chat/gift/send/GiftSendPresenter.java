/*
 * Connects the send-gift screen to GiftSendModelImpl. init reads the chat target from the fragment
 * arguments and starts a balance lookup. send chooses a group gift or a private red bag, and the
 * model's callbacks update the view. On success it builds a custom chat message that carries the
 * new gift's id and uuid, sends it, broadcasts it locally and closes the screen. setView must be
 * called before any model callback arrives, because each callback uses the view without a null
 * check.
 */
package com.DraleRel.circle.chat.gift.send;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DraleRel.circle.chat.ChatMessageSender;
import com.DraleRel.circle.chat.attachment.GiftAttachment;
import com.DraleRel.login.user.User;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.net.URLEncoder;

public class GiftSendPresenter implements GiftSendContract.GiftPresenter {

    private GiftSendContract.GiftSendView view;
    private GiftSendContract.GiftSendModel model;
    private String topicId;
    private String groupId;
    /**
     * Set from the is_p2p_chat argument; it chooses the request, the session type and the
     * attachment's flag.
     */
    private boolean isP2p;

    public GiftSendPresenter() {
        model = new GiftSendModelImpl();
        model.setCallback(this);
    }

    @Override
    public void setView(GiftSendContract.GiftSendView view) {
        this.view = view;
    }

    @Override
    public void init(Bundle args) {
        if (args != null) {
            topicId = args.getString("topic_id");
            groupId = args.getString("group_id");
            isP2p = args.getBoolean("is_p2p_chat");
        }

        model.checkBalance();
    }

    @Override
    public void send(int giftCount, int coinAmount, String msg) {
        if (isP2p) {
            // In a private chat, the group_id argument is passed as the friend id.
            model.sendRedBag(coinAmount, msg, groupId);
        } else {
            model.sendGift(topicId, groupId, giftCount, coinAmount, URLEncoder.encode(msg));
        }

        StatDispatcher.report("chat_send_redbag", new StatEntity(groupId, "", String.valueOf(coinAmount), String.valueOf(giftCount), User.getInstance().getYunxinAccount()));
    }

    @Override
    public void onBalanceLoaded(final int balance) {
        // The update is posted through DelayedExecutor rather than calling the view directly from
        // the network callback.
        DelayedExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                view.showBalance(balance);
            }
        });
    }

    @Override
    public void onSendSuccess(int giftId, String uuid) {
        GiftAttachment attachment = new GiftAttachment(view.getMessage(), giftId, uuid, GiftAttachment.COMMON_GIFT, isP2p);
        // groupId is the message target for both session types.
        IMMessage message = MessageBuilder.createCustomMessage(groupId, isP2p ? SessionTypeEnum.P2P : SessionTypeEnum.Team, attachment);

        ChatMessageSender sender = new ChatMessageSender(isP2p ? SessionTypeEnum.P2P : SessionTypeEnum.Team);
        sender.setTopicProvider(new ChatMessageSender.TopicProvider() {
            @Override
            public String getTopicId() {
                return topicId;
            }
        });
        sender.sendMessage(message, false);

        Intent intent = new Intent("action_send_gift_msg");
        intent.putExtra("group_id", groupId);
        intent.putExtra("message_info", message);
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);

        view.finish();
    }

    @Override
    public void onError(String msg) {
        view.showToast(msg);
    }
}

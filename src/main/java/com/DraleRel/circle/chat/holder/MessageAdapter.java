/*
 * Maps chat list items to RecyclerView view types, layouts and view holders for a chat screen.
 * getItemViewType turns each MessageItem's IMMessage type, direction and custom attachment into an
 * integer. inflateItemView turns that integer into a layout resource, and createViewHolder pairs
 * the inflated view with a holder class. createViewHolder also hands the holder the listeners and
 * session extras stored by the setters. All three methods must agree on the same integers, so a
 * new message kind needs a matching case in each, and the setters only reach holders created after
 * they are called.
 */
package com.DraleRel.circle.chat.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.BaseFeedDelegate;
import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.chat.p2p.holder.SystemMsgViewHolder;
import com.DraleRel.circle.chat.attachment.CustomAttachment;
import com.DraleRel.circle.chat.attachment.GiftAttachment;
import com.DraleRel.circle.chat.attachment.ShareActivityAttachment;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageAdapter extends BaseFeedDelegate {
    /**
     * Session id and extra string, passed unchanged to every MessageViewHolder through
     * setNicknames when it is created.
     */
    private String sessionId;
    private String extraInfo;
    /**
     * Set by setGiftListener and handed only to BonusViewHolder instances.
     */
    private MessageCallbacks.AnimationListener itemActionListener;
    private MessageCallbacks.ItemSelectListener itemSelectListener;
    /**
     * Set by setItemActionListener and passed to each MessageViewHolder as its item listener.
     */
    private MessageCallbacks.ItemActionListener itemActionListenerSlot;
    private MessageCallbacks.ItemRetryListener retryListener;
    private MessageCallbacks.TeamStateListener stateListener;

    /**
     * Call this before the adapter creates holders, because the values are handed to each holder
     * only once, at creation.
     */
    public void setExtras(String sessionId, String extraInfo) {
        this.sessionId = sessionId;
        this.extraInfo = extraInfo;
    }

    /**
     * Each setter returns this so calls can be chained; a listener replaced later reaches only
     * holders created afterwards.
     */
    public MessageAdapter setItemSelectListener(MessageCallbacks.ItemSelectListener listener) {
        itemSelectListener = listener;
        return this;
    }

    public MessageAdapter setItemActionListener(MessageCallbacks.ItemActionListener listener) {
        itemActionListenerSlot = listener;
        return this;
    }

    public MessageAdapter setStateListener(MessageCallbacks.TeamStateListener listener) {
        stateListener = listener;
        return this;
    }

    public MessageAdapter setItemRetryListener(MessageCallbacks.ItemRetryListener listener) {
        retryListener = listener;
        return this;
    }

    public MessageAdapter setGiftListener(MessageCallbacks.AnimationListener listener) {
        itemActionListener = listener;
        return this;
    }

    // Outgoing messages use view types 1..11, incoming ones 21..31; unsupported items fall back to text.
    @Override
    public int getItemViewType(ListItem item) {
        // Items that are not a MessageItem get type 0, which inflates an empty View and falls
        // through to a plain FeedItemViewHolder.
        if (!(item instanceof MessageItem)) {
            return 0;
        }

        int result;
        MessageItem messageItem = (MessageItem) item;
        IMMessage msg = messageItem.message;
        // Besides choosing the type, the fallback branches set messageItem.unsupported to true,
        // and nothing here sets it back to false.
        switch (msg.getMsgType()) {
            case text:
                result = isOutgoing(msg) ? 1 : 21;
                break;

            // Video and image share one type, so both render through MediaHolder.
            case video:
            case image:
                result = isOutgoing(msg) ? 2 : 22;
                break;

            case audio:
                result = isOutgoing(msg) ? 3 : 23;
                break;

            // Tip, notification and several custom kinds (40 to 43 and 60) have no outgoing
            // variant and use one type for both directions.
            case tip:
                result = 42;
                break;

            case notification:
                result = 40;
                break;

            case custom: {
                // A custom message with no attachment is flagged unsupported and shown as a text
                // bubble: an incoming one gets 21, chat_other_text and a TextMessageHolder.
                CustomAttachment attachment = (CustomAttachment) msg.getAttachment();
                if (attachment == null) {
                    messageItem.unsupported = true;
                    result = isOutgoing(msg) ? 1 : 21;
                } else {
                    switch (attachment.getType()) {
                        case 4:
                            result = 41;
                            break;
                        case 5:
                            result = 60;
                            break;
                        case 1:
                            result = isOutgoing(msg) ? 4 : 24;
                            break;
                        case 6:
                            result = isOutgoing(msg) ? 10 : 30;
                            break;
                        case 3:
                            // Only common gifts get the gift bubble (8 or 28); any other gift type
                            // is flagged unsupported and drawn as text.
                            if (((GiftAttachment) attachment).getGiftType() == GiftAttachment.COMMON_GIFT) {
                                result = isOutgoing(msg) ? 8 : 28;
                            } else {
                                messageItem.unsupported = true;
                                result = isOutgoing(msg) ? 1 : 21;
                            }
                            break;
                        case 8:
                            result = 43;
                            break;
                        case 7:
                            result = isOutgoing(msg) ? 11 : 31;
                            break;
                        case 2:
                            ShareActivityAttachment share = (ShareActivityAttachment) attachment;
                            // Share attachments branch on the share item's type string, and any
                            // string other than "guess" or "vote" uses the common share type 9 or
                            // 29. For example, an incoming "vote" share yields 26, then
                            // chat_other_share_vote and a TopicActivityHolder. A missing share
                            // item falls back to text.
                            if (share.getShareItem() != null) {
                                switch (share.getShareItem().type) {
                                    case "guess":
                                        result = isOutgoing(msg) ? 7 : 27;
                                        break;
                                    case "vote":
                                        result = isOutgoing(msg) ? 6 : 26;
                                        break;
                                    default:
                                        result = isOutgoing(msg) ? 9 : 29;
                                        break;
                                }
                            } else {
                                messageItem.unsupported = true;
                                result = isOutgoing(msg) ? 1 : 21;
                            }
                            break;
                        // Unknown custom attachment types fall back to the text bubble and are
                        // flagged unsupported.
                        default:
                            messageItem.unsupported = true;
                            result = isOutgoing(msg) ? 1 : 21;
                            break;
                    }
                }
                break;
            }

            // Any other SDK message type is handled the same way as an unknown custom type.
            default:
                messageItem.unsupported = true;
                result = isOutgoing(msg) ? 1 : 21;
                break;
        }
        return result;
    }

    /**
     * Several types share one layout: for example, 40, 42 and 43 all use chat_notification, and 9
     * and 10 both use chat_me_share_common.
     */
    public View inflateItemView(Context context, ViewGroup parent, int viewType) {
        int layoutId = 0;
        switch (viewType) {
            case 1:
                layoutId = R.layout.chat_me_text;
                break;
            case 21:
                layoutId = R.layout.chat_other_text;
                break;

            case 2:
                layoutId = R.layout.chat_me_media;
                break;
            case 22:
                layoutId = R.layout.chat_other_media;
                break;

            case 3:
                layoutId = R.layout.chat_me_voice;
                break;
            case 23:
                layoutId = R.layout.chat_other_voice;
                break;


            case 40:
            case 42:
            case 43:
                layoutId = R.layout.chat_notification;
                break;
            case 41:
                layoutId = R.layout.chat_opened_gift;
                break;
            case 60:
                layoutId = R.layout.chat_system_msg;
                break;

            case 4:
                layoutId = R.layout.chat_me_reply;
                break;
            case 24:
                layoutId = R.layout.chat_other_reply;
                break;

            case 5:
                layoutId = R.layout.chat_me_like;
                break;
            case 25:
                layoutId = R.layout.chat_other_like;
                break;

            case 9:
            case 10:
                layoutId = R.layout.chat_me_share_common;
                break;
            case 29:
            case 30:
                layoutId = R.layout.chat_other_share_common;
                break;

            case 6:
                layoutId = R.layout.chat_me_share_vote;
                break;
            case 26:
                layoutId = R.layout.chat_other_share_vote;
                break;

            case 7:
                layoutId = R.layout.chat_me_share_guess;
                break;
            case 27:
                layoutId = R.layout.chat_other_share_guess;
                break;

            case 11:
                layoutId = R.layout.chat_me_bonus;
                break;
            case 31:
                layoutId = R.layout.chat_other_bonus;
                break;

            case 8:
                layoutId = R.layout.chat_me_gift;
                break;
            case 28:
                layoutId = R.layout.chat_other_gift;
                break;
        }

        View convertView;
        // A type with no case leaves layoutId at 0, so an empty View is returned instead of an
        // inflated layout.
        if (layoutId == 0) {
            convertView = new View(parent.getContext());
        } else {
            // Passing parent with attachToRoot false applies the parent's layout params without
            // adding the view, since RecyclerView attaches item views itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        }
        return convertView;
    }

    /**
     * The boolean given to each holder is true for the outgoing type and false for the incoming
     * one; types shared by both directions pass false.
     */
    @Override
    public BaseItemViewHolder createViewHolder(ViewGroup parent, int type) {
        View view = inflateItemView(parent.getContext(), parent, type);
        BaseItemViewHolder itemHolder;
        switch (type) {
            case 21:
                itemHolder = new TextMessageHolder(view, false);
                break;
            case 1:
                itemHolder = new TextMessageHolder(view, true);
                break;

            case 2:
                itemHolder = new MediaHolder(view, true);
                break;
            case 22:
                itemHolder = new MediaHolder(view, false);
                break;

            case 3:
                itemHolder = new VoiceMessageViewHolder(view, true);
                break;
            case 23:
                itemHolder = new VoiceMessageViewHolder(view, false);
                break;


            case 41:
                itemHolder = new GiftOpenedHolder(view, false);
                break;
            case 40:
                itemHolder = new NotificationHolder(view, false);
                break;
            case 42:
                itemHolder = new TipMessageHolder(view, false);
                break;
            case 43:
                itemHolder = new EndSessionViewHolder(view, false);
                break;
            case 60:
                // SystemMsgViewHolder comes from the p2p chat package and takes only the view.
                itemHolder = new SystemMsgViewHolder(view);
                break;

            case 4:
                itemHolder = new ReplyMessageHolder(view, true);
                break;
            case 24:
                itemHolder = new ReplyMessageHolder(view, false);
                break;

            case 5:
                itemHolder = new UnsupportedHolder(view, true);
                break;
            case 25:
                itemHolder = new UnsupportedHolder(view, false);
                break;

            case 9:
                itemHolder = new ShareActivityHolder(view, true);
                break;
            case 29:
                itemHolder = new ShareActivityHolder(view, false);
                break;

            case 10:
                itemHolder = new ShareViewHolder(view, true);
                break;
            case 30:
                itemHolder = new ShareViewHolder(view, false);
                break;

            case 6:
                itemHolder = new TopicActivityHolder(view, true);
                break;
            case 26:
                itemHolder = new TopicActivityHolder(view, false);
                break;

            case 7:
                itemHolder = new GuessActivityHolder(view, true);
                break;
            case 27:
                itemHolder = new GuessActivityHolder(view, false);
                break;

            case 11:
                itemHolder = new BonusViewHolder(view, true);
                break;
            case 31:
                itemHolder = new BonusViewHolder(view, false);
                break;

            case 8:
                itemHolder = new GiftHolder(view, true);
                break;
            case 28:
                itemHolder = new GiftHolder(view, false);
                break;

            // Type 0 and any type without a case get a plain FeedItemViewHolder, which receives
            // none of the listeners below.
            default:
                itemHolder = new FeedItemViewHolder(view);
                break;
        }
        // Listeners and session extras are set once, when the holder is created, not on each bind.
        if (itemHolder instanceof MessageViewHolder) {
            MessageViewHolder holder = (MessageViewHolder) itemHolder;
            holder.setReplyListener(itemSelectListener);
            holder.setItemListener(itemActionListenerSlot);
            holder.setRevokeListener(retryListener);
            holder.setMemberListener(stateListener);
            holder.setNicknames(sessionId,extraInfo);
        }
        // BonusViewHolder instances also receive the listener given to setGiftListener.
        if (itemHolder instanceof BonusViewHolder){
            ((BonusViewHolder) itemHolder).setGiftListener(itemActionListener);
        }
        return itemHolder;
    }

    /**
     * Only Out counts as outgoing; In and any other direction give false.
     */
    protected boolean isOutgoing(IMMessage message) {
        switch (message.getDirect()) {
            case In:
                return false;
            case Out:
                return true;
        }
        return false;
    }

}

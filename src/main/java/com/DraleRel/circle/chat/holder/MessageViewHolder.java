/*
 * Base view holder for chat message rows, shared by every message type. provideView records the
 * item and its adapter position, binds the send and alert state for own messages, then bindItem
 * shows or hides the timestamp, resolves the sender's profile locally or by an async fetch to fill
 * avatar, name and medal badges, and sets the team role tag. Subclasses call super.provideView
 * first, bind their own attachment, and return a non-null view from getMenuAnchor to enable the
 * long-press menu. That menu offers revoke and mute items built from the bound message, and its
 * clicks are routed to the listeners installed by the package-level setters.
 */
package com.DraleRel.circle.chat.holder;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.circle.chat.menu.MenuItem;
import com.DraleRel.circle.chat.menu.MenuManager;
import com.DraleRel.circle.chat.menu.OnMenuClickListener;
import com.DraleRel.circle.chat.setting.member.data.UserMedalInfo;
import com.DraleRel.circle.chat.utils.UserMedalUtils;
import com.DraleRel.navigation.AppHelper;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.view.imageview.DgImageView;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.TimeFormatUtils;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MessageViewHolder extends BaseItemViewHolder implements View.OnLongClickListener, OnMenuClickListener {

    /**
     * Fixed at construction. It decides whether send status is bound, whether revoke or mute is
     * offered, whether avatar clicks open a profile, and how loadAvatar rounds the corners.
     */
    protected boolean isSelf;

    protected String sessionId;
    protected NimUserInfo userInfo; // 消息发送方
    protected SessionTypeEnum sessionType;
    /**
     * A non-empty selfAlias also disables the avatar click and switches avatar loading to
     * DgImageView.loadResizedImage.
     */
    private String selfAlias;
    private String otherAlias;
    /**
     * Set at each bind, and reset to null first, so it is null whenever the last bound item was
     * not a MessageItem.
     */
    protected MessageItem messageItem;
    /**
     * Stays -1 until the first bind, which reads it from the view tag.
     */
    protected int itemPosition = -1;

    private TextView nameView;
    private SimpleDraweeView medalView;
    private SimpleDraweeView pendantView;

    protected MenuManager menuHelper;
    protected ArrayList<MenuItem> menuItems;
    private MessageCallbacks.ItemActionListener itemListener;
    private MessageCallbacks.ItemSelectListener replyListener;
    private MessageCallbacks.TeamStateListener memberListener;
    private MessageCallbacks.ItemRetryListener revokeListener;
    /**
     * Holds the sender's role from the most recent bound item that carried one; addMemberItems
     * compares it against Normal.
     */
    private TeamMemberType memberType;
    /**
     * The last animation that animListener started; onRecycled stops it.
     */
    private Animatable animatable;

    private SimpleDraweeView avatarView;

    public MessageViewHolder(View view, boolean isSelf) {
        super(view);
        this.isSelf = isSelf;
        menuHelper = new MenuManager();
        menuItems = new ArrayList<>();
        animListener = new AnimationAutoPlayListener<>();
    }

    public void setNicknames(String selfAlias, String otherAlias) {
        this.selfAlias = selfAlias;
        this.otherAlias = otherAlias;
    }

    @Override
    public View provideView(View convertView, ListItem item) {
        this.messageItem = null;
        // The adapter must tag the view with an Integer under this id; if the tag is missing,
        // unboxing fails here.
        this.itemPosition = (Integer) convertView.getTag(R.id.video_list_item_postion);
        this.sessionType = null;
        if (item instanceof MessageItem) {
            this.messageItem = (MessageItem) item;
            // layoutType on the item is overwritten with the adapter position.
            this.messageItem.layoutType = itemPosition;
            this.sessionId = messageItem.label;
            // Send progress and the failure alert are bound only for own messages.
            if (this.isSelf) {
                bindStatus((MessageItem) item, this.messageItem.isAdmin);
            }
            // sessionType is set before bindItem because bindItem reads it for the role tag, and
            // bindUserInfo reads it to decide whether to show the name.
            this.sessionType = this.messageItem.message.getSessionType();
            bindItem(this.messageItem);
        }
        return convertView;
    }

    private void bindItem(MessageItem item) {
        TextView timeView = (TextView) itemView.findViewById(R.id.msg_time);
        if (timeView != null) {
            if (item.showTime) {
                String time = TimeFormatUtils.formatTime(item.message.getTime(), false);
                ViewGroup.LayoutParams layoutParams = timeView.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(time);
            } else {
                // Besides being hidden, the timestamp's layout height is forced to 1, and the
                // branch above restores WRAP_CONTENT when a row shows the time again.
                timeView.getLayoutParams().height = 1;
                timeView.setVisibility(View.GONE);
            }
        }

        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
        nameView = (TextView) itemView.findViewById(R.id.name);
        medalView = (SimpleDraweeView) itemView.findViewById(R.id.medal);
        pendantView = (SimpleDraweeView) itemView.findViewById(R.id.avatar_pendant);
        TextView memberView = (TextView) itemView.findViewById(R.id.title);

        // The profile lookup runs only when the layout has both an avatar and a name view, so row
        // types without them never query user info.
        if (avatarView != null && nameView != null) {
            avatarView.setOnClickListener(this);
            nameView.setOnClickListener(this);
            onStart(item.message);
        }

        // The role tag is only touched in team sessions; if the item's memberType is null, the tag
        // keeps whatever it showed for the previous item.
        if (memberView != null && sessionType == SessionTypeEnum.Team) {
            if (this.messageItem != null && this.messageItem.memberType != null) {
                memberType = this.messageItem.memberType;
                switch (this.messageItem.memberType) {
                    case Owner:
                        memberView.setText(itemView.getContext().getString(R.string.group_manager));
                        memberView.setBackgroundResource(R.drawable.group_owner_bg);
                        memberView.setVisibility(View.VISIBLE);
                        break;
                    case Manager:
                        memberView.setText(itemView.getContext().getString(R.string.group_administrator));
                        memberView.setBackgroundResource(R.drawable.administrator_bg);
                        memberView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        memberView.setText("");
                        memberView.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }


    // 更新发送状态与失败提示
    private void bindStatus(final MessageItem item, boolean isAdmin) {
        View progressView = itemView.findViewById(R.id.send_progress);
        // The progress view is managed here only for admins: it is visible while the status is
        // anything other than success.
        if (progressView != null && isAdmin) {
            progressView.setVisibility(item.message.getStatus() != MsgStatusEnum.success ? View.VISIBLE : View.GONE);
        }
        // An AtomicBoolean serves as an effectively final holder, so the click lambda below can
        // read the flag computed from the local extension.
        final AtomicBoolean isBlack = new AtomicBoolean(false);
        View alertView = itemView.findViewById(R.id.iv_alert);
        if (alertView != null) {
            Map<String, Object> extension = item.message.getLocalExtension();
            if (extension != null) {
                Object black = extension.get("block");
                // A Boolean true under the "block" key in the local extension shows the alert; any
                // other value or a missing key hides it.
                if (black instanceof Boolean) {
                    isBlack.set((Boolean) black);
                }
            }
            alertView.setVisibility(isBlack.get() ? View.VISIBLE : View.GONE);

            // For non-admins the listener is cleared and the failure checks below are skipped, so
            // for them the alert reflects only the block flag.
            if (!isAdmin) {
                alertView.setOnClickListener(null);
                return;
            }
            // While the message is not blocked, a tap hands the item to itemListener and then
            // hides the alert, whether or not a listener is set.
            alertView.setOnClickListener(v -> {
                if (isBlack.get()) {
                    return;
                }
                if (this.itemListener != null) {
                    this.itemListener.onItemAction(item);
                }
                alertView.setVisibility(View.GONE);
            });

            // 发送失败
            if (item.message.getStatus().equals(MsgStatusEnum.fail)) {
                alertView.setVisibility(View.VISIBLE);
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
            } else if (item.message.getAttachment() instanceof FileAttachment) {
                FileAttachment attachment = (FileAttachment) item.message.getAttachment();
                if (TextUtils.isEmpty(attachment.getPath())
                        && TextUtils.isEmpty(attachment.getThumbPath())
                        && AttachStatusEnum.fail == item.message.getAttachStatus()) {
                    alertView.setVisibility(View.VISIBLE);
                    if (progressView != null) {
                        progressView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The avatar and the name both open the sender's profile; subclasses add their own ids and
        // pass the rest to this method.
        switch (v.getId()) {
            case R.id.avatar:
            case R.id.name:
                onAvatarClick();
                break;
        }
    }

    private void onStart(IMMessage itemMessage) {
        // 查询本地存储的个人资料,可能为空
        String account = itemMessage.getFromAccount();
        NimUserInfo localUserInfo = NIMClient.getService(UserService.class).getUserInfo(account);
        if (localUserInfo == null) {
            // 用户资料不存在，去服务器查询这个人
            List<String> accountList = new ArrayList<>(1);
            accountList.add(account);
            // This runs asynchronously. The result is bound only if this holder still shows a
            // message from the same sender when the callback arrives.
            NIMClient.getService(UserService.class).fetchUserInfo(accountList)
                    .setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
                        @Override
                        public void onResult(int code, List<NimUserInfo> info, Throwable e) {
                            // A non-200 code or an empty list leaves the avatar and name as the
                            // previous bind left them.
                            if (code != 200 || info == null || info.isEmpty()) {
                                return;
                            }
                            // The holder may have been rebound while the fetch was running, so the
                            // result is applied only if the current message still comes from the
                            // requested account.
                            if (messageItem == null || !TextUtils.equals(account, messageItem.message.getFromAccount())) {
                                return;
                            }
                            // Only the first entry is used, since the request asked for a single
                            // account.
                            bindUserInfo(info.get(0));
                        }
                    });
        } else {
            bindUserInfo(localUserInfo);
        }
    }

    private void bindUserInfo(NimUserInfo nimUserInfo) {
        if (itemView.getContext() == null) {
            return;
        }
        // This stored profile is what bindMedals, onAvatarClick and notifyReply read later.
        this.userInfo = nimUserInfo;
        // The name is written only outside P2P sessions, so in one-to-one chats the name view
        // keeps its previous text.
        if (sessionType != SessionTypeEnum.P2P) {
            nameView.setText(getDisplayName(nimUserInfo));
        }
        // With no avatar URL the default avatar is shown and the medals are bound before returning.
        if (TextUtils.isEmpty(nimUserInfo.getAvatar())) {
            ImageLoader.loadResource(avatarView, R.drawable.avatar_default);
            bindMedals();
            return;
        }
        // Without a self alias the avatar is requested at 40×40 dp; with one,
        // DgImageView.loadResizedImage is used with the arguments 20 and 15.
        if (TextUtils.isEmpty(selfAlias)) {
            ImageLoader.loadImageWithSize(avatarView, nimUserInfo.getAvatar(),
                    DensityUtils.dpToPx(AppContext.getContext(), 40f),
                    DensityUtils.dpToPx(AppContext.getContext(), 40f));
        } else {
            DgImageView.loadResizedImage(avatarView, nimUserInfo.getAvatar(), 20, 15);
        }
        bindMedals();
    }

    private void bindMedals() {
        // The medal and pendant are parsed from the sender's profile extension; a null result
        // hides both views.
        UserMedalInfo medalInfo = UserMedalUtils.parseMedalInfo(this.userInfo.getExtension());
        if (medalInfo == null) {
            // The views are hidden only when they are currently visible.
            if (medalView != null && View.VISIBLE == medalView.getVisibility()) {
                medalView.setVisibility(View.GONE);
            }
            if (pendantView != null && View.VISIBLE == pendantView.getVisibility()) {
                pendantView.setVisibility(View.GONE);
            }
        } else {
            if (medalView != null) {
                // The medal view is hidden when medal_src is empty, but the load call still runs
                // with that value.
                medalView.setVisibility(TextUtils.isEmpty(medalInfo.medal_src) ? View.GONE : View.VISIBLE);
                ImageLoader.loadImage(medalView, medalInfo.medal_src);
            }
            if (pendantView != null) {
                // pd_exp 以秒为单位
                long endTime = medalInfo.pd_exp;
                // The expiry is scaled to milliseconds before comparing: pd_exp 1000 becomes
                // 1,000,000 ms, so the pendant hides once the clock passes that; a pd_exp of 0
                // always hides it.
                if (System.currentTimeMillis() > endTime * 1000) {
                    pendantView.setVisibility(View.GONE);
                } else {
                    pendantView.setVisibility(TextUtils.isEmpty(medalInfo.pd_src) ? View.GONE : View.VISIBLE);
                    ImageLoader.loadImage(pendantView, medalInfo.pd_src);
                }
            }
        }
    }

    /**
     * A single listener instance serves every load made through loadAvatar, so animatable always
     * refers to the latest animation it started.
     */
    private AnimationAutoPlayListener<com.facebook.imagepipeline.image.ImageInfo> animListener;

    // 图片加载完成后自动播放动图
    private class AnimationAutoPlayListener<ImageInfo> extends com.facebook.drawee.controller.BaseControllerListener<ImageInfo> {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
            // anim is null for static images, so only animated results are started and remembered.
            if (anim != null) {
                anim.start();
                animatable = anim;
            }
        }
    }

    /**
     * Shared image loader used by subclasses for attachment images; the corner radii depend on the
     * side the message is on.
     */
    void loadAvatar(SimpleDraweeView avatar, String url, int width, int height) {
        if (isSelf) {
            // Own and incoming messages use the same radii, except that the 2 dp corner sits in
            // the second position for own messages and in the first position for incoming ones.
            ImageLoader.setRoundedCorners(avatar,
                    DensityUtils.dpToPx(AppContext.getContext(), 10f),
                    DensityUtils.dpToPx(AppContext.getContext(), 2f),
                    DensityUtils.dpToPx(AppContext.getContext(), 10f),
                    DensityUtils.dpToPx(AppContext.getContext(), 10f));
        } else {
            ImageLoader.setRoundedCorners(avatar,
                    DensityUtils.dpToPx(AppContext.getContext(), 2f),
                    DensityUtils.dpToPx(AppContext.getContext(), 10f),
                    DensityUtils.dpToPx(AppContext.getContext(), 10f),
                    DensityUtils.dpToPx(AppContext.getContext(), 10f));
        }
        // The corners are applied even when there is no URL; only the image request is skipped.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            url = "file://" + url;
        }
        // The decode is resized to the caller's width and height, with progressive rendering and
        // local thumbnail previews enabled.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(width, height))
                .setProgressiveRenderingEnabled(true).setLocalThumbnailPreviewsEnabled(true).build();
        // Reusing the old controller lets the view recycle it, and animListener starts any
        // animated result.
        avatar.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setOldController(avatar.getController())
                .setControllerListener(animListener).setImageRequest(request).setAutoPlayAnimations(true).build());
    }

    private void onAvatarClick() {
        // The click does nothing for own messages or when a self alias is set.
        if (isSelf || !TextUtils.isEmpty(selfAlias)) {
            return;
        }
        AuthorInfo authorInfo = new AuthorInfo();
        // If the profile has not been resolved yet, the profile screen opens with an empty
        // AuthorInfo.
        if (userInfo != null) {
            authorInfo.setName(userInfo.getName());
            authorInfo.setIcon(userInfo.getAvatar());
            authorInfo.setSign(userInfo.getSignature());
            String account = userInfo.getAccount();
            if (!TextUtils.isEmpty(account)) {
                String prefix = AppHelper.getImPrefix();
                // The IM prefix is stripped to get the uid: with prefix "im_" and account "im_42",
                // the uid is "42"; an account without the prefix is used as it is.
                if (!TextUtils.isEmpty(prefix) && account.startsWith(prefix)) {
                    account = account.substring(prefix.length());
                }
                authorInfo.setUid(account);
            }
        }
        Navigator.openAuthorInfo(itemView.getContext(), authorInfo, "circel_chat_avatar_name");
        StatDispatcher.dispatch("chat_click_username", new StatEntity(sessionId, isSelf ? "me" : "other"));
    }

    void setItemListener(MessageCallbacks.ItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    void setReplyListener(MessageCallbacks.ItemSelectListener replyListener) {
        this.replyListener = replyListener;
    }

    void setMemberListener(MessageCallbacks.TeamStateListener memberListener) {
        this.memberListener = memberListener;
    }

    void setRevokeListener(MessageCallbacks.ItemRetryListener revokeListener) {
        this.revokeListener = revokeListener;
    }

    @Override
    public boolean onLongClick(View v) {
        // The menu is rebuilt at each long press from the current message; the method always
        // returns false, so the long click is never reported as consumed.
        this.menuItems.clear();
        addRevokeItem();
        addMemberItems();
        // No menu appears if no item applies or if the subclass supplies no anchor.
        if (this.menuItems.isEmpty() || getMenuAnchor() == null) {
            return false;
        }
        this.menuHelper.showMenu(getMenuAnchor(), this.menuItems);
        return false;
    }

    @Override
    public void onMenuClick(OnMenuClickListener.MenuClickType type) {
        // Every branch reads messageItem, so the menu is assumed to belong to a bound message.
        switch (type) {
            case REPLY:
                // 延迟回调回复
                postReply();
                break;
            case REVOKE:
                if (this.revokeListener != null) {
                    this.revokeListener.onItemRetry(this.messageItem);
                }
                break;
            case REPORT:
                if (this.memberListener != null) {
                    // REPORT passes the sender's account and the message uuid to
                    // onTeamInfoChanged.
                    this.memberListener.onTeamInfoChanged(this.messageItem.message.getFromAccount(), this.messageItem.message.getUuid());
                }
                break;
            case MUTE_MEMBER:
            case UN_MUTE_MEMBER:
                if (this.memberListener != null) {
                    // The boolean is true for MUTE_MEMBER and false for UN_MUTE_MEMBER.
                    this.memberListener.onTeamMuteChanged(type == OnMenuClickListener.MenuClickType.MUTE_MEMBER, this.messageItem.message.getFromAccount());
                }
                break;
        }
    }

    private void postReply() {
        // notifyReply runs 200 ms later and reads messageItem and userInfo at that moment, so it
        // sees any rebind that happened during the delay.
        DelayedExecutor.getInstance().postDelayed(this::notifyReply, 200L);
    }

    private void notifyReply() {
        if (this.replyListener != null) {
            // When the profile is unknown, the reply is sent with an empty name.
            this.replyListener.onItemSelect(this.messageItem, this.userInfo == null ? "" : this.userInfo.getName());
        }
    }

    protected void addRevokeItem() {
        if (this.messageItem == null) {
            return;
        }
        // Revoke is offered only for own messages younger than 2 minutes (120,000 ms): a message
        // sent 90 s ago qualifies, one sent 150 s ago does not.
        if (this.isSelf && System.currentTimeMillis() - this.messageItem.message.getTime() < 2 * 60 * 1000L) {
            this.menuItems.add(this.menuHelper.getRevokeItem(this));
        }
    }

    private void addMemberItems() {
        if (this.messageItem == null) {
            return;
        }
        if (!this.isSelf && this.sessionType == SessionTypeEnum.Team && this.memberListener != null) {
            // Because && binds tighter than ||, an Owner always gets the mute item, while a
            // Manager gets it only when the sender's stored role is Normal.
            if (this.memberListener.getTeamMemberType() == TeamMemberType.Owner
                    || this.memberListener.getTeamMemberType() == TeamMemberType.Manager
                    && this.memberType == TeamMemberType.Normal) {
                // The listener's isTeamMember answer for the sender is passed to getMuteItem as
                // the muted flag.
                boolean muted = this.memberListener.isTeamMember(this.messageItem.message.getFromAccount());
                this.menuItems.add(this.menuHelper.getMuteItem(this, muted));
            }
        }
    }

    protected View getMenuAnchor() {
        // Returning null disables the long-press menu; subclasses override this to supply their
        // content view.
        return null;
    }

    private String getDisplayName(UserInfo userInfo) {
        // An alias for the row's side takes precedence: selfAlias for own rows, otherAlias for
        // incoming ones, and otherwise the profile name.
        if (isSelf && !TextUtils.isEmpty(selfAlias)) {
            return selfAlias;
        } else if (!isSelf && !TextUtils.isEmpty(otherAlias)) {
            return otherAlias;
        }
        return userInfo.getName();
    }

    @Override
    public void onRecycled() {
        super.onRecycled();
        // Stopping the last started animation on recycle keeps it from running while the row is
        // off screen.
        if (this.animatable != null) {
            this.animatable.stop();
        }
    }
}

/*
 * Binds image and video message bubbles. The constructor fixes the largest bubble size from the
 * screen width. Each bind hides every overlay; then bindMedals chooses mediaPath (the sender's
 * local file, then the thumbnail, then the URL) and may start a download, onAvatarClick shows
 * progress while a message is sending or receiving, and computeMediaSize fits the bubble to the
 * media's aspect ratio. Clicks open an image viewer or the video player, while long presses and
 * the message menu go through the base class. mediaPath is shared by the layout, cover loading and
 * click handling, so bindMedals must run before them on every bind.
 */
package com.DraleRel.circle.chat.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.bean.video.LemonVideoItem;
import com.DraleRel.circle.chat.menu.OnMenuClickListener;
import com.DraleRel.circle.chat.utils.MediaUtils;
import com.DraleRel.circle.chat.view.CircleProgressView;
import com.DraleRel.media.bean.MediaImage;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.File;

public class MediaHolder extends MessageViewHolder {
    private View loadingLayout;
    private CircleProgressView progressView;
    private TextView progressText;
    private View playButton;
    private View expiredLayout;
    private TextView expiredText;
    private SimpleDraweeView mediaCover;
    private int maxWidth;
    private int maxHeight;
    private String mediaPath;

    public MediaHolder(View view, boolean isSelf) {
        super(view, isSelf);

        int screenWidth = ScreenUtils.getScreenWidth(AppContext.getContext());
        // Bubble limits scale with the screen: a 1080 px wide screen gives 1080*221/360 = 663 px
        // wide and 1080*143/360 = 429 px high.
        maxWidth = screenWidth * 221 / 360;
        maxHeight = screenWidth * 143 / 360;
    }

    @Override
    public View provideView(View convertView, ListItem item) {
        super.provideView(convertView, item);
        if (messageItem == null) return convertView;

        View contentLayout = convertView.findViewById(R.id.media_layout);
        mediaCover = convertView.findViewById(R.id.media_cover);
        // The cover and play button route taps to this holder's onClick and long presses to the
        // holder's long-click handling.
        mediaCover.setOnClickListener(this);
        // Every overlay starts hidden because holders are recycled; bindMedals and onAvatarClick
        // then show again only what applies to this message.
        mediaCover.setVisibility(View.GONE);
        mediaCover.setOnLongClickListener(this);
        playButton = convertView.findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
        playButton.setVisibility(View.GONE);
        playButton.setOnLongClickListener(this);
        loadingLayout = convertView.findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.GONE);
        progressView = convertView.findViewById(R.id.progress);
        progressText = convertView.findViewById(R.id.tv_progress);

        expiredLayout = convertView.findViewById(R.id.expired_layout);
        expiredLayout.setVisibility(View.GONE);
        expiredText = convertView.findViewById(R.id.tv_expired);

        // Order matters: bindMedals sets mediaPath and may show the play button, and onAvatarClick
        // may then hide it again while loading.
        bindMedals();
        onAvatarClick();

        if (!TextUtils.isEmpty(mediaPath)) {
            int[] mediaSize = computeMediaSize(mediaPath);
            // The content layout takes the computed size so the cover fills it.
            contentLayout.getLayoutParams().width = mediaSize[0];
            contentLayout.getLayoutParams().height = mediaSize[1];
            mediaCover.setVisibility(View.VISIBLE);
            // For messages whose content is "gif", the cover loads the attachment itself (the
            // sender's local path, otherwise the URL) rather than the thumbnail-first mediaPath.
            if (postReply()) {
                FileAttachment attachment = (FileAttachment) messageItem.message.getAttachment();
                loadAvatar(mediaCover,
                        isSelf ? attachment.getPath() : attachment.getUrl(),
                        mediaSize[0],
                        mediaSize[1]);
            } else {
                loadAvatar(mediaCover,
                        mediaPath,
                        mediaSize[0],
                        mediaSize[1]);
            }
        } else {
            // With no path at all, the cover stays hidden and the layout keeps whatever size it
            // already had.
            mediaCover.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void bindMedals() {
        // Reset first so a recycled holder never carries the previous message's path.
        mediaPath = "";
        // Assumes the message attachment is a FileAttachment; any other type fails the cast.
        FileAttachment attachment = (FileAttachment) messageItem.message.getAttachment();
        if (isSelf) {
            mediaPath = attachment.getPath();
        }
        if (TextUtils.isEmpty(mediaPath)) {
            mediaPath = attachment.getThumbPath();
        }
        if (TextUtils.isEmpty(mediaPath)) {
            mediaPath = attachment.getUrl();
        }

        switch (messageItem.message.getMsgType()) {
            case image:
                if (attachment instanceof ImageAttachment) {
                    // For images the local path is tried again here, so a receiver with a
                    // downloaded file still gets it.
                    if (TextUtils.isEmpty(mediaPath)) {
                        mediaPath = attachment.getPath();
                    }
                    // A download starts only for "gif" content with no path yet and no transfer
                    // running, so rebinding during a download does not start a second one.
                    if (TextUtils.isEmpty(mediaPath)
                            && postReply()
                            && messageItem.message.getAttachStatus() != AttachStatusEnum.transferring) {
                        NIMClient.getService(MsgService.class).downloadAttachment(messageItem.message, false);
                    }
                }
                break;
            case video:
                if (attachment instanceof VideoAttachment) {
                    playButton.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(mediaPath)) {
                        // A video with no other path falls back to the thumbnail save path.
                        mediaPath = attachment.getThumbPathForSave();
                    }
                }
                break;
        }
    }

    private void onAvatarClick() {
        // The overlay is shown while one's own message is sending or an incoming attachment is
        // still transferring; messageItem.position is used as the percentage, so 42 shows "42%".
        if (messageItem.message.getStatus() == MsgStatusEnum.sending
                || (messageItem.message.getDirect() == MsgDirectionEnum.In
                && messageItem.message.getAttachStatus() == AttachStatusEnum.transferring)) {
            loadingLayout.setVisibility(View.VISIBLE);
            // The play button is hidden during loading and is restored afterwards only for videos.
            playButton.setVisibility(View.GONE);
            progressView.setProgress(messageItem.position);
            progressText.setText(String.valueOf(messageItem.position) + "%");
        } else {
            loadingLayout.setVisibility(View.GONE);
            if (messageItem.message.getMsgType() == MsgTypeEnum.video) {
                playButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Viewer screens are opened only from an Activity context.
        if (!(v.getContext() instanceof Activity)) return;

        FileAttachment attachment = (FileAttachment) messageItem.message.getAttachment();
        if (attachment == null) {
            return;
        }

        // The full-size path is the sender's local file when present, otherwise the remote URL;
        // with neither, the base class handles the tap.
        String path = isSelf ? attachment.getPath() : "";
        if (TextUtils.isEmpty(path)) {
            path = attachment.getUrl();
        }
        if (TextUtils.isEmpty(path)) {
            super.onClick(v);
            return;
        }

        switch (v.getId()) {
            case R.id.media_cover:
                switch (messageItem.message.getMsgType()) {
                    case image:
                        // Pairs mediaPath, the preview shown in the bubble, with the full-size
                        // path.
                        MediaImage mediaImage = new MediaImage(mediaPath, path);
                        Navigator.openMediaImage(v.getContext(), mediaImage);
                        break;
                    case video:
                        LemonVideoItem item = buildVideoItem((VideoAttachment) attachment);
                        Navigator.openVideoDownload(v.getContext(), item);

                        // Cover taps on a video also send a "chat_click_playvid" stat with the
                        // session id and the duration in whole seconds; taps on the play button
                        // send none.
                        StatEntity entity = new StatEntity(sessionId);
                        entity.setValue(String.valueOf(item.duration));
                        StatDispatcher.dispatch("chat_click_playvid", entity);
                        break;
                }
                break;
            case R.id.iv_play:
                Navigator.openVideoDownload(v.getContext(), buildVideoItem((VideoAttachment) attachment));
                break;
            default:
                super.onClick(v);
        }

    }

    private LemonVideoItem buildVideoItem(VideoAttachment attachment) {
        LemonVideoItem item = new LemonVideoItem("ChatMediaHolder");
        // Integer division truncates, e.g. 12900 becomes 12.
        item.duration = (int) (attachment.getDuration() / 1000);
        // The player reuses the bubble's preview path as its image, and the message uuid serves as
        // the video id.
        item.image = mediaPath;

        // The sender plays the local file. Others, or a sender without a local file, use the
        // remote URL as given.
        String path = isSelf ? attachment.getPath() : "";
        if (TextUtils.isEmpty(path)) {
            path = attachment.getUrl();
        }
        item.title = attachment.getDisplayName();
        item.videoid = messageItem.message.getUuid();
        item.videourl = path;
        return item;
    }

    /**
     * Returns {width, height} in pixels. The size comes from the media file first, and from the
     * attachment's recorded size when the file yields a zero dimension.
     */
    private int[] computeMediaSize(String path) {
        int width = 0;
        int height = 0;
        int rotation = 0;
        switch (messageItem.message.getMsgType()) {
            case image:
                final int[] imageSize = MediaUtils.getImageSize(new File(path));
                width = imageSize[0];
                height = imageSize[1];
                rotation = MediaUtils.getImageRotation(path);
                if (width == 0 || height == 0) {
                    ImageAttachment attachment = (ImageAttachment) messageItem.message.getAttachment();
                    width = attachment.getWidth();
                    height = attachment.getHeight();
                }
                break;
            case video:
                final int[] videoSize = MediaUtils.getVideoSize(path);
                width = videoSize[0];
                height = videoSize[1];
                rotation = videoSize[2];
                if (width == 0 || height == 0) {
                    VideoAttachment attachment = (VideoAttachment) messageItem.message.getAttachment();
                    width = attachment.getWidth();
                    height = attachment.getHeight();
                }
                break;
        }
        if (width > 0 && height > 0) {
            // Any rotation other than 0 or 180 swaps width and height before scaling, e.g. a
            // 1920x1080 video with rotation 90 is scaled as 1080x1920 and gets a tall bubble.
            return rotation != 0 && rotation != 180
                    ? MediaUtils
                    .calculateScaledSize(height, width, maxWidth, maxHeight) :
                    MediaUtils.calculateScaledSize(width, height, maxWidth, maxHeight);
        } else {
            // With no usable size at all, a fixed 221 x 143 dp bubble is used.
            return new int[]{
                    DensityUtils.dp2px(AppContext.getContext(), 221f),
                    DensityUtils.dp2px(AppContext.getContext(), 143f)};
        }
    }

    @Override
    protected void addRevokeItem() {
        // In team chats, the reply item is added, plus a report item for other people's messages,
        // ahead of whatever the base class adds.
        if (sessionType == SessionTypeEnum.Team) {
            menuItems.add(menuHelper.getReplyItem(this));
            if (!isSelf) {
                menuItems.add(menuHelper.getReportItem(this));
            }
        }
        super.addRevokeItem();
    }

    @Override
    protected View getMenuAnchor() {
        // The menu anchors on the play button when it is visible, otherwise on the cover.
        if (playButton != null && playButton.getVisibility() == View.VISIBLE) {
            return playButton;
        }
        return mediaCover;
    }

    @Override
    public void onMenuClick(OnMenuClickListener.MenuClickType clickType) {
        if (clickType == OnMenuClickListener.MenuClickType.REPLY) {
            // Reply is ignored while the loading or expired overlay is shown; every other menu
            // action goes straight to the base class.
            if (loadingLayout.getVisibility() == View.VISIBLE ||
                    expiredLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            super.onMenuClick(clickType);
            return;
        }
        super.onMenuClick(clickType);
    }

    private boolean postReply() {
        // True only when the message content is exactly "gif".
        return TextUtils.equals(messageItem.message.getContent(), "gif");
    }

    @Override
    public void onItemAttached(View view) {

    }
}

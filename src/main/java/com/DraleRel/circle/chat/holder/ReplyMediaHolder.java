/*
 * Shows the image or video quoted in a reply as a scaled thumbnail, with a play overlay for
 * videos, and opens the full image or the video screen on tap. bind first resolves a displayable
 * path in loadMedia. It then sizes the view to fit a box derived from the screen width in
 * computeSize, and loads the picture locally or by URL in showImage. Taps resolve the full
 * resource separately: the local file for sent messages, otherwise the remote URL. The message,
 * views and resolved path live in fields set by bind, so onClick and buildVideoItem need bind to
 * have run first.
 */
package com.DraleRel.circle.chat.holder;

import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.DraleRel.R;
import com.DraleRel.bean.video.LemonVideoItem;
import com.DraleRel.circle.chat.utils.MediaUtils;
import com.DraleRel.navigation.Navigator;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class ReplyMediaHolder implements View.OnClickListener {
    private String mediaPath;
    private IMMessage message;
    private SimpleDraweeView imageView;
    private View playButton;
    private int maxWidth;
    private int maxHeight;

    /**
     * The bounding box is 221 x 143 on a 360-wide scale of the screen width. On a 1080 px screen
     * that gives 663 x 429 px.
     */
    public ReplyMediaHolder() {
        int screenWidth = ScreenUtils.getScreenWidth(AppContext.getContext());
        maxWidth = screenWidth * 221 / 360;
        maxHeight = screenWidth * 143 / 360;
    }

    public void bind(View convertView, IMMessage message) {
        this.message = message;
        imageView = (SimpleDraweeView) convertView.findViewById(R.id.reply_img);
        imageView.setOnClickListener(this);
        playButton = convertView.findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
        // The overlay is hidden by default and only the video paths turn it back on. This keeps a
        // reused view from showing an overlay left over from an earlier video.
        playButton.setVisibility(View.GONE);

        loadMedia();
        // With no path at all, the image view keeps its current visibility and nothing is loaded.
        if (!TextUtils.isEmpty(mediaPath)) {
            imageView.setVisibility(View.VISIBLE);

            int[] sizes = computeSize(mediaPath);
            imageView.getLayoutParams().width = sizes[0];
            imageView.getLayoutParams().height = sizes[1];

            showImage(mediaPath, sizes[0], sizes[1]);

            // The overlay gets the same size as the thumbnail so that it covers it.
            if (message.getAttachment() instanceof VideoAttachment) {
                playButton.setVisibility(View.VISIBLE);
                playButton.getLayoutParams().width = sizes[0];
                playButton.getLayoutParams().height = sizes[1];
            }
        }
    }

    /**
     * Picks the path to display in order of preference: the original file for sent messages, then
     * the thumbnail, then the remote URL, then a type-specific last resort. The attachment is cast
     * to FileAttachment, so this expects an image or video message.
     */
    private void loadMedia() {
        mediaPath = "";

        FileAttachment fileAttachment = (FileAttachment) message.getAttachment();
        boolean isOutgoingRigth = isOutgoing(message);
        // Received messages skip the original path and start from the thumbnail.
        if (isOutgoingRigth) {
            mediaPath = fileAttachment.getPath();
        }
        if (TextUtils.isEmpty(mediaPath)) {
            mediaPath = fileAttachment.getThumbPath();
        }
        if (TextUtils.isEmpty(mediaPath)) {
            mediaPath = fileAttachment.getUrl();
        }

        switch (message.getMsgType()) {
            case image:
                // For a received image with no thumbnail or URL, the original path is the last
                // resort.
                if (fileAttachment instanceof ImageAttachment && TextUtils.isEmpty(mediaPath)) {
                    mediaPath = fileAttachment.getPath();
                }
                break;
            case video:
                if (fileAttachment instanceof VideoAttachment) {
                    playButton.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(mediaPath)) {
                        // For a video with no other path, getThumbPathForSave is the last resort.
                        mediaPath = fileAttachment.getThumbPathForSave();
                    }
                }
                break;
        }
    }

    /**
     * Returns {width, height} in pixels. The dimensions come from the file first, then from the
     * attachment metadata when the file gives zero. If both fail, a fixed 221 x 143 dp default is
     * used. Otherwise the size is scaled into maxWidth x maxHeight by
     * MediaUtils.calculateScaledSize.
     */
    private int[] computeSize(String mediaPath) {
        int width = 0;
        int height = 0;
        int orientation = 0;

        switch (message.getMsgType()) {
            case image:
                int[] sizes = MediaUtils.getImageSize(new File(mediaPath));
                width = sizes[0];
                height = sizes[1];
                orientation = MediaUtils.getImageRotation(mediaPath);
                if (width == 0 || height == 0) {
                    ImageAttachment imageAttachment = (ImageAttachment) message.getAttachment();
                    width = imageAttachment.getWidth();
                    height = imageAttachment.getHeight();
                }
                break;
            case video:
                sizes = MediaUtils.getVideoSize(mediaPath);
                width = sizes[0];
                height = sizes[1];
                // getVideoSize returns the rotation as its third element. For images, the rotation
                // comes from a separate call instead.
                orientation = sizes[2];
                if (width == 0 || height == 0) {
                    VideoAttachment videoAttachment = (VideoAttachment) message.getAttachment();
                    width = videoAttachment.getWidth();
                    height = videoAttachment.getHeight();
                }
                break;
            default:
                break;

        }
        // This default is used when neither the file nor the attachment gives a positive size. It
        // is the same 221 x 143 shape as the bounding box, but in dp.
        if (width <= 0 || height <= 0) {
            return new int[] { DensityUtils.dp2px(AppContext.getContext(), 221.0F), DensityUtils.dp2px(AppContext.getContext(), 143.0F) };
        }

        // Media rotated by 90 or 270 degrees has its width and height swapped
        if (orientation == 0 || orientation == 180) {
            return MediaUtils.calculateScaledSize(width, height, maxWidth, maxHeight);
        } else {
            return MediaUtils.calculateScaledSize(height, width, maxWidth, maxHeight);
        }
    }

    /**
     * Paths under external storage go to the local loader. Anything else, including remote URLs,
     * goes to the network loader.
     */
    private void showImage(String realMediaPath, int width, int height) {
        if (TextUtils.isEmpty(realMediaPath)) {
            return;
        }

        String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (realMediaPath.startsWith(storageDir)) {
            ImageLoader.loadLocalImage(imageView, width, height, realMediaPath, 0);
        } else {
            ImageLoader.loadImage(imageView, realMediaPath, width, height);
        }
    }

    @Override
    public void onClick(View v) {
        FileAttachment attachment = (FileAttachment) message.getAttachment();

        String resource = "";
        boolean isOutgoing = isOutgoing(message);
        if (isOutgoing) {
            resource = attachment.getPath();
        }
        // Unlike loadMedia, this has no thumbnail fallback because a tap needs the full resource.
        // With neither a path nor a URL, the tap does nothing.
        if (TextUtils.isEmpty(resource)) {
            resource = attachment.getUrl();
        }
        if (TextUtils.isEmpty(resource)) {
            return;
        }

        switch (v.getId()) {
            case R.id.reply_img:
                switch (message.getMsgType()) {
                    case image:
                        Navigator.openMediaImage(v.getContext(), resource);
                        break;
                    case video:
                        // buildVideoItem resolves the video URL itself. Here, resource only
                        // decides whether there is anything to open.
                        Navigator.openVideoDownload(v.getContext(), buildVideoItem((VideoAttachment) attachment));
                        break;
                }
                break;
            // The overlay is made visible only for video attachments, and this cast relies on
            // that.
            case R.id.iv_play:
                Navigator.openVideoDownload(v.getContext(), buildVideoItem((VideoAttachment) attachment));
                break;
        }
    }

    /**
     * Builds the item passed to the video screen. The duration is in whole seconds, so getDuration
     * 12800 gives 12. The cover is the path resolved by loadMedia, and the video id is the message
     * uuid.
     */
    private LemonVideoItem buildVideoItem(VideoAttachment attachment) {
        String videoUrl = "";
        boolean isOutgoing = isOutgoing(message);
        if (isOutgoing) {
            videoUrl = attachment.getPath();
        }
        if (TextUtils.isEmpty(videoUrl)) {
            videoUrl = attachment.getUrl();
        }

        LemonVideoItem videoItem = new LemonVideoItem("ChatReplyMediaHolder");
        videoItem.duration = (int)(attachment.getDuration() / 1000);
        videoItem.image = mediaPath;
        videoItem.title = attachment.getDisplayName();
        videoItem.videoid = message.getUuid();
        videoItem.videourl = videoUrl;

        return videoItem;
    }

    public void hide() {
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        if (playButton != null) {
            playButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only the Out direction gives true. In and every other value give false.
     */
    private boolean isOutgoing(IMMessage message) {
        boolean isOutwards = false;
        switch (message.getDirect()) {
            case In:
                isOutwards = false;
                break;
            case Out:
                isOutwards = true;
                break;
        }
        return isOutwards;
    }
}

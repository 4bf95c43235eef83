/*
 * Video tile that uploads through the keyed upload path and reads duration and frame size from the
 * file's metadata. A tap plays the local file in a preview screen for a deletable tile. For a
 * read-only tile it opens a download-enabled player built from remoteMedia, which setRemoteBean
 * must supply. setStatKey also hands that remote item to a hosting context that implements
 * VideoCommentAttacher and reports a play event. Each MediaMetadataRetriever is released in a
 * finally block.
 */
package com.DraleRel.view.preview;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;

import com.DraleRel.bean.video.LemonVideoItem;
import com.DraleRel.comment.callback.VideoCommentAttacher;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.supplier.video.VideoItem;
import com.DraleRel.upload.UploadManager;
import com.peldavo.gids.baselibs.utils.FileUtils;
import com.peldavo.dralerel.bean.medias.UploadMedia;

import java.io.File;

public class MediaVideoItemView extends MediaItemView {
    public MediaVideoItemView(Context context) {
        super(context);
    }

    public MediaVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaVideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void uploadFile(File file, com.DraleRel.upload.UploadCallback callback) {
        // Same "comment" upload as the base class, but through uploadWithKey.
        UploadManager.getInstance().uploadWithKey("comment", file, callback);
    }

    @Override
    protected void openPreview() {
        if (deletable) {
            playLocal();
        } else {
            playRemote();
        }
    }

    private void playLocal() {
        LemonVideoItem item = new LemonVideoItem("comment_publish_preview");
        // The local path serves as both the thumbnail and the video source.
        item.image = localPath;
        item.videourl = localPath;
        item.size = (int)new File(localPath).length();

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(localPath);
            // Duration metadata is in milliseconds and integer division truncates it; for example,
            // 12750 ms becomes 12 seconds.
            item.duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        } finally {
            releaseQuietly(mmr);
        }

        Navigator.openVideoPreview(getContext(), item);
    }

    /**
     * Any exception from release is swallowed so it cannot replace an exception thrown in the try
     * block that called it.
     */
    private static void releaseQuietly(MediaMetadataRetriever mmr) {
        try {
            mmr.release();
        } catch (Exception ignored) {
        }
    }

    private void playRemote() {
        VideoItem item = getRemoteVideoItem();
        if (item == null) {
            return;
        }

        Navigator.openVideoDownload(getContext(), item);
    }

    /**
     * Returns null when no remote bean was set, so playRemote returns early and setStatKey skips
     * the attach and the report.
     */
    private VideoItem getRemoteVideoItem() {
        if (remoteMedia == null) {
            return null;
        }

        LemonVideoItem item = new LemonVideoItem("comment_view");
        item.image = remoteMedia.front_pic;
        item.videourl = remoteMedia.url;
        item.size = remoteMedia.size;
        item.duration = remoteMedia.duration;
        item.enableDownload = true;
        item.dlVideourl = remoteMedia.dlurl;

        // The video id is the URL's last path segment without its extension, so a URL ending in
        // /v/abc123.mp4 gives abc123. When there is no usable segment, the current time in
        // milliseconds is used.
        String filename = "";
        if (!TextUtils.isEmpty(item.videourl)) {
            filename = Uri.parse(item.videourl).getLastPathSegment();
        }

        if (!TextUtils.isEmpty(filename)) {
            int dot = filename.lastIndexOf(".");
            if (dot != -1) {
                filename = filename.substring(0, dot);
            }

            item.videoid = filename;
        } else {
            item.videoid = String.valueOf(System.currentTimeMillis());
        }

        return item;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public Size getLocalMediaSize() {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(localPath);
            String widthFromFile = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightFromFile = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            // A non-positive width or height yields null, and the retriever is still released by
            // the finally block.
            final Size size = new Size(Integer.parseInt(widthFromFile), Integer.parseInt(heightFromFile));
            if (size.getWidth() <= 0 || size.getHeight() <= 0) {
                return null;
            }

            return size;
        } finally {
            releaseQuietly(mmr);
        }
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    public UploadMedia getData() {
        if (TextUtils.isEmpty(localPath)) {
            return null;
        }

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        final UploadMedia result = new UploadMedia();
        String durationFromFile;
        String widthFromFile;
        String heightFromFile;
        try {
            mmr.setDataSource(localPath);
            durationFromFile = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            widthFromFile = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            heightFromFile = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        } finally {
            // The metadata strings are already read, so the retriever is released before parsing.
            releaseQuietly(mmr);
        }
        result.height = Integer.parseInt(heightFromFile);
        result.width = Integer.parseInt(widthFromFile);
        // Milliseconds to whole seconds, truncated as in playLocal.
        result.duration = Integer.parseInt(durationFromFile) / 1000;
        result.md5 = FileUtils.getFileMd5(localPath);
        result.size = (int)new File(localPath).length();
        result.url = uploadedUrl;
        result.front_pic = "";

        return result;
    }

    @Override
    public void setStatKey(String key) {
        super.setStatKey(key);

        // The attach happens only if setRemoteBean ran before this call, since the item is built
        // from remoteMedia.
        VideoItem item = getRemoteVideoItem();
        if (item == null) {
            return;
        }

        Context context = getContext();
        if (context instanceof VideoCommentAttacher) {
            ((VideoCommentAttacher) context).attachToVideo(this, item);
        }
        // For a remote video tile, setting the stat key itself reports a play event, in addition
        // to any report from a later tap.
        reportPlay();
    }

    @Override
    public String getStringType() {
        return "vid";
    }
}

/*
 * Base preview tile for one media attachment of a comment: it binds a local path or http(s) URL,
 * shows it in a drawee view with an optional close button, uploads the file once and keeps the
 * resulting URL, and opens a viewer on tap. Subclasses supply the type code, size lookup and
 * upload record, and may replace loadImage, uploadFile and openPreview. Tiles come from
 * createItemView, so onFinishInflate has found the children before bindLocalFile, which uses
 * closeView without a null check. upload sets uploaded and uploadedUrl, which getData in the
 * subclasses reads.
 */
package com.DraleRel.view.preview;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.DraleRel.R;
import com.DraleRel.media.bean.MediaImage;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.upload.EmptyUploadCallback;
import com.DraleRel.upload.UploadManager;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.dralerel.bean.medias.UploadMedia;
import com.peldavo.dralerel.callback.permission.UploadItem;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

public abstract class MediaItemView extends RelativeLayout implements View.OnClickListener, UploadItem {
    protected SimpleDraweeView maskView;
    protected ImageView closeView;
    protected String playUrl;
    protected String localPath;
    protected String statKey;

    /**
     * uploaded and uploadedUrl are set together, only on success; a failed upload leaves both
     * unchanged so upload can be called again.
     */
    protected boolean uploaded;
    protected String uploadedUrl;

    protected DeleteListener deleteListener;
    protected UploadMedia remoteMedia;
    /**
     * Set by bindLocalFile; true shows the close button and turns off download in openPreview, and
     * the video subclass uses it to choose local playback.
     */
    protected boolean deletable;

    public MediaItemView(Context context) {
        super(context);
        this.init();
    }

    public MediaItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public MediaItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    protected void init() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children are looked up here, not in init, because init runs from the constructor before
        // the inflated children exist.
        maskView = (SimpleDraweeView)findViewById(R.id.preview_mask);
        if (maskView != null) {
            maskView.setOnClickListener(this);
        }

        closeView = (ImageView)findViewById(R.id.preview_close);
        if (closeView != null) {
            closeView.setOnClickListener(this);
        }
    }

    public void setRemoteBean(UploadMedia file) {
        remoteMedia = file;
    }

    /**
     * Returns false for an empty path or an empty play URL and loads no image; when the second
     * check fails, deletable and localPath have already been stored.
     */
    public boolean bindLocalFile(String filePath, boolean deletable) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        this.deletable = deletable;
        localPath = filePath;
        playUrl = toPlayUrl(filePath);
        if (TextUtils.isEmpty(playUrl)) {
            return false;
        }

        loadImage(maskView, playUrl);

        int visible = deletable?View.VISIBLE:View.GONE;
        closeView.setVisibility(visible);

        return true;
    }

    public void setOnDeleteListener(DeleteListener listener) {
        deleteListener = listener;
    }

    public void setCloseIcon(int closeIcon, int closeWidth, int closeHeight) {
        if (closeView == null) {
            return;
        }

        closeView.setImageResource(closeIcon);
        ViewGroup.LayoutParams lp = closeView.getLayoutParams();
        lp.width = closeWidth;
        lp.height = closeHeight;
        closeView.setLayoutParams(lp);
        closeView.setPadding(0, 0, 0, 0);
    }

    public void setCornerRadius(int cornerRadius) {
        if (maskView == null) {
            return;
        }

        RoundingParams params = RoundingParams.fromCornersRadius(cornerRadius);
        maskView.getHierarchy().setRoundingParams(params);
    }

    public boolean isUploaded() {
        return uploaded;
    }

    /**
     * Finishes at once when already uploaded, or when localPath is already an http or https URL,
     * which is reused as uploadedUrl with no network call. Otherwise the file goes to uploadFile
     * and the callback is driven by the upload callbacks. callback may be null.
     */
    public void upload(final UploadCallback callback) {
        if (uploaded) {
            if (callback != null) {
                callback.onUploadFinished(true, this);
            }

            return;
        }

        // Needs a prior successful bindLocalFile, since localPath is dereferenced here.
        if (localPath.startsWith("http://") || localPath.startsWith("https://")) {
            uploadedUrl = localPath;
            uploaded = true;

            if (callback != null) {
                callback.onUploadFinished(true, this);
            }

            return;
        }

        File file = new File(localPath);
        uploadFile(file, new EmptyUploadCallback() {
            @Override
            public void onSuccess(String url) {
                uploadedUrl = url;
                uploaded = true;

                if (callback != null) {
                    callback.onUploadFinished(true, MediaItemView.this);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (callback != null) {
                    callback.onUploadFinished(false, MediaItemView.this);
                }
            }

            @Override
            public void onProgress(String fileId, double percent) {
                if (callback != null) {
                    callback.onUploadProgress(percent, MediaItemView.this);
                }
            }
        });
    }

    public void setStatKey(String key) {
        statKey = key;
    }

    protected void uploadFile(File file, com.DraleRel.upload.UploadCallback callback) {
        UploadManager.getInstance().upload("comment", file, callback);
    }

    protected void loadImage(SimpleDraweeView iv, String url) {
        ImageLoader.load(iv, url);
    }

    protected String toPlayUrl(String localPath) {
        String url = localPath;
        if (localPath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            url = "file://" + localPath;
        }

        return url;
    }

    protected void openPreview() {
        if (TextUtils.isEmpty(playUrl)) {
            return;
        }

        // An empty string is passed when there is no remote bean or it has no download URL.
        String dlUrl = (remoteMedia != null && !TextUtils.isEmpty(remoteMedia.dlurl))?remoteMedia.dlurl:"";
        MediaImage image = new MediaImage("", playUrl, dlUrl);
        // Download is offered only for tiles that cannot be deleted.
        image.dlEnable = !deletable;
        Navigator.openMediaImage(getContext(), image);
        reportPlay();
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        if (view == maskView) {
            openPreview();
        } else if (view == closeView) {
            if (deleteListener != null) {
                deleteListener.onDeletemedia(this);
            } else {
                removeFromParent();
            }
        }
    }

    public abstract Size getLocalMediaSize();

    /**
     * Sends a stat event only once a stat key has been set; the event carries the key and the
     * subclass's type string.
     */
    protected void reportPlay() {
        if (!TextUtils.isEmpty(statKey)) {
            StatDispatcher.dispatch("comment_play", new StatEntity("", statKey, getStringType()));
        }
    }

    public abstract String getStringType();

    protected void removeFromParent() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
            
            // Hides the parent when its last child is removed, so an empty container takes no
            // space.
            if (((ViewGroup) parent).getChildCount() <= 0) {
                ((ViewGroup) parent).setVisibility(GONE);
            }
        }
    }

    /**
     * Maps a type code to a layout: 1 and 4 share the picture layout, 2 is video and 3 is gif, and
     * any other code returns null. These match getType in the picture, video and gif subclasses.
     * The cast relies on each layout's root being the matching subclass. Because the inflation has
     * a null parent, the root's layout attributes are not applied here.
     */
    public static MediaItemView createItemView(Context context, int type) {
        int layoutId = 0;
        if (type == 1 || type == 4) {
            layoutId = R.layout.view_cmt_preview_item_pic;
        } else if (type == 2) {
            layoutId = R.layout.view_cmt_preview_item_video;
        } else if (type == 3) {
            layoutId = R.layout.view_cmt_preview_item_gif;
        }

        if (layoutId == 0) {
            return null;
        }

        return (MediaItemView) LayoutInflater.from(context).inflate(layoutId, null);
    }

    public interface DeleteListener {
        void onDeletemedia(MediaItemView view);
    }

    /**
     * 上传的回调接口
     */
    public interface UploadCallback {
        /**
         * 上传进度
         * @param percent 进度
         */
        void onUploadProgress(double percent, MediaItemView itemView);

        /**
         * 上传完成
         * @param success 是否成功
         */
        void onUploadFinished(boolean success, MediaItemView itemView);
    }
}

/*
 * Shows a GIF preview tile whose animation starts once the image pipeline has set the final image,
 * and records that image's pixel width and height for the upload record. loadImage swaps the base
 * loader for a Fresco controller whose listener fills gifWidth and gifHeight. getData later reads
 * those fields along with the MD5 and byte length of localPath and the URL left by a finished
 * upload.
 */
package com.DraleRel.view.preview;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Size;

import com.peldavo.gids.baselibs.utils.FileUtils;
import com.peldavo.dralerel.bean.medias.UploadMedia;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.File;

public class MediaGifItemView extends MediaItemView {

    /**
     * Stays 0 until onFinalImageSet runs, so getData called before the image has loaded reports a
     * width and height of 0.
     */
    private int gifWidth;
    private int gifHeight;


    public MediaGifItemView(Context context) {
        super(context);
    }

    public MediaGifItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaGifItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void loadImage(SimpleDraweeView iv, String url) {
        iv.setController(
                Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(url))
                        .setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String str, ImageInfo imageInfo, Animatable animatable) {
                                // animatable is null when the decoded image has no animation, so
                                // the start call is guarded.
                                if (animatable != null) {
                                    animatable.start();
                                }

                                // These values come from the image the pipeline set, not from the
                                // file on disk.
                                gifWidth = imageInfo.getWidth();
                                gifHeight = imageInfo.getHeight();
                            }
                        })
                        .setAutoPlayAnimations(true)
                        .build());
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public UploadMedia getData() {
        UploadMedia media = new UploadMedia();
        media.height = gifHeight;
        media.width = gifWidth;
        media.md5 = FileUtils.getFileMd5(localPath);
        // File.length gives 0 for a path that does not exist, so the record then carries size 0.
        media.size = (int)new File(localPath).length();
        media.url = uploadedUrl;

        return media;
    }

    @Override
    public Size getLocalMediaSize() {
        // Returns null, so this tile offers no size read from the file and relies on the decoded
        // image dimensions instead.
        return null;
    }

    @Override
    public String getStringType() {
        return "gif";
    }
}

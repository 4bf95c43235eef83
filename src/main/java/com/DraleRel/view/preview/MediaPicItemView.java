/*
 * Picture tile that reports the image's pixel size and builds its upload record from the local
 * file. getLocalMediaSize prefers the EXIF image width and length tags and falls back to decoding
 * the whole bitmap when either tag is missing or zero. getData copies that size, when one is
 * found, together with the file's MD5, its byte length and the uploaded URL.
 */
package com.DraleRel.view.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;

import com.peldavo.gids.baselibs.utils.FileUtils;
import com.peldavo.dralerel.bean.medias.UploadMedia;

import java.io.File;
import java.io.IOException;

public class MediaPicItemView extends MediaItemView {
    public MediaPicItemView(Context context) {
        super(context);
    }

    public MediaPicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaPicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public UploadMedia getData() {
        Size size = getLocalMediaSize();
        UploadMedia media = new UploadMedia();

        // When no size is found, height and width keep UploadMedia's defaults.
        if (size != null) {
            media.height = size.getHeight();
            media.width = size.getWidth();
        }

        media.md5 = FileUtils.getFileMd5(localPath);
        media.size = (int)new File(localPath).length();
        media.url = uploadedUrl;

        return media;
    }

    @Override
    public Size getLocalMediaSize() {
        if (TextUtils.isEmpty(localPath)) {
            return null;
        }

        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(localPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int width = 0;
        int height = 0;
        // exifInterface stays null when the constructor threw, which leads straight to bitmap
        // decoding.
        if (exifInterface != null) {
            String heightAttr = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            String widthAttr = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);

            // A tag of "0" counts as absent; for example, width 640 with length 0 leaves height at
            // 0 and sends the file to the decode fallback.
            if (!TextUtils.isEmpty(heightAttr) && !heightAttr.equalsIgnoreCase("0")) {
                height = Integer.parseInt(heightAttr);
            }

            if (!TextUtils.isEmpty(widthAttr) && !widthAttr.equalsIgnoreCase("0")) {
                width = Integer.parseInt(widthAttr);
            }
        }

        if (height <= 0 || width <= 0) {
            // Decodes the full image into memory just to read its dimensions, and it does this
            // only when EXIF gave no usable pair.
            Bitmap bitmap = BitmapFactory.decodeFile(localPath);
            // the file could not be decoded as an image
            if (bitmap == null) {
                return null;
            }
            height = bitmap.getHeight();
            width = bitmap.getWidth();
        }

        final Size size = new Size(width, height);
        // A decoded bitmap reporting a non-positive dimension still yields null here.
        if (size.getHeight() <= 0 || size.getWidth() <= 0) {
            return null;
        }

        return size;
    }

    @Override
    public String getStringType() {
        return "pic";
    }
}

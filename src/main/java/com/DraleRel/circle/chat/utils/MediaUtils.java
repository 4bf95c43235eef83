/*
 * Static helpers that read media dimensions and orientation: EXIF rotation for images, width,
 * height and rotation for videos, and image bounds read without decoding pixels. A fit calculation
 * for display sizes is included. Each reader swallows errors and returns zeros instead.
 */
package com.DraleRel.circle.chat.utils;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 获取图片宽高,视频宽高, 旋转角度等信息
 */
public class MediaUtils {

    public static int getImageRotation(String path) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            if (exif != null) {
                int tag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                // Only the three pure rotation tags map to degrees. A missing tag, normal
                // orientation, flips, transposes or an IOException all leave 0.
                if (tag != -1) {
                    if (tag == ExifInterface.ORIENTATION_ROTATE_90) {
                        rotation = 90;
                    } else if (tag == ExifInterface.ORIENTATION_ROTATE_180) {
                        rotation = 180;
                    } else if (tag == ExifInterface.ORIENTATION_ROTATE_270) {
                        rotation = 270;
                    }
                }
            }
        } catch (IOException ignore) { }
        return rotation;
    }

    /**
     * 获取视频的宽高和旋转方向
     *
     * @param path 视频路径
     * @return {width, height, rotation}
     */
    public static int[] getVideoSize(String path) {
        MediaMetadataRetriever retriever = null;

        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);

            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

            retriever.release();

            // A key the file lacks yields null, which makes Integer.valueOf throw; the catch then
            // turns that into {0, 0, 0}.
            return new int[]{Integer.valueOf(width), Integer.valueOf(height),Integer.valueOf(rotation)};

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return new int[]{0, 0, 0};
    }

    /**
     * 获取图片的宽高
     *
     * @return {width, height}
     */
    public static int[] getImageSize(File imgFile) {
        int[] size = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(imgFile);
            BitmapFactory.Options opts = new BitmapFactory.Options(); // 仅解码边界信息
            // Decodes only the header, so width and height are filled in without allocating a
            // bitmap; both can be -1 when the stream is not a decodable image.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(fileInputStream, null, opts);
            size = new int[]{opts.outWidth, opts.outHeight};
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return size != null ? size : new int[]{0, 0};
    }

    /**
     * Scales so the short side reaches maxHeight and the long side stays within maxWidth, then
     * swaps back for portrait input; a non-positive source size returns the maxima. Example:
     * 400x100 with max 300x150 scales to 600x150 and clamps to 300x150, while 100x400 gives
     * 150x300.
     */
    public static int[] calculateScaledSize(float srcWidth, float srcHeight, int maxWidth,
                                            int maxHeight) {

        if (srcWidth <= 0 || srcHeight <= 0) {
            return new int[]{maxWidth, maxHeight};
        }
        float size0 = srcWidth;
        float size1 = srcHeight;
        boolean isWidthLong = true;
        if (srcHeight > srcWidth) {
            size0 = srcHeight;
            size1 = srcWidth;
            isWidthLong = false;
        }

        if (size1 < maxHeight) {
            size0 *= maxHeight / size1;
            size1 = maxHeight;
            if (size0 > maxWidth) {
                size0 = maxWidth;
            }
        } else if (size0 > maxWidth) {
            size1 *= maxWidth / size0;
            size0 = maxWidth;
            if (size1 < maxHeight) {
                size1 = maxHeight;
            }
        }
        if (!isWidthLong) {
            float tmpSize = size0;
            size0 = size1;
            size1 = tmpSize;
        }
        return new int[]{(int) size0, (int) size1};
    }
}

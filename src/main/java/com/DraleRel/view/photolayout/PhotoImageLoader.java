/*
 * Displays a local image file in an ImageView for the photo picker, decoding it downsampled and
 * turning it upright by its EXIF rotation. Pausing, resuming and downloading do nothing.
 */
package com.DraleRel.view.photolayout;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

import cn.bingoogolapple.photopicker.imageloader.BGAImageLoader;

import com.DraleRel.photoeditor.photocrop.crop.ExifUtils;
import com.peldavo.gids.baselibs.utils.BitmapUtils;

import java.io.File;

public class PhotoImageLoader extends BGAImageLoader {

    @Override
    public void pause(Activity activity) {
    }

    @Override
    public void resume(Activity activity) {
    }

    @Override
    public void display(ImageView imageView, String imgPath, int drawableResId, int errorResId, int defaultWidth, int defaultHeight, final DisplayDelegate callback) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the bounds, so the sample size can be chosen from the real
        // dimensions before any pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);

        int inSampleSize = BitmapUtils.calculateInSampleSize(options, defaultWidth, defaultHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
        // A file that cannot be decoded shows the error resource instead.
        if (bitmap == null) {
            imageView.setImageResource(errorResId);
            return;
        }

        int rotation = ExifUtils.getExifRotation(new File(imgPath));
        if (rotation != 0) {

            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap rotatedbitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            // The original is recycled once the rotated copy exists, since only the copy is shown.
            bitmap.recycle();


            if (rotatedbitmap != null && !rotatedbitmap.isRecycled()) {
                imageView.setImageBitmap(rotatedbitmap);
            }
        } else {

            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void download(String path, DownloadDelegate callback) {}


}

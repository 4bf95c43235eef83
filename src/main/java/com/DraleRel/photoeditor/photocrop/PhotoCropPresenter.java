/*
 * Loads the photo from the path in the arguments and wraps it with its EXIF rotation. The photo is
 * decoded at a power-of-two sample size that keeps both sides within the GL texture limit.
 * computeSampleSize also stores the oriented full-size dimensions, which loadPhoto passes to the
 * view. When next is tapped, startCrop runs once and moves to a background executor. That task
 * reads the highlight and cuts the region from the original file. A delayed executor then frees
 * the preview and hands an EditedPhoto to the editor. cropRect, saved by updateCropRect, is the
 * baseline for deciding whether the crop changed.
 */
package com.DraleRel.photoeditor.photocrop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES10;
import android.os.Bundle;
import android.text.TextUtils;

import com.DraleRel.photoeditor.EditedPhoto;
import com.DraleRel.photoeditor.photocrop.crop.ExifUtils;
import com.DraleRel.photoeditor.photocrop.crop.RotatedBitmap;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;

import java.io.File;
import java.io.FileInputStream;

public class PhotoCropPresenter implements CropContract.Presenter {

    private CropContract.View view;

    /**
     * EXIF rotation in degrees; computeSampleSize reads it, so loadPhoto sets it first.
     */
    private int rotation;

    private String photoPath;

    /**
     * Power of two from computeSampleSize, also handed to getScaledCropRect whenever the crop rect
     * is read.
     */
    private int sampleSize;

    private RotatedBitmap cropModel;

    /**
     * Set when the crop starts and never reset, so repeated taps on next start only one crop.
     */
    private boolean loadStarted;

    /**
     * Set to true when the crop starts; it becomes false only if the final rect has the baseline's
     * width and height.
     */
    private boolean cropChanged;

    /**
     * Full-size sides, swapped for 90 and 270 degree rotations, so they describe the photo as
     * displayed.
     */
    private int imageWidth;
    private int imageHeight;

    /**
     * Baseline rect captured after the initial highlight is focused; null until then.
     */
    private Rect cropRect;

    @Override
    public void attachView(CropContract.View view) {
        this.view = view;
    }

    @Override
    public void loadPhoto(Bundle arguments) {
        if (arguments == null) {
            return;
        }
        photoPath = arguments.getString("photo_path");
        if (TextUtils.isEmpty(photoPath)) {
            // An empty path leaves cropModel null, which makes the fragment close.
            return;
        }
        try {
            File photoFile = new File(photoPath);
            rotation = ExifUtils.getExifRotation(photoFile);
            // Rotation must already be known here, because computeSampleSize uses it to swap width
            // and height.
            sampleSize = computeSampleSize(photoPath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
            cropModel = bitmap == null ? null : new RotatedBitmap(bitmap, rotation);
            // Skipped if decoding runs out of memory; the view's size then stays 0 and cropModel
            // keeps its earlier value.
            view.setImageSize(imageWidth, imageHeight);
        } catch (OutOfMemoryError ignored) {

        }
    }

    private int computeSampleSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // for decoding width and height
        options.inJustDecodeBounds = true;
        // inJustDecodeBounds fills only outWidth and outHeight; no pixels are decoded.
        BitmapFactory.decodeFile(path, options);

        // Calculate image width and height
        int width;
        int height;
        if (rotation == 0 || rotation == 180) {
            width = options.outWidth;
            height = options.outHeight;
        } else {
            width = options.outHeight;
            height = options.outWidth;
        }
        imageWidth = width;
        imageHeight = height;

        int maxSize = getMaxTextureSize();

        // Determine how much to scale down the image
        int sampleSize = 1;

        // Both sides are tested, so rotation does not matter here. Example: a 6000x4000 file with
        // a 4096 limit fails at sampleSize 1 (6000 > 4096). It passes at 2 (3000 and 2000), so 2
        // is returned.
        while ((options.outHeight / sampleSize) > maxSize || (options.outWidth / sampleSize) > maxSize) {
            sampleSize = sampleSize << 1;
        }
        return sampleSize;
    }

    private int getMaxTextureSize() {
        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);

        // we now have a value of the greatest size allowed
        int max = maxSize[0];
        // if no max size is reported, fall back to 2048
        if (max == 0) {
            max = 2048;
        } else {
            // else cap the greatest size allowed at 4096
            max = Math.min(max, 4096);
        }
        return max;
    }

    @Override
    public RotatedBitmap getCropModel() {
        return cropModel;
    }

    @Override
    public void startCrop() {
        // Ignored until the fragment has set its highlight, which happens once the initial crop
        // has been applied.
        if (view.getHighlightView() == null) return;

        if (!loadStarted && view.getEditorView() != null) {
            loadStarted = true;
            cropChanged = true;
            view.getEditorView().setProgressVisible(true);
            // Progress is shown before the background work begins; deliverResult hides it again.
            BackgroundExecutor.getInstance().execute(() -> cropInBackground());
        }
    }

    private void cropInBackground() {
        // Read on the background thread from the highlight's current state and requested for
        // sampleSize. This is the region cut from the original file.
        Rect srcRect = view.getHighlightView().getScaledCropRect(sampleSize);
        if (cropRect != null) {
            // Only size is compared, so moving the box without resizing counts as unchanged. With
            // no baseline, cropChanged stays true.
            cropChanged = cropRect.width() != srcRect.width() || cropRect.height() != srcRect.height();
        }

        StatDispatcher.dispatch("", new StatEntity("", cropChanged ? "1" : "0"));

        // The destination size equals the requested rect, so the result keeps that size even after
        // the rotation remapping below.
        Bitmap croppedBitmap = decodeRegion(srcRect, srcRect.width(), srcRect.height());
        DelayedExecutor.getInstance().execute(() -> deliverResult(croppedBitmap));
    }

    private void deliverResult(Bitmap croppedBitmap) {
        // Clean up the CropImageView
        view.getCropImageView().clear();
        if (cropModel != null) {
            cropModel.recycle();
        }
        System.gc();

        // Release memory now
        view.getCropImageView().highlightViews.clear();
        // The screen may have gone while the crop ran; then there is no editor to hand the photo to.
        if (view.getEditorView() == null) return;
        view.getEditorView().setProgressVisible(false);

        EditedPhoto photo = new EditedPhoto(croppedBitmap, cropChanged);
        view.getEditorView().showStickerFragment(photo);
    }

    private Bitmap decodeRegion(Rect rect, int dstWidth, int dstHeight) {
        Bitmap bitmap = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(photoPath));
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(inputStream, false);
            int width = decoder.getWidth();
            int height = decoder.getHeight();
            // BitmapRegionDecoder works in the file's stored orientation, while rect is in the
            // displayed orientation.
            if (rotation != 0) {
                // Adjust crop area to account for image rotation
                Matrix matrix = new Matrix();
                // Rotating by -90 maps (x, y) to (y, -x), so top and bottom come out negative and
                // the offset below adds the stored height. For 270, left and right go negative and
                // the stored width is added.
                matrix.setRotate(-rotation);

                RectF adjusted = new RectF();
                matrix.mapRect(adjusted, new RectF(rect));

                // Adjust to account for origin at 0,0
                adjusted.offset(adjusted.left < 0 ? width : 0, adjusted.top < 0 ? height : 0);
                rect = new Rect((int) adjusted.left, (int) adjusted.top, (int) adjusted.right, (int) adjusted.bottom);
            }
            bitmap = decoder.decodeRegion(rect, new BitmapFactory.Options());
            // After a quarter turn the remapped rect has swapped sides, so this branch runs.
            // Example: a 1000x500 request becomes a 500x1000 region. It is scaled by 2 and 0.5
            // back to a 1000x500 bitmap.
            if (bitmap != null && (rect.width() > dstWidth || rect.height() > dstHeight)) {
                // Scale the region down to the requested size
                Matrix matrix = new Matrix();
                matrix.postScale((float) dstWidth / rect.width(), (float) dstHeight / rect.height());
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            if (rotation != 0) {
                // Rotate the bitmap to the proper orientation
                Matrix matrix = new Matrix();
                if (rotation == 90 || rotation == 270) {
                    // Swap the aspect for quarter turns
                    float scaleX = (float) bitmap.getHeight() / bitmap.getWidth();
                    float scaleY = (float) bitmap.getWidth() / bitmap.getHeight();
                    matrix.postScale(scaleX, scaleY);
                }
                matrix.postRotate(rotation);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // The unrotated intermediate is freed once the rotated copy exists.
                bitmap.recycle();
                return rotated;
            } else {
                return bitmap;
            }
        } catch (Throwable throwable) {
            // Any failure, including running out of memory, closes the screen. The method then
            // returns whatever bitmap was assigned before the failure, possibly null.
            view.finishIfAlive();
        } finally {
            // Runs on every path, so the file stream is closed after success or failure.
            ExifUtils.closeSilently(inputStream);
        }
        return bitmap;
    }

    @Override
    public void updateCropRect() {
        if (view != null && view.getHighlightView() != null) {
            // Called by the fragment after the initial highlight is focused; this gives the
            // baseline that cropInBackground compares against.
            cropRect = view.getHighlightView().getScaledCropRect(sampleSize);
        }
    }
}

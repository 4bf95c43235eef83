/*
 * Static bitmap helpers for files, decoding, scaling, Base64 and drawables. compressImage chains
 * them: a bounds-only decode, calculateInSampleSize, a real decode at that sample size, an exact
 * scale to fit, and saveBitmap to write the JPEG. It then recycles the bitmaps it made. File
 * helpers report failure as false, null or "" and log the IOException instead of throwing.
 */
package com.peldavo.gids.baselibs.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Bitmap helpers: save to file, sample-size decode, scale-and-compress, copy, drawable to
 * bitmap, Base64.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    /** Saves as JPEG (quality 100); returns whether the file was written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (path == null) {
            return false;
        }
        return saveBitmap(bitmap, new File(path));
    }

    public static boolean saveBitmap(Bitmap bitmap, File file) {
        // A quality of 100 gives the largest JPEG. Call the four-argument form to choose a format
        // or quality.
        return saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, 100);
    }

    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || bitmap.isRecycled() || file == null) {
            return false;
        }
        // Missing parent folders are created first, so a path into a new folder can still be
        // written.
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returns false if the bitmap could not be encoded. That value is returned
            // after flushing, even though the file is already created.
            boolean ok = bitmap.compress(format, quality, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            LogUtils.e(TAG, "saveBitmap " + file + ": " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Largest power-of-two sample size that keeps the image at least reqWidth x reqHeight. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // A width or height of zero or less means no size was asked for, so the image is decoded
        // at full size.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // For 4000x3000 and a request of 1000x1000: the halves are 2000x1500. Size 1 passes
            // and doubles to 2. At 2, 1500/2=750 is below 1000, so the result is 2, which decodes
            // to 2000x1500. That is still at least the requested size.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Decodes srcPath scaled down to fit maxWidth x maxHeight and writes it as JPEG to destPath.
     * Returns the written file, or null.
     */
    public static File compressImage(String srcPath, int maxWidth, int maxHeight, String destPath, int quality) {
        if (srcPath == null || destPath == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight, with no pixels, so
        // calculateInSampleSize can work from the real size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }
        // Continuing the example, 2000x1500 into 1000x1000 gives min(0.5, 0.667)=0.5, which is
        // 1000x750. The outer min with 1 keeps a smaller image from being scaled up.
        float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
        Bitmap scaled = bitmap;
        if (scale < 1f) {
            // Math.max(1, …) keeps each side at least one pixel, since createScaledBitmap rejects
            // a size of zero.
            scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        File dest = new File(destPath);
        boolean ok = saveBitmap(scaled, dest, Bitmap.CompressFormat.JPEG, quality);
        // When no scaling happened, scaled is the same object as bitmap, so only the line below
        // recycles it.
        if (scaled != bitmap) {
            scaled.recycle();
        }
        bitmap.recycle();
        return ok ? dest : null;
    }

    /** The file's bytes as Base64 (no line breaks), or "" when it cannot be read. */
    public static String encodeToBase64(String path) {
        if (path == null) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // NO_WRAP leaves out the line breaks that Base64.DEFAULT adds every 76 characters.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            LogUtils.e(TAG, "encodeToBase64 " + path + ": " + e);
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Decodes a Base64 (standard or URL-safe) text to a UTF-8 string; null when it is not Base64. */
    public static String decodeBase64(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Any '-' or '_' selects the URL-safe alphabet; other text uses the standard one. Bad
            // input makes Base64.decode throw IllegalArgumentException, which gives null.
            int flags = (text.indexOf('-') >= 0 || text.indexOf('_') >= 0) ? Base64.URL_SAFE : Base64.DEFAULT;
            return new String(Base64.decode(text, flags), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** A mutable copy of the bitmap (null for a missing or recycled one). */
    public static Bitmap copy(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // getConfig can be null for some bitmaps. ARGB_8888 is used then, so copy gets a real
        // config.
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        return bitmap.copy(config, true);
    }

    /** Draws the drawable into a new bitmap of its intrinsic size (1x1 when it has none). */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // The drawable's own bitmap is returned, not a copy, so recycling the result also affects
        // the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables with no size, such as a
        // ColorDrawable. They become 1 here.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw paints only inside the drawable's bounds, so they are set to cover the whole new
        // bitmap.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}

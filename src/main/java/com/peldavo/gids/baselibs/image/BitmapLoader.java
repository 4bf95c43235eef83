package com.peldavo.gids.baselibs.image;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.OutputStream;

/**
 * {@link ImageLoader} under its other name, with the two helpers only its callers use.
 */
public class BitmapLoader extends ImageLoader {

    /** The url for an item of the given size (the server takes no size parameters). */
    public static String getSizedUrl(String url, int width, int height) {
        return resizeUrl(url, width, height);
    }

    /**
     * Saves the image at the url (from the caches or the network) into the pictures collection.
     * Call off the main thread; throws when it can't be fetched or written.
     */
    public static Uri saveImage(Context context, String url) throws Exception {
        Bitmap bitmap = getCachedBitmap(url);
        if (bitmap == null) {
            bitmap = getBitmap(url);
        }
        if (bitmap == null) {
            throw new IllegalStateException("image not available: " + url);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "img_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IllegalStateException("no media store entry");
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return uri;
    }
}

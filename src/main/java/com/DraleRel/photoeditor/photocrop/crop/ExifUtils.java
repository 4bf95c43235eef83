package com.DraleRel.photoeditor.photocrop.crop;

import android.media.ExifInterface;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Reads the orientation a camera wrote into a JPEG, as degrees for {@link RotatedBitmap}.
 */
public class ExifUtils {

    private ExifUtils() {
    }

    /** Rotation in degrees (0, 90, 180 or 270); 0 when the file has no readable orientation. */
    public static int getExifRotation(File imageFile) {
        if (imageFile == null) return 0;
        try {
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static void closeSilently(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Throwable ignored) {
        }
    }
}

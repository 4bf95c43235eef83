// Stand-in for the gpsoft video-editor GL helpers (not a public package): bitmap decoding.
package com.gpsoft.videoeditor.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {
    /** Decodes the file at full size without premultiplying alpha (LUT images), or null. */
    public static Bitmap decodeFile(String path) {
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inPremultiplied = false;
        return BitmapFactory.decodeFile(path, options);
    }
}

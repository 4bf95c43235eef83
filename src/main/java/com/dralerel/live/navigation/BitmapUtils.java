package com.dralerel.live.navigation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers of the go-live screen (cover preview and cover file).
 */
public class BitmapUtils {

    /** A copy with rounded corners (radius in px); recycles the source when asked. */
    public static Bitmap roundCorners(Bitmap source, float radius, boolean recycleSource) {
        if (source == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        if (recycleSource && out != source) {
            source.recycle();
        }
        return out;
    }

    /** Writes the bitmap to file (quality 90); false when there is nothing to write or it fails. */
    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, boolean recycle) {
        if (bitmap == null || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(format, 90, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (recycle) {
                bitmap.recycle();
            }
        }
    }
}

/*
 * Blurs bitmaps with the RenderScript blur intrinsic, optionally shrinking the bitmap first so the
 * blur runs on fewer pixels.
 */
package com.DraleRel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * 模糊处理相关API
 */

public class BlurUtils {
    /**
     * 模糊图片，图片大小根据scale进行调节
     *
     * @param radius  模糊度
     * @param scale   0~1的原图缩放尺寸
     */
    public static Bitmap blurScaled(Context context, Bitmap bitmap, int radius, float scale) {
        // Example: a 400x300 bitmap with scale 0.25 becomes 100x75 before blurring; no filtering
        // is applied while scaling.
        bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), false);
        return blurBitmap(context, bitmap, radius);
    }

    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        RenderScript rs = RenderScript.create(context);

        Allocation overlayAlloc = Allocation.createFromBitmap(rs, bitmap);

        Allocation outAlloc = Allocation.createTyped(rs, overlayAlloc.getType());

        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        blur.setInput(overlayAlloc);

        blur.setRadius(radius);

        blur.forEach(outAlloc);

        // The blurred pixels are written back into the bitmap passed in, which is also what is
        // returned; this copy must happen before the RenderScript context is destroyed.
        outAlloc.copyTo(bitmap);

        rs.destroy();

        return bitmap;
    }
}

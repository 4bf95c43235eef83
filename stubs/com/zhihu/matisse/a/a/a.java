// Stand-in for Matisse (com.zhihu.matisse, not served): a plain media picker. Image engine (the obfuscated name the app uses): decodes a
// small thumbnail of an image with BitmapFactory, of a video with ThumbnailUtils.
package com.zhihu.matisse.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;

import java.io.InputStream;

public class a implements ImageEngine {
    @Override
    public void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri) {
        Bitmap bitmap = null;
        try {
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : null;
            MimeType type = MimeType.forFileName(path != null ? path : uri.getLastPathSegment());
            if (path != null && type != null && type.isVideo()) {
                bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    bitmap = in == null ? null : BitmapFactory.decodeStream(in, null, options);
                }
            }
        } catch (Exception ignored) {
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageDrawable(null);
        }
    }
}

// Stand-in for Matisse (com.zhihu.matisse, not served): a plain media picker. Loads thumbnails into the picker's views.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri);
}

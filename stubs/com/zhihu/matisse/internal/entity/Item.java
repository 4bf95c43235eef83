// Stand-in for Matisse (com.zhihu.matisse, not served): a plain media picker. One media file found on the device.
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

import com.zhihu.matisse.MimeType;

public class Item {
    public final long id;
    public final String mimeType;
    public final Uri uri;
    public final String path;
    public final long size;
    public final long duration;

    public Item(long id, String mimeType, Uri uri, String path, long size, long duration) {
        this.id = id;
        this.mimeType = mimeType;
        this.uri = uri;
        this.path = path;
        this.size = size;
        this.duration = duration;
    }

    public Uri getContentUri() {
        return uri;
    }

    public boolean isImage() {
        MimeType type = MimeType.forMimeType(mimeType);
        return type != null && type.isImage();
    }

    public boolean isGif() {
        return MimeType.GIF.toString().equals(mimeType);
    }

    public boolean isVideo() {
        MimeType type = MimeType.forMimeType(mimeType);
        return type != null && type.isVideo();
    }
}

// Stand-in for Matisse (com.zhihu.matisse, not served): a plain media picker. File size helper (PhotoMetadataUtils; obfuscated name the app uses).
package com.zhihu.matisse.internal.c;

public class d {
    /** Bytes to megabytes, one decimal. */
    public static float a(long sizeInBytes) {
        return Math.round(sizeInBytes / 1024f / 1024f * 10f) / 10f;
    }
}

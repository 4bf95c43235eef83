package com.DraleRel.supplier.config;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

/**
 * The public media folders downloads and screenshots are saved in.
 */
public enum SysMediaPath {
    SYS_PATH_MOVIES(Environment.DIRECTORY_MOVIES),
    SYS_PATH_MUSICS(Environment.DIRECTORY_MUSIC),
    SYS_PATH_PICTURES(Environment.DIRECTORY_PICTURES);

    private final String type;

    SysMediaPath(String type) {
        this.type = type;
    }

    public String getMediaPath() {
        return Environment.getExternalStoragePublicDirectory(type).getAbsolutePath();
    }

    /** lets the media store (gallery, music apps) see a saved file */
    public static void SendMedieStoreScan(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}

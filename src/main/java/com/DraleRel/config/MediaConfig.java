package com.DraleRel.config;

import android.content.Context;

import com.DraleRel.supplier.config.SysMediaPath;

/**
 * Media files the app saves: lets the media store see a saved file.
 */
public class MediaConfig {

    public static void scanMediaFile(Context context, String path) {
        SysMediaPath.SendMedieStoreScan(context, path);
    }
}

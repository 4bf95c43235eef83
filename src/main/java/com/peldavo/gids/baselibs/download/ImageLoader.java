/*
 * Bridges a FileDownloadCallback to FileDownloader: the callback supplies the target file, and
 * FileDownloader's progress, success and failure events are forwarded to it, with every failure
 * arriving as onComplete(null).
 */
package com.peldavo.gids.baselibs.download;

import android.content.Context;

import com.peldavo.gids.baselibs.utils.FileDownloader;

import java.io.File;

/**
 * Downloads an image (or any URL) into the callback's target file.
 */
public class ImageLoader {

    public static void download(Context context, String url, final FileDownloadCallback callback) {
        if (callback == null) {
            return;
        }
        File target = callback.getTarget();
        // A missing url or target counts as a failed download at once, so FileDownloader is never
        // started.
        if (url == null || target == null) {
            callback.onComplete(null);
            return;
        }
        FileDownloader.getInstance().download(url, target.getAbsolutePath(), new FileDownloader.DownloadListener() {
            @Override
            public void onProgress(int progress) {
                callback.onProgress(progress);
            }

            @Override
            public void onSuccess(File file) {
                callback.onComplete(file);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onComplete(null);
            }
        });
    }
}

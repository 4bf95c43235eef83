package com.peldavo.gids.baselibs.download;

import java.io.File;

/**
 * Receives the end of a download into a given file: onComplete with the file, or with null when
 * the download failed.
 */
public abstract class FileDownloadCallback {

    private final File target;

    public FileDownloadCallback(File target) {
        this.target = target;
    }

    public File getTarget() {
        return target;
    }

    public void onProgress(int progress) {
    }

    public abstract void onComplete(File file);
}

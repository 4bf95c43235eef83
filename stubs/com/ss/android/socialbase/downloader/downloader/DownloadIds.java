// Stand-in for the socialbase downloader's default task id calculation
// (com.ss.android.socialbase.downloader.downloader): the id of a download is the hash of its url
// and save path, so the same file asked twice gets the same id.
package com.ss.android.socialbase.downloader.downloader;

public class DownloadIds {
    public static int generate(String url, String savePath) {
        String key = (url == null ? "" : url) + "|" + (savePath == null ? "" : savePath);
        int id = key.hashCode();
        return id == 0 ? 1 : id;
    }
}

package com.ss.ttvideodownloader.task;

import android.text.TextUtils;

import com.ss.android.socialbase.downloader.downloader.DownloadIdGenerator;
import com.ss.ttvideoengine.utils.TTHelper;

public class TaskIdGenerator implements DownloadIdGenerator {
    @Override // com.ss.android.socialbase.downloader.downloader.DownloadIdGenerator
    public int generate(String url, String key) {
        // url is ignored, so ids match computeTaskId(key) as used by VidDownloadTask.
        return computeTaskId(key);
    }

    // Task id is the hash code of the key's MD5 digest, or 0 when unavailable
    public static int computeTaskId(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        String md5 = TTHelper.computeMD5(key);
        if (!TextUtils.isEmpty(md5)) {
            return md5.hashCode();
        }
        return 0;
    }
}

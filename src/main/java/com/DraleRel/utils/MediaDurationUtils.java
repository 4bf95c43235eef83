/*
 * Reads a media file's duration in milliseconds from its metadata, returning 0 for an empty path
 * or on any failure.
 */
package com.DraleRel.utils;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;

public class MediaDurationUtils {
    public static long getVideoDuration(String path){
        if (TextUtils.isEmpty(path)){
            return 0;
        }
        try {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            FileInputStream fis = null;
            try {
                File file = new File(path);
                fis = new FileInputStream(file);
                FileDescriptor fd = fis.getFD();
                retr.setDataSource(fd);
                String duration =retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // A file without a duration entry yields null here, which parseLong rejects, so
                // that case also ends in 0.
                return Long.parseLong(duration);
            } finally {
                // The nested finally blocks close the stream even if releasing the retriever
                // throws.
                try {
                    retr.release();
                } finally {
                    if (fis != null) {
                        fis.close();
                    }
                }
            }
        }catch (Exception e){
            return 0;
        }
    }
}

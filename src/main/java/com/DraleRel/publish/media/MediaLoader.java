/*
 * Gathers local media into MediaBean lists from two kinds of source. One is MediaStore queries for
 * mp4 videos and for images; the other is recursive scans of app folders when WhatsApp, Facebook
 * or Instagram is detected as installed. The combined and per-app loaders sort their result newest
 * first through sortByCreateTime. The MediaStore loaders can also fill a caller's set with the
 * bucket names they saw, which filterByBucket later matches against. Directory scans classify
 * files by extension and read video durations from file metadata.
 */
package com.DraleRel.publish.media;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.DraleRel.share.platform.InstagramSharePlatform;
import com.DraleRel.share.platform.FacebookSharer;
import com.DraleRel.share.platform.WhatsAppSharePlatform;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class MediaLoader {

    /**
     * Queries MediaStore for video/mp4 rows only, newest added first when sortByDate is true. Rows
     * with an empty path or a size of zero or less are skipped.
     */
    public static ArrayList<com.DraleRel.publish.media.MediaBean> loadVideos(boolean sortByDate, Set<String> mBucketList) {
        ArrayList<com.DraleRel.publish.media.MediaBean> list = new ArrayList<>();
        Uri videeoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_ADDED};
        Cursor mCursor = AppContext.getApplication().getContentResolver().query(videeoUri, projection,
                MediaStore.Video.Media.MIME_TYPE + "=?", new String[]{"video/mp4"},
                sortByDate ? MediaStore.Video.Media.DATE_ADDED + " desc" : null);
        try {
            // A null cursor yields an empty list, and the finally block still runs.
            if (mCursor == null) {
                return list;
            }
            while (mCursor.moveToNext()) {
                // Columns are looked up by name, so each one read here must be in the projection.
                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                long size = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                if (!TextUtils.isEmpty(path) && size > 0) {
                    int duration = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    String bucketName = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    long time = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                    list.add(new com.DraleRel.publish.media.MediaBean(path, bucketName, duration, com.DraleRel.publish.media.MediaBean.TYPE_VIDEO, time, size));
                    // When a set is passed, each kept row's bucket name is added, giving the
                    // caller the distinct folders found.
                    if (mBucketList != null) {
                        mBucketList.add(bucketName);
                    }
                }
            }
        } finally {
            // Closing in finally releases the cursor even if a column read throws.
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return list;
    }

    /**
     * Works like loadVideos but for every image MIME type. Duration is 0, so durationStr becomes
     * 00:00.
     */
    public static ArrayList<com.DraleRel.publish.media.MediaBean> loadImages(boolean sortByDate, Set<String> mBucketList) {
        ArrayList<com.DraleRel.publish.media.MediaBean> list = new ArrayList<>();
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_ADDED};
        Cursor mCursor = AppContext.getApplication().getContentResolver().query(imageUri, projection, null, null, sortByDate ? MediaStore.Images.ImageColumns.DATE_ADDED + " desc" : null);
        try {
            if (mCursor == null) {
                return list;
            }
            while (mCursor.moveToNext()) {
                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                long size = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
                if (!TextUtils.isEmpty(path) && size > 0) {
                    String bucketName = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                    long time = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
                    list.add(new com.DraleRel.publish.media.MediaBean(path, bucketName, 0, com.DraleRel.publish.media.MediaBean.TYPE_IMAGE, time, size));
                    if (mBucketList != null) {
                        mBucketList.add(bucketName);
                    }
                }
            }
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return list;
    }

    /**
     * 加载全部媒体（本地）
     */
    public static List<MediaBean> loadAllMedia(Set<String> mBucketList) {
        // Both queries run unsorted because the merged list is sorted by createTime afterwards.
        // The bucket set collects names from both queries.
        List<MediaBean> list = new ArrayList<>();
        list.addAll(loadVideos(false, mBucketList));
        list.addAll(loadImages(false, mBucketList));
        sortByCreateTime(list);
        return list;
    }

    /**
     * 加载 WhatsApp 媒体
     */
    public static List<MediaBean> loadWhatsAppMedia() {
        List<MediaBean> list = new ArrayList<>();
        // Returns an empty list when WhatsApp is not installed. Otherwise the whole WhatsApp/Media
        // tree under external storage is scanned recursively.
        if (WhatsAppSharePlatform.isWhatsAppInstalled(AppContext.getContext())) {
            list.addAll(scanDirectory(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/"));
            sortByCreateTime(list);
        }
        return list;
    }

    /**
     * facebook 媒体
     */
    public static List<MediaBean> loadFacebookMedia() {
        List<MediaBean> list = new ArrayList<>();
        // Scans both the Pictures/Facebook and DCIM/Facebook trees, then sorts the merged result.
        if (FacebookSharer.isInstalled(AppContext.getContext())) {
            String path2 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Facebook/";
            String path3 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Facebook/";
            list.addAll(scanDirectory(path2));
            list.addAll(scanDirectory(path3));
            sortByCreateTime(list);
        }
        return list;
    }

    /**
     * ins 媒体
     */
    public static List<MediaBean> loadInstagramMedia() {
        List<MediaBean> list = new ArrayList<>();
        // Scans the Instagram folders under Pictures and Movies, then sorts the merged result.
        if (InstagramSharePlatform.isInstalled(AppContext.getContext())) {
            list.addAll(scanDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Instagram/"));
            list.addAll(scanDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/Instagram/"));
            sortByCreateTime(list);
        }
        return list;
    }

    /**
     * Keeps the beans whose bucketName equals the given name and returns a new list, leaving data
     * unchanged. Both branches give the same result; the stream form runs only from API 26. A null
     * name matches nothing, and scanned beans have bucket "", so they pass only for "".
     */
    public static List<MediaBean> filterByBucket(final String bucketName, List<MediaBean> data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return data.stream().filter(mediaBean -> matchesBucket(bucketName, mediaBean)).collect(Collectors.toList());
        } else {
            List<MediaBean> filtered = new ArrayList<>();
            for (MediaBean bean : data) {
                if (bean.bucketName.equals(bucketName)) {
                    filtered.add(bean);
                }
            }
            return filtered;
        }
    }

    private static boolean matchesBucket(String bucketName, MediaBean mediaBean) {
        return mediaBean.bucketName.equals(bucketName);
    }

    /**
     * Called with a file extension. find() matches the pattern anywhere in it, and the video set
     * is tried first. So "mp4" gives TYPE_VIDEO, "png" gives TYPE_IMAGE, and "txt" gives 0, which
     * callers skip. Gif files count as TYPE_IMAGE here.
     */
    private static int getMediaType(String path) {
        Pattern videoPattern = Pattern.compile("(mp4|flv|avi|rm|rmvb|wmv)");
        Matcher m = videoPattern.matcher(path);
        if (m.find()) {
            return MediaBean.TYPE_VIDEO;
        }

        Pattern imagePattern = Pattern.compile("(bmp|gif|jpg|png|webp)");
        m = imagePattern.matcher(path);
        if (m.find()) {
            return MediaBean.TYPE_IMAGE;
        }

        return 0;
    }

    /**
     * Returns the duration metadata in milliseconds. It returns 0 when the file cannot be opened
     * or has no duration, since parsing a null or non-numeric value throws and is caught.
     */
    private static int readVideoDuration(String path) {
        MediaMetadataRetriever retr = null;
        try {
            retr = new MediaMetadataRetriever();
            retr.setDataSource(path);
            String time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return Integer.parseInt(time);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            // Releasing in finally frees the retriever on both the success and failure paths; a
            // failure of release itself is only logged.
            if (retr != null) {
                try {
                    retr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Walks the tree depth first. A null path, a non-directory or a folder whose listFiles returns
     * null each give an empty list.
     */
    private static List<MediaBean> scanDirectory(String path) {
        List<MediaBean> list = new ArrayList<>();
        if (null == path) {
            return list;
        }
        File dir = new File(path);
        if (!dir.isDirectory()) {
            return list;
        }
        File[] files = dir.listFiles();
        if (files == null) return list;
        for (File file : files) {
            if (file.isDirectory()) {
                list.addAll(scanDirectory(file.getAbsolutePath()));
            } else {
                int type = getMediaType(FileUtils.getExtension(file.getAbsolutePath()));
                if (type == 0) {
                    continue;
                }
                int videoDuration = 0;
                if (type == MediaBean.TYPE_VIDEO) {
                    videoDuration = readVideoDuration(file.getAbsolutePath());
                }
                // Bucket name is left empty, creation time comes from lastModified, and size is in
                // whole kilobytes, so 5000 bytes gives 4.
                MediaBean mediaBean = new MediaBean(file.getAbsolutePath(), "", videoDuration, type, file.lastModified(), file.length() / 1024);
                list.add(mediaBean);
            }
        }
        return list;
    }

    private static void sortByCreateTime(List<MediaBean> list) {
        // Sorts in place; the swapped arguments to Long.compare put createTime 200 ahead of 100.
        Collections.sort(list, (o1, o2) -> compareByCreateTime(o1, o2));
    }

    // Newest first
    private static int compareByCreateTime(MediaBean o1, MediaBean o2) {
        return Long.compare(o2.createTime, o1.createTime);
    }


}

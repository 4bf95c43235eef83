/*
 * Gives media-picker tests a fake device gallery. addPicture writes a PNG into Pictures/<album>,
 * registers this class as the provider for the MediaStore authority and records a row for the
 * picture. query answers image URIs with those rows, filling only the columns it knows. All access
 * to the shared static list goes through synchronized blocks, and clear empties it between tests.
 */
package com.DraleRel.publish;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import org.robolectric.Robolectric;

/**
 * The device's photos as the media picker sees them: picture files on external storage and the
 * MediaStore rows ("media" authority) that index them. Robolectric has no media provider of its own.
 */
public final class DeviceGallery extends ContentProvider {
    /** An 8x8 red PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGM4YWODFTEMLQkAZZlQAVIPr1MAAAAASUVORK5CYII=";
    /**
     * Each row holds path, file size in bytes, album name and time added in seconds, in that
     * order; query reads them by these positions.
     */
    private static final List<Object[]> IMAGES = new ArrayList<>();

    /** Saves a picture in Pictures/album and indexes it; returns its path. */
    public static String addPicture(String album, String name) throws IOException {
        // The album becomes a folder under the public Pictures directory; mkdirs is a no-op when
        // it already exists.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), album);
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes the decoded PNG constant as the start of the file.
            out.write(Base64.getDecoder().decode(PNG));
            // Bytes after IEND keep each picture's hash its own.
            out.write(name.getBytes("UTF-8"));
        }
        synchronized (IMAGES) {
            // Registering on every call leaves a provider under the authority for whatever
            // Robolectric state is current.
            Robolectric.setupContentProvider(DeviceGallery.class, MediaStore.AUTHORITY);
            // Seconds since the epoch, the unit DATE_ADDED uses.
            IMAGES.add(new Object[] {file.getAbsolutePath(), file.length(), album, System.currentTimeMillis() / 1000});
        }
        return file.getAbsolutePath();
    }

    /** Called from @After: the next test starts with an empty gallery. */
    public static void clear() {
        synchronized (IMAGES) {
            IMAGES.clear();
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The cursor's columns are exactly the requested projection.
        MatrixCursor cursor = new MatrixCursor(projection);
        // Any URI without /images/ in its path gets an empty cursor with the right columns.
        if (!uri.getPath().contains("/images/")) {
            return cursor;
        }
        synchronized (IMAGES) {
            for (Object[] image : IMAGES) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Only the four known columns get values; any other requested column stays
                    // null in the row.
                    switch (projection[i]) {
                        case MediaStore.Images.Media.DATA:
                            row[i] = image[0];
                            break;
                        case MediaStore.Images.ImageColumns.SIZE:
                            row[i] = image[1];
                            break;
                        case MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME:
                            row[i] = image[2];
                            break;
                        case MediaStore.Images.ImageColumns.DATE_ADDED:
                            row[i] = image[3];
                            break;
                        default:
                            break;
                    }
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // The remaining overrides do nothing; queries are the only operation served, and rows are
        // added only through addPicture.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}

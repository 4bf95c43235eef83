package com.DraleRel.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.DraleRel.config.PicDirectory;
import com.DraleRel.navigation.AppHelper;
import com.peldavo.gids.baselibs.utils.AppContext;

import java.io.File;

/**
 * The folders the app saves into on shared storage: its picture folder (PicDirectory) and its
 * folders under Pictures, Movies and Music. They are made once write access to storage is held;
 * MainActivity asks again after the permission is granted.
 */
public class LemonUserEnvironment {

    private static volatile boolean directoriesReady;

    public static void init(Context context) {
        if (hasStoragePermission(context)) {
            initDirectories();
        }
    }

    public static boolean isReady() {
        return directoriesReady;
    }

    public static synchronized void initDirectories() {
        if (directoriesReady) {
            return;
        }
        String appName = AppHelper.getAppName();
        boolean ok = mkdirs(new File(PicDirectory.picDir));
        ok &= mkdirs(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName));
        ok &= mkdirs(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), appName));
        ok &= mkdirs(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), appName));
        directoriesReady = ok;
    }

    private static boolean hasStoragePermission(Context context) {
        Context c = context != null ? context : AppContext.get();
        return c != null && c.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean mkdirs(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }
}

/*
 * Builds and starts the editor activity from either a fragment host or an activity host. When a
 * launcher is created, it initialises the video SDK if the SDK has no config yet. It also copies
 * the bundled filter lookup images into filterDirectory on a background thread, unless a saved
 * preference records an earlier full copy. Callers can attach a request callback with withRequest
 * and then call launch, which packs the editor type, the shoot options and the callback into the
 * intent.
 */
package com.DraleRel.videoeditor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.DraleRel.videoeditor.data.EditorRequestImpl;
import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.qihoo.livecloud.sdk.DebugUtils;
import com.qihoo.livecloud.sdk.QHVCSdk;
import com.qihoo.livecloud.sdk.QHVCSdkConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ShootLauncher {

    /**
     * Resolved once, when the class loads: first the app-specific external "filters" directory,
     * otherwise a folder on mounted shared storage, otherwise empty, which turns filter copying
     * off.
     */
    public static String filterDirectory;
    static {
        File root = AppContext.getContext().getExternalFilesDir("filters");
        if (root != null) {
            filterDirectory = root.getAbsolutePath();
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            filterDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Risapp/shoot";
        } else {
            filterDirectory = "";
        }
    }

    private final EditorType editorType;
    private final ActivityFragmentRef hostRef;
    /**
     * Never assigned in this class, so launch always falls back to defaultShootOptions.
     */
    private ShootOption[] shootOptions;
    private EditorRequestImpl requestCallback;

    ShootLauncher(ActivityFragmentRef ref, EditorType type) {
        hostRef = ref;
        editorType = type;

        // Both calls run on every construction; each one checks its own guard, so later launchers
        // do little work.
        initSdk();
        copyFiltersIfNeeded();
    }

    public ShootLauncher withRequest(EditorRequestImpl requestCallback) {
        this.requestCallback = requestCallback;
        return this;
    }

    public void launch(int requestCode) {
        Activity activity = hostRef.getActivity();
        // The host was collected or the fragment was detached, so nothing is started.
        if (activity == null) return;

        Intent intent = new Intent(activity, VideoEditorActivity.class);
        intent.putExtra("edit_type", editorType);

        ShootOption[] options = shootOptions;
        if (options == null) {
            options = defaultShootOptions();
        }

        intent.putExtra("shoot_option", options);
        // This is null if withRequest was never called.
        intent.putExtra("REQUEST_CALLBACK", requestCallback);

        // The fragment is preferred so that its own onActivityResult receives requestCode; without
        // a fragment, the activity receives it.
        Fragment fragment = hostRef.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static ShootOption[] defaultShootOptions() {
        return new ShootOption[]{ShootOption.REVERSE, ShootOption.FILTER, ShootOption.SPEED, ShootOption.EFFECTS};
    }

    private void initSdk() {
        // A non-null config means the SDK was already initialised, so a later launcher skips this
        // block.
        if (QHVCSdk.getInstance().getConfig() == null) {
            DebugUtils debugUtils = new DebugUtils();
            // Turns off writing log files; the level numbers are passed straight to the SDK.
            debugUtils.setWriteLogs(false).setPlayerLogLevel(0).setTransportLogLevel(1);

            QHVCSdkConfig.Builder builder = new QHVCSdkConfig.Builder(AppContext.getContext())
                    .setAppId("YOUR_APP_ID")
                    .setAppVersion(NetworkManager.getInstance().getAppVersion())
                    .setMachineId(NetworkManager.getInstance().getMachineId())
                    .setUserId(NetworkManager.getInstance().getMachineId())
                    .setDebugUtils(debugUtils);

            QHVCSdk.getInstance().init(builder.build());
        }
    }

    private void copyFiltersIfNeeded() {
        // Copying is skipped when no storage directory was found, or when an earlier run recorded
        // that all ten images were copied.
        if (TextUtils.isEmpty(filterDirectory)) return;
        if (SpUtils.getBoolean("dralerel_config", "COPY_FILTER_TO_SDCARD", false)) return;
        // 复制滤镜图到SDCard
        BackgroundExecutor.getInstance().execute(this::copyFilterAssets);
    }

    private void copyFilterAssets() {
        boolean s1 = copyAsset("filters/lut_1.png", filterDirectory + "/lut_1.png");
        boolean s2 = copyAsset("filters/lut_2.png", filterDirectory + "/lut_2.png");
        boolean s3 = copyAsset("filters/lut_3.png", filterDirectory + "/lut_3.png");
        boolean s4 = copyAsset("filters/lut_4.png", filterDirectory + "/lut_4.png");
        boolean s5 = copyAsset("filters/lut_5.png", filterDirectory + "/lut_5.png");
        boolean s6 = copyAsset("filters/lut_6.png", filterDirectory + "/lut_6.png");
        boolean s7 = copyAsset("filters/lut_7.png", filterDirectory + "/lut_7.png");
        boolean s8 = copyAsset("filters/lut_8.png", filterDirectory + "/lut_8.png");
        boolean s9 = copyAsset("filters/lut_9.png", filterDirectory + "/lut_9.png");
        boolean s10 = copyAsset("filters/lut_10.png", filterDirectory + "/lut_10.png");

        // The flag is true only when all ten copies report success, so a single failure causes
        // another attempt the next time a launcher is created.
        SpUtils.put("dralerel_config", "COPY_FILTER_TO_SDCARD", (s1 && s2 && s3 && s4 && s5 && s6 && s7 && s8 && s9 && s10));
    }

    /**
     * AssetManager.list returns an empty array for a plain file, so that case streams the single
     * file, overwriting any existing destination. A non-empty list means a folder, which is
     * created and then copied entry by entry through recursion. Any exception returns false.
     */
    private boolean copyAsset(String assetDir, String destinationDir) {
        try {
            AssetManager assetManager = AppContext.getContext().getAssets();
            String[] files = assetManager.list(assetDir);
            if (files == null || files.length <= 0) {
                File outFile = new File(destinationDir);
                try (InputStream in = assetManager.open(assetDir);
                     FileOutputStream out = new FileOutputStream(outFile)) {

                    byte[] buff = new byte[1024];
                    int read = 0;

                    // read returns -1 at the end of the stream, and only the bytes actually read
                    // are written; for example, a 2500-byte file is written as 1024, 1024, then
                    // 452 bytes.
                    while ((read = in.read(buff)) != -1) {
                        out.write(buff, 0, read);
                    }

                    out.flush();
                }
                return true;
            }


            File dir = new File(destinationDir);
            dir.mkdirs();

            for (String file : files) {
                copyAsset(assetDir + "/" + file, destinationDir + "/" + file);
            }

            return true;
        } catch (Exception e) {
        }

        return false;

    }
}

/*
 * Checks the server for a newer sticker set and mirrors its images into a local folder. execute()
 * sends the stored version; a success that has a list and a different version hands the set to
 * download() on a background executor. download() fetches each image through fetch(), which writes
 * a temporary file and then renames it. The stored version moves forward only when every fetch
 * succeeds, so an incomplete set is asked for again on the next execute(), and files already on
 * disk are skipped then.
 */
package com.DraleRel.photoeditor.request;

import android.text.TextUtils;

import com.DraleRel.api.ApiManager;
import com.peldavo.dralerel.network.NetworkRequester;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.SpUtils;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Prefetches the photo-editor stickers: asks resource/chartlet with the version it holds and, when
 * a new version comes, downloads its images into getStickerPath() (the sticker tab of the photo
 * editor lists that folder).
 */
public class PhotoEditorRequest extends NetworkRequester {

    private static final String PREF = "dralerel_config";
    private static final String KEY_VERSION = "photo_sticker_version";

    public String getStickerPath() {
        // getExternalFilesDir can return null when shared storage is not available, so the folder
        // then falls back to app-internal storage.
        File dir = AppContext.getContext().getExternalFilesDir("stickers");
        if (dir == null) {
            dir = new File(AppContext.getContext().getFilesDir(), "stickers");
        }
        return dir.getAbsolutePath();
    }

    public void execute() {
        ApiManager.ApiService apiService = ApiManager.getInstance().getService();
        if (apiService == null) {
            return;
        }
        // This is 0 when nothing has been stored yet, so the first run downloads any set whose
        // version is not 0.
        long version = SpUtils.getLong(PREF, KEY_VERSION, 0L);
        request(apiService.getStickerList(version), new LoadListenerAdapter<StickerData>() {
            @Override
            public void onSuccess(StickerData result, RequestTracker tracker) {
                // A set with the same version as the one stored, or with no list, leaves the
                // folder and the stored version as they are.
                if (result == null || !result.dataIsValid() || result.data.list == null || result.data.version == version) {
                    return;
                }
                final StickerData.ChartletBean bean = result.data;
                BackgroundExecutor.getInstance().execute(() -> download(bean));
            }
        });
    }

    private void download(StickerData.ChartletBean bean) {
        File dir = new File(getStickerPath());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        boolean complete = true;
        for (int i = 0; i < bean.list.size(); i++) {
            StickerData.Chartlet chartlet = bean.list.get(i);
            if (chartlet == null || TextUtils.isEmpty(chartlet.url)) {
                continue;
            }
            String ext = chartlet.url.toLowerCase().endsWith(".jpg") ? ".jpg" : ".png";
            // An index of 7, an id of "a1" and a URL ending ".JPG" give "007_a1.jpg". Without an
            // id the index is used twice, as in "007_7.png". Any URL not ending in .jpg gets .png.
            String name = String.format("%03d_%s%s", i, TextUtils.isEmpty(chartlet.id) ? String.valueOf(i) : chartlet.id, ext);
            // The &= does not short-circuit, so every image is still fetched after an earlier one
            // fails. Entries skipped above do not clear complete.
            complete &= fetch(chartlet.url, new File(dir, name));
        }
        if (complete) {
            SpUtils.put(PREF, KEY_VERSION, bean.version);
        }
    }

    private static boolean fetch(String url, File target) {
        // A non-empty file under the final name counts as already downloaded, which is how a
        // retried set skips the images it already has.
        if (target.exists() && target.length() > 0) {
            return true;
        }
        // The download goes to a .tmp file and is renamed only after the copy finishes, so a
        // broken transfer never leaves a partial file under the final name for the check above to
        // accept.
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // A non-200 answer fails before the temporary file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            return temp.renameTo(target);
        } catch (Exception e) {
            // Any exception removes the temporary file, so a retry starts from an empty copy.
            temp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

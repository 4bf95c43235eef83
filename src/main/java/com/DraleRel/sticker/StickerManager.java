/*
 * A process-wide singleton that downloads every image of a sticker pack into a per-pack folder
 * under the app's external files. It counts completions on the main thread and tells registered
 * listeners when the whole pack is done or when a step fails. In parallel, on a background thread,
 * it adds the pack to a list stored with Hawk under "sticker_packs" and sets cacheChanged when
 * that list grows. pendingCount is the gate: canDownload is true only at 0, startDownload sets it,
 * each finished image lowers it, and any failure resets it to 0.
 */
package com.DraleRel.sticker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;
import com.peldavo.gids.baselibs.download.FileDownloadCallback;
import com.peldavo.gids.baselibs.download.ImageLoader;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StickerManager {
  /**
   * volatile is needed so that double-checked locking in getInstance publishes a fully built
   * instance.
   */
  private static volatile StickerManager instance;
  private ArrayList<StickerDownloadListener> listeners = new ArrayList<>();
  // Images of the current pack still to download, tray icon included
  private int pendingCount;
  private String packId;
  private String packName;
  private volatile boolean cacheChanged;
  /**
   * Set by setListenerPackId and passed as-is to every onPackStateChanged call.
   */
  private String listenerPackId;

  private StickerManager() {
  }

  public static StickerManager getInstance() {
    if (instance == null) {
      synchronized (StickerManager.class) {
        if (instance == null) {
          instance = new StickerManager();
        }
      }
    }
    return instance;
  }

  public boolean canDownload() {
    LogUtils.d("sticker", "canDownload " + pendingCount + " main=" + (Looper.getMainLooper() == Looper.myLooper()));
    return pendingCount == 0;
  }

  public void addListener(StickerDownloadListener listener) {
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void removeListener(StickerDownloadListener listener) {
    listeners.remove(listener);
  }

  public void startDownload(Context context, StickerPackItem item) {
    // getExternalFilesDir returns null when external storage is unavailable. isInside handles a
    // null base.
    File baseDir = context.getExternalFilesDir("stickers_asset");
    File dir = new File(baseDir, item.identifier);
    // The containment check means an identifier that resolves outside the base folder, such as
    // "../x", fails instead of creating a folder there.
    if (isInside(baseDir, dir) && (dir.exists() || dir.mkdirs())) {
      BackgroundExecutor.getInstance().execute(() -> StickerManager.this.cachePackAsync(item));
      // The tray icon counts as one extra image, so a pack of 5 stickers sets the counter to 6
      // before any download is queued.
      pendingCount = item.stickers.size() + 1;
      LogUtils.d("sticker", "startDownload dir=" + dir.getPath() + " mDownloadNumber=" + pendingCount);
      packId = item.identifier;
      packName = item.name;
      downloadImage(dir, item.tray_image_name, item.tray_image_file);
      for (StickerItem sticker : item.stickers) {
        downloadImage(dir, sticker.image_name, sticker.image_file);
      }
    } else {
      onDownloadFailed();
    }
  }

  private void cachePackAsync(StickerPackItem stickerPackItem) {
    cachePackItem(stickerPackItem);
  }

  private void downloadImage(File imageDir, final String imgName, String imgUrl) {
    LogUtils.d("sticker", "downloadImage " + imgName + "  " + imgUrl);
    // An empty name or URL for any single image fails the whole pack.
    if (TextUtils.isEmpty(imgName) || TextUtils.isEmpty(imgUrl)) {
      onDownloadFailed();
      return;
    }
    File image = new File(imageDir, imgName);
    if (!isInside(imageDir, image)) {
      onDownloadFailed();
      return;
    }
    // Removes an earlier copy so that the file is written fresh.
    if (image.exists()) {
      image.delete();
    }
    FileDownloadCallback callback = new FileDownloadCallback(image) {
      private void handleDownloaded(File file) {
        onImageDownloaded(file);
      }

      @Override public void onComplete(File file) {
        // Posting to the main looper keeps every pendingCount change and listener call on one
        // thread.
        new Handler(Looper.getMainLooper()).post(() -> handleDownloaded(file));
      }
    };
    LogUtils.d("sticker", "downloadImage start.....");
    ImageLoader.download(AppContext.getContext(), imgUrl, callback);
  }

  /**
   * Compares canonical paths, so ".." segments are resolved before the check. The trailing
   * separator stops "/a/stickers2" from passing as inside "/a/stickers". Any IOException counts as
   * outside.
   */
  private static boolean isInside(File base, File file) {
    try {
      String basePath = (base != null ? base : new File("")).getCanonicalPath();
      String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
      return file.getCanonicalPath().startsWith(prefix);
    } catch (IOException e) {
      return false;
    }
  }

  private void onImageDownloaded(File file) {
    LogUtils.d("sticker", "onResult..... file=" + file);
    if (file == null) {
      onDownloadFailed();
    } else if (pendingCount > 0) {
      --pendingCount;
      LogUtils.d("sticker", pendingCount + " " + file.getName());
      if (pendingCount == 0) {
        for (StickerDownloadListener listener : listeners) {
          listener.onDownloadComplete(packId, packName);
        }
      }
    }
  }

  private void onDownloadFailed() {
    // Resetting to 0 re-enables canDownload. If the failure happens before packId is assigned in
    // startDownload, packId still holds the previously started pack.
    pendingCount = 0;
    for (StickerDownloadListener listener : listeners) {
      listener.selectTab(packId);
    }
    LogUtils.d("sticker", "onDownloadError!!!");
  }

  public boolean isCacheChanged() {
    return cacheChanged;
  }

  public void setCacheChanged(boolean cacheChanged) {
    this.cacheChanged = cacheChanged;
  }

  public void notifyPackState(boolean hasChanged) {
    for (StickerDownloadListener listener : listeners) {
      listener.onPackStateChanged(listenerPackId, hasChanged);
    }
  }

  public void setListenerPackId(String listenerPackId) {
    this.listenerPackId = listenerPackId;
  }

  private void cachePackItem(StickerPackItem item) {
    if (item == null || TextUtils.isEmpty(item.identifier)) {
      return;
    }
    // Reads the stored list, or an empty one if nothing has been stored yet.
    List<StickerPackItem> packList = Hawk.get("sticker_packs", new ArrayList<>());
    boolean found = false;
    // Packs are matched by identifier. A pack that is already present causes no write.
    for (int i = 0; i < packList.size(); i++) {
      StickerPackItem obj = packList.get(i);
      if (obj != null && item.identifier.equals(obj.identifier)) {
        found = true;
        break;
      }
    }
    boolean isChanged = false;
    if (!found) {
      packList.add(item);
      isChanged = true;
    }
    if (isChanged) {
      Hawk.put("sticker_packs", packList);
      // The flag stays true until setCacheChanged(false) is called.
      setCacheChanged(true);
      LogUtils.d("sticker", "CacheUpdate " + packList.size());
    }
  }

  public interface StickerDownloadListener {
    void onDownloadComplete(String packId, String packName);

    void onPackStateChanged(String listenerPackId, boolean hasChanged);

    void selectTab(String packId);
  }
}

/*
 * Finds WhatsApp status media files, copies the new ones into an app cache folder and reports a
 * state code with the list to a ModelCallback. The constructor first reads previously saved
 * statuses from StatusDatabase, and load() does nothing until that read succeeds. load() then
 * picks a state: 4 when sync is off or WhatsApp is absent, 1 when a storage permission is missing,
 * and 2 when the scan finds nothing beyond the saved entries. Otherwise it reports 3 after a
 * background copy. saveSelected() moves the current list into the saved set, so later scans drop
 * those entries.
 */
package com.DraleRel.status.sync;

import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.DraleRel.setting.SettingPrefs;
import com.DraleRel.share.platform.WhatsAppSharePlatform;
import com.DraleRel.status.data.StatusBean;
import com.DraleRel.status.data.StatusDatabase;
import com.DraleRel.status.data.StatusListCallback;
import com.DraleRel.utils.PermissionUtils;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.FileUtils;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * Status Loader
 */
public class StatusLoader implements StatusSyncContract.StatusModel {

	/**
	 * Status media are scanned directly in this fixed folder on shared external storage.
	 */
	private final static String statusDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses/";
	private static String cacheDir;
	private StatusSyncContract.ModelCallback callback;
	/**
	 * Volatile because it is set inside the database callback and read by load(), which may run on
	 * other threads.
	 */
	private volatile boolean loaded;

	/**
	 * Holds statuses already saved; scanStatusFiles and saveSelected lock on this list while using
	 * it.
	 */
	private ArrayList<StatusBean> savedStatuses = new ArrayList<>();
	/**
	 * Cleared and refilled after each copy pass and handed to the callback; the copy-on-write list
	 * lets readers iterate while a later pass replaces its contents.
	 */
	private CopyOnWriteArrayList<StatusBean> currentStatuses = new CopyOnWriteArrayList<>();


	static {
		// Prefers the app-specific external "Status" folder; when the platform returns null for
		// it, falls back to a folder named after the package on shared storage.
		if (AppContext.getApplication().getExternalFilesDir("Status") != null) {
			cacheDir = AppContext.getApplication().getExternalFilesDir("Status").getAbsolutePath();
		} else {
			cacheDir = Environment.getExternalStorageDirectory() + "/" + AppContext.getApplication().getPackageName() + "/Status/";
		}
	}


	public StatusLoader() {
		StatusDatabase sdb = new StatusDatabase(AppContext.getContext());
		sdb.loadStatuses(new StatusListCallback() {
			@Override
			public void onResult(boolean success, ArrayList<StatusBean> statusBeans) {
				if (success) {
					savedStatuses.addAll(statusBeans);
					// The flag is set before calling load() so that this first pass gets past the
					// loaded check.
					loaded = true;
					load();
				}
			}
		});
	}


	@Override
	public void load() {
		// Calls made before the saved list arrives, or after it failed to load, return without any
		// callback.
		if (!loaded) {
			return;
		}
		final boolean statusEnable = SettingPrefs.isStatusSync();
		// WhatsApp is only checked when sync is enabled.
		final boolean isWAInstalled = statusEnable && WhatsAppSharePlatform.isWhatsAppInstalled(AppContext.getContext());

		if (statusEnable && isWAInstalled) {
			if (hasPermissions()) {
				if (callback != null) {
					// storage permission missing
					callback.onResult(1, null);
				}
				return;
			}

			final ArrayList<StatusBean> found = scanStatusFiles();
			if (found.isEmpty()) {
				if (callback != null) {
					// no new statuses
					callback.onResult(2, null);
				}
				return;
			}

			BackgroundExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					for (StatusBean item : found) {
						String whatsAppPath = item.path;
						// The bean's path is switched to the cache copy before copying, so
						// listeners see the cached file; an existing cache file with the same name
						// is reused without copying.
						item.path = cacheDir + "/" + item.fileName;
						File cacheFile = new File(item.path);
						if (!cacheFile.exists()) {
							FileUtils.copyFile(whatsAppPath, item.path);
						}
					}
					currentStatuses.clear();
					currentStatuses.addAll(found);

					if (callback != null) {
						// new statuses ready
						callback.onResult(3, currentStatuses);
					}
				}
			});
		} else {
			if (callback != null) {
				// status sync off or WhatsApp not installed
				callback.onResult(4, null);
			}
		}
	}


	@Override
	public void setCallback(StatusSyncContract.ModelCallback callback) {
		this.callback = callback;
	}


	@Override
	public void saveSelected() {
		synchronized (savedStatuses) {
			// Locked so that a concurrent scan's removeAll does not see the list mid-change.
			savedStatuses.addAll(currentStatuses);
		}
		StatusDatabase sdb = new StatusDatabase(AppContext.getContext());
		sdb.saveStatuses(currentStatuses, new StatusListCallback() {
			@Override
			public void onResult(boolean success, ArrayList<StatusBean> statusBeans) {
				// openDetail is invoked only when the database reports that the save failed; a
				// successful save produces no callback.
				if (!success) {
					if (callback != null) {
						callback.openDetail();
					}
				}
			}
		});
	}


	/**
	 * Returns true when any storage permission is not granted yet.
	 */
	private boolean hasPermissions() {
		String[] permissinos = PermissionUtils.getReadWriteStoragePermissions();
		for (String p : permissinos) {
			if (ContextCompat.checkSelfPermission(AppContext.getContext(), p) != PackageManager.PERMISSION_GRANTED) {
				return true;
			}
		}
		return false;
	}


	private ArrayList<StatusBean> scanStatusFiles() {
		ArrayList<StatusBean> found = new ArrayList<>();
		File dir = new File(statusDir);
		if (dir.exists() && dir.isDirectory()) {
			File[] files = dir.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					int type = getMediaType(file);
					if (type != 0) {
						StatusBean item = new StatusBean();
						item.type = type;
						item.modifyTime = FileUtils.getLastModified(file.getAbsolutePath());
						item.fileName = file.getName();
						item.path = file.getAbsolutePath();
						found.add(item);
					}
				}
			}
		}
		synchronized (savedStatuses) {
			// Drops scanned entries equal to an already saved one, as decided by StatusBean's
			// equals, so only unseen statuses remain.
			found.removeAll(savedStatuses);
		}
		return found;
	}


	/**
	 * 1 for video, 2 for image, 0 for anything else.
	 */
	private int getMediaType(File file) {
		if (file == null) {
			return 0;
		}
		// find() matches anywhere in the name, not just at the extension: "a.mp4" gives 1 and
		// "b.png" gives 2. Video patterns are tried first, so a name containing both kinds gives
		// 1.
		if (Pattern.compile("(mp4|flv|avi|rm|rmvb|wmv)").matcher(file.getName()).find()) {
			return 1;
		} else if (Pattern.compile("(bmp|gif|jpg|png)").matcher(file.getName()).find()) {
			return 2;
		} else {
			return 0;
		}
	}

}

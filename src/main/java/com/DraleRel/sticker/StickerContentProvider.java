/*
 * Content provider that publishes sticker pack metadata and sticker image files under a fixed
 * authority. query() uses the UriMatcher code to return all packs, one pack or one pack's sticker
 * names as MatrixCursors. openAssetFile() opens a file from the app's external "stickers_asset"
 * folder, but only when the pack identifier and file name appear in the cached pack list. That
 * list comes from the Hawk key "sticker_packs" and is read lazily, then re-read when
 * StickerManager reports a changed cache. Insert, update and delete only log and do nothing.
 */
package com.DraleRel.sticker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orhanobut.hawk.Hawk;
import com.peldavo.gids.baselibs.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class StickerContentProvider extends ContentProvider {
	public static Uri contentUri =
			new Uri.Builder()
					.scheme("content")
					.authority("com.dralerel.wegoo.funny.StickerContentProvider")
					.appendPath("metadata")
					.build();

	/**
	 * Shared across instances and filled in onCreate.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	/**
	 * Cached packs, filled on first use by getStickerPacks rather than at creation.
	 */
	private List<StickerPackItem> stickerPacks = new ArrayList<>();


	@Override
	public boolean onCreate() {

		// Hawk must be initialised before getStickerPacks reads from it.
		Hawk.init(getContext()).build();

		String authority = "com.dralerel.wegoo.funny." + StickerContentProvider.class.getSimpleName();
		// A mismatch between the authority and the package name is only logged; registration goes
		// ahead regardless.
		if (!authority.startsWith(Objects.requireNonNull(getContext()).getPackageName())) {
			LogUtils.d("sticker", "StickerContentProvider name error!!! authority=" + authority + " " + Objects.requireNonNull(getContext()).getPackageName());
		}
		// For example, "metadata" gives 1, "metadata/pack1" gives 2 and "stickers/pack1" gives 3;
		// the single * matches exactly one segment.
		uriMatcher.addURI(authority, "metadata", 1);
		uriMatcher.addURI(authority, "metadata/*", 2);
		uriMatcher.addURI(authority, "stickers/*", 3);
		LogUtils.d("sticker", "StickerContentProvider onCreate");
		return true;
	}

	@Nullable
	@Override
	public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		final int code = uriMatcher.match(uri);
		LogUtils.d("sticker", "query: " + code + uri);
		if (code == 1) {
			return queryAllPacks(uri);
		} else if (code == 2) {
			return querySinglePack(uri);
		} else if (code == 3) {
			return queryStickers(uri);
		} else {
			LogUtils.d("sticker", "Unknown URI: " + uri);
			// Unmatched URIs return null instead of throwing.
			return null;
		}
	}


	@Nullable
	@Override
	public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) {
		int code = uriMatcher.match(uri);
		code = uriMatcher.match(uri);
		List<String> paths = uri.getPathSegments();
		// Logging needs at least three segments; the lookup below checks the count itself.
		if (paths.size() >= 3) {
			LogUtils.d("sticker", "openFile: " + code + uri + "\n"
					+ uri.getAuthority() + "\n"
					+ paths.get(paths.size() - 3) + "/\n"
					+ paths.get(paths.size() - 2) + "/\n"
					+ paths.get(paths.size() - 1)
			);
		}
		return openStickerAsset(uri);
	}


	private AssetFileDescriptor openStickerAsset(Uri uri) {
		AssetManager am = Objects.requireNonNull(getContext()).getAssets();
		List<String> pathSegments = uri.getPathSegments();
		// Requires exactly three segments, such as "x/pack1/a.webp", which gives identifier
		// "pack1" and file "a.webp"; the first segment is not checked.
		if (pathSegments.size() != 3) {
			LogUtils.d("sticker", "path segments should be 3, uri is: " + uri);
			return null;
		}
		String fileName = pathSegments.get(pathSegments.size() - 1);
		final String identifier = pathSegments.get(pathSegments.size() - 2);
		// Empty values are only logged; the lookup below then finds no match for them.
		if (TextUtils.isEmpty(identifier)) {
			LogUtils.d("sticker", "identifier is empty, uri: " + uri);
		}
		if (TextUtils.isEmpty(fileName)) {
			LogUtils.d("sticker", "file name is empty, uri: " + uri);
		}
		//making sure the file that is trying to be fetched is in the list of stickers.
		for (StickerPackItem stickerPackItem : getStickerPacks()) {
			if (identifier.equals(stickerPackItem.identifier)) {
				if (fileName.equals(stickerPackItem.tray_image_name)) {
					return fetchFile(uri, am, fileName, identifier);
				} else {
					for (StickerItem sticker : stickerPackItem.getStickers()) {
						if (fileName.equals(sticker.image_name)) {
							return fetchFile(uri, am, fileName, identifier);
						}
					}
				}
			}
		}
		return null;
	}


	@Nullable
	@Override
	public String getType(@NonNull Uri uri) {
		// Maps the matcher code to the MIME type of a directory or item cursor; unmatched URIs get
		// an empty string.
		switch (uriMatcher.match(uri)) {
			case 1:
				return "vnd.android.cursor.dir/vnd.com.dralerel.wegoo.funny.StickerContentProvider.metadata";
			case 2:
				return "vnd.android.cursor.item/vnd.com.dralerel.wegoo.funny.StickerContentProvider.metadata";
			case 3:
				return "vnd.android.cursor.dir/vnd.com.dralerel.wegoo.funny.StickerContentProvider.stickers";
			case 4:
				return "image/webp";
			case 5:
				return "image/png";
			default:
				LogUtils.d("sticker", "Unknown URI: " + uri);
				return "";
		}
	}

	private AssetFileDescriptor fetchFile(@NonNull Uri uri, @NonNull AssetManager am, @NonNull String fileName, @NonNull String identifier) {
		try {
			final String stickerPackDir = "stickers_asset";
			final File stickersDir = getContext().getExternalFilesDir(stickerPackDir);
			// The file is resolved as <external files>/stickers_asset/<identifier>/<fileName>, and
			// a missing file returns null.
			final File stickerDir = new File(stickersDir, identifier + "/" + fileName);
			if (!stickerDir.exists()) {
				LogUtils.d("sticker", "fetchFile StickerPackItem dir not found!!!");
				return null;
			} else {
				LogUtils.d("sticker", "fetchFile StickerPackItem " + stickerDir.getPath());
			}
			// Opens the whole file read-only with unknown length; a failure to open is logged and
			// yields null.
			return new AssetFileDescriptor(ParcelFileDescriptor.open(stickerDir, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
		} catch (IOException e) {
			LogUtils.e("sticker", "IOException when getting asset file, uri:" + uri, e);
			return null;
		}
	}

	/**
	 * Synchronized so that concurrent query and file calls, which a provider can receive on
	 * several binder threads, do not fill or swap the list at the same time.
	 */
	public synchronized List<StickerPackItem> getStickerPacks() {
		//读取缓存,  如果stickerPacks为空,或者需要更新了. 那么去读一次sp中的缓存贴纸数据
		if (stickerPacks.size() == 0) {
			stickerPacks.addAll(Hawk.get("sticker_packs", new ArrayList<StickerPackItem>()));
		} else if (StickerManager.getInstance().isCacheChanged()) {
			stickerPacks = Hawk.get("sticker_packs", new ArrayList<StickerPackItem>());
		}
		LogUtils.d("sticker", "getStickerPackList size=" + stickerPacks.size());
		return stickerPacks;
	}

	/**
	 * 获取本地安装的所有贴纸包
	 */
	private Cursor queryAllPacks(@NonNull final Uri uri) {
		LogUtils.d("sticker", "getPackForAllStickerPacks");
		return buildPackCursor(uri, getStickerPacks());
	}

	private Cursor querySinglePack(@NonNull final Uri uri) {
		LogUtils.d("sticker", "getCursorForSingleStickerPack");
		// The pack identifier is the last path segment; with no matching pack the cursor has
		// columns but no rows.
		String identifier = uri.getLastPathSegment();
		for (StickerPackItem stickerPack : getStickerPacks()) {
			if (identifier != null && identifier.equals(stickerPack.identifier)) {
				return buildPackCursor(uri, Collections.singletonList(stickerPack));
			}
		}
		return buildPackCursor(uri, new ArrayList<StickerPackItem>());
	}

	private Cursor buildPackCursor(final Uri uri, final List<StickerPackItem> stickerPackList) {
		// One row per pack, with columns in the order shown here; each builder.add below must
		// follow the same order.
		final MatrixCursor cursor = new MatrixCursor(
				new String[]{
						"sticker_pack_identifier",
						"sticker_pack_name",
						"sticker_pack_publisher",
						"sticker_pack_icon",
						"android_play_store_link",
						"ios_app_download_link",
						"sticker_pack_publisher_email",
						"sticker_pack_publisher_website",
						"sticker_pack_privacy_policy_website",
						"sticker_pack_license_agreement_website"
				});
		for (StickerPackItem stickerPackItem : stickerPackList) {
			MatrixCursor.RowBuilder builder = cursor.newRow();
			builder.add(stickerPackItem.identifier);
			builder.add(stickerPackItem.name);
			builder.add(stickerPackItem.publisher);
			// The icon column carries the tray image file name.
			builder.add(stickerPackItem.tray_image_name);
			builder.add(stickerPackItem.androidPlayStoreLink);
			builder.add(stickerPackItem.iosAppStoreLink);
			builder.add(stickerPackItem.publisher_email);
			builder.add(stickerPackItem.publisher_website);
			builder.add(stickerPackItem.privacy_policy_website);
			builder.add(stickerPackItem.license_agreement_website);
		}
		LogUtils.d("sticker", "getStickerPackInfo: " + stickerPackList.size());
		// Registers the cursor for change notifications on the requested URI.
		cursor.setNotificationUri(Objects.requireNonNull(getContext()).getContentResolver(), uri);
		return cursor;
	}

	private Cursor queryStickers(@NonNull final Uri uri) {
		LogUtils.d("sticker", "getStickersForAStickerPack");
		String identifier = uri.getLastPathSegment();
		// Each sticker row gets its image name and an empty emoji string.
		MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
		for (StickerPackItem stickerPack : getStickerPacks()) {
			if (identifier != null && identifier.equals(stickerPack.identifier)) {
				for (StickerItem sticker : stickerPack.getStickers()) {
					cursor.addRow(new Object[]{sticker.image_name, ""});
				}
			}
		}
		cursor.setNotificationUri(Objects.requireNonNull(getContext()).getContentResolver(), uri);
		return cursor;
	}


	@Override
	public int delete(@NonNull Uri uri, String s, String[] strings) {
		LogUtils.d("sticker", "delete Not supported");
		// Delete and update return -1 and insert returns null; the provider is read-only.
		return -1;
	}


	@Override
	public Uri insert(@NonNull Uri uri, ContentValues contentValues) {
		LogUtils.d("sticker", "insert Not supported");
		return null;
	}


	@Override
	public int update(@NonNull Uri uri, ContentValues contentValues, String s, String[] strings) {
		LogUtils.d("sticker", "update Not supported");
		return -1;
	}
}

/*
 * Opens the Matisse media picker for publishing, with one entry point per media kind (GIF, video,
 * still images, or all media) in both Activity and Fragment forms. Each entry point returns early
 * on a null host, then asks PermissionUtils for the default storage permissions and stops if that
 * call returns true, so the caller has to invoke it again after the permission result. It then
 * builds a Matisse selection chain with the allowed MIME types, size filters and the shared
 * R.style.Matisse_DraleRel theme, and passes the caller's request code to the last call. The image
 * variants shrink the selection cap by what the caller already holds, and most variants finish by
 * logging a "publish_album_show" event tagged with the media kind and the public source field.
 */
package com.DraleRel.publish;

import android.app.Activity;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.DraleRel.circle.chat.action.ImageSizeFilter;
import com.DraleRel.circle.chat.action.VideoSizeDurationFilter;
import com.DraleRel.utils.PermissionUtils;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.FileUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.a.a.a;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.EnumSet;
import java.util.Set;

public class AlbumPicker {

  /**
   * Selection ceiling read only by the Fragment image picker, which subtracts the caller's count
   * from it; the Activity image picker takes its own cap as a parameter instead.
   */
  private int maxCount;
  /**
   * Passed as the last StatEntity argument of every album-show event; stays empty unless a caller
   * assigns it before opening a picker.
   */
  public String source = "";

  /**
   * Defaults the selection ceiling to 9.
   */
  public AlbumPicker() {
    this(9);
  }

  public AlbumPicker(int maxCount) {
    this.maxCount = maxCount;
  }

  public void openGifAlbum(Activity activity, int requestCode) {
    if (activity == null) {
      return;
    }

    // A true result ends the call before any picker is built.
    if (PermissionUtils.requestPermissionsIfNeeded(activity, PermissionUtils.getDefaultStoragePermissions())) {
      return;
    }

    // Restricts the chooser to GIF alone, whereas the image pickers start from MimeType.ofImage().
    Set<MimeType> imageMimeTypeSet = EnumSet.of(MimeType.GIF);
    // The ImageSizeFilter gets 10 * 1024 * 1024 = 10,485,760 bytes, the same figure passed to
    // c(...) later in the chain.
    Matisse.from(activity)
        .choose(imageMimeTypeSet)
        .a(R.style.Matisse_DraleRel)
        .b(false)
        .addFilter(new ImageSizeFilter(10 * 1024 * 1024))
        .b(1)
        .d(true)
        .thumbnailScale(0.7f)
        .c(10 * 1024 * 1024)
        .imageEngine(new a())
        .a(true)
        .d(requestCode);

    StatDispatcher.dispatch("publish_album_show", new StatEntity("",
        "gif", "", "", source));
  }

  public void openVideoAlbum(Activity activity, int requestCode) {
    if (activity == null) {
      return;
    }

    if (PermissionUtils.requestPermissionsIfNeeded(activity, PermissionUtils.getDefaultStoragePermissions())) {
      return;
    }

    // VideoSizeDurationFilter gets 15 * 60 * 1000 = 900,000 and 200 * 1024 * 1024 = 209,715,200;
    // the second figure is also passed to c(...), in place of the 10,485,760 used by the image
    // pickers.
    Matisse.from(activity)
        .choose(MimeType.ofVideo())
        .a(R.style.Matisse_DraleRel)
        .b(false)
        .addFilter(new VideoSizeDurationFilter(15 * 60 * 1000, 200 * 1024 * 1024))
        .b(1)
        .thumbnailScale(0.7f)
        .d(true)
        .c(200 * 1024 * 1024)
        .imageEngine(new a())
        .a(true)
        .d(requestCode);
    StatDispatcher.dispatch("publish_album_show", new StatEntity("",
        "video", "", "", source));
  }

  public void openImageAlbum(Activity activity, int requestCode, int maxCount, int callCount, boolean isLoadGif) {
    if (activity == null) {
      return;
    }

    if (PermissionUtils.requestPermissionsIfNeeded(activity, PermissionUtils.getDefaultStoragePermissions())) {
      return;
    }

    // The parameter maxCount shadows the field and is reduced in place: with maxCount 9 and
    // callCount 3 the value passed on is 6; with callCount 9 or more the method returns without
    // opening anything.
    maxCount = maxCount - callCount;
    if (maxCount <= 0) {
      return;
    }

    // 设置图片保存路径
    String photoFilePath = Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + AppContext.getContext().getString(R.string.app_name);
    // Created before the picker opens; its folder name is the app name string, the same one given
    // to CaptureStrategy below.
    FileUtils.makeDirs(photoFilePath);

    // MimeType.ofImage() builds a new set on each call, so removing GIF here leaves other callers'
    // sets unchanged.
    Set<MimeType> imageMimeTypeSet = MimeType.ofImage();
    if (!isLoadGif) {
      imageMimeTypeSet.remove(MimeType.GIF);
    }
    // Unlike the GIF and video chains, this one also calls c(true) and sets a CaptureStrategy
    // whose authority is the package name plus ".fileprovider"; no album-show event is dispatched
    // after it.
    Matisse.from(activity)
        .choose(imageMimeTypeSet)
        .a(R.style.Matisse_DraleRel)
        .b(false)
        .addFilter(new ImageSizeFilter(10 * 1024 * 1024))
        .b(maxCount)
        .d(true)
        .thumbnailScale(0.7f)
        .c(10 * 1024 * 1024)
        .imageEngine(new a())
        .a(true)
        .c(true)
        .captureStrategy(new CaptureStrategy(
            true,
            AppContext.getContext().getPackageName() + ".fileprovider",
            AppContext.getContext().getString(R.string.app_name)
        ))
        .d(requestCode);
  }

  /**
   * Accepts every MIME type and applies both the 10,485,760-byte image filter and the video size
   * and duration filter, with the same capture setup as the image pickers.
   */
  public void openAllAlbum(Fragment fragment, int requestCode) {
    if (fragment == null) {
      return;
    }

    if (PermissionUtils.requestFragmentPermissionsIfNeeded(fragment,
        PermissionUtils.getDefaultStoragePermissions())) {
      return;
    }

    Matisse.from(fragment)
        .choose(MimeType.ofAll())
        .a(R.style.Matisse_DraleRel)
        .b(false)
        .addFilter(new ImageSizeFilter(10 * 1024 * 1024))
        .addFilter(new VideoSizeDurationFilter(15 * 60 * 1000, 200 * 1024 * 1024))
        .b(1)
        .d(true)
        .thumbnailScale(0.7f)
        .c(10 * 1024 * 1024)
        .imageEngine(new a())
        .c(true)
        .captureStrategy(new CaptureStrategy(
            true,
            AppContext.getContext().getPackageName() + ".fileprovider",
            AppContext.getContext().getString(R.string.app_name)
        ))
        .d(requestCode);
    StatDispatcher.dispatch("publish_album_show", new StatEntity("",
        "all", "", "", source));
  }

  public void openImageAlbum(Fragment fragment, int requestCode, int callCount) {
    if (fragment == null) {
      return;
    }

    if (PermissionUtils.requestFragmentPermissionsIfNeeded(fragment,
        PermissionUtils.getDefaultStoragePermissions())) {
      return;
    }

    // Unlike the Activity overload, the ceiling comes from the field: with the default 9 and
    // callCount 4, 5 remain; a result of 0 or less returns before any directory is made.
    int maxCount = this.maxCount - callCount;
    if (maxCount <= 0) {
      return;
    }

    // 设置图片保存路径
    String photoFilePath = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + AppContext.getContext().getString(R.string.app_name);
    FileUtils.makeDirs(photoFilePath);

    Set<MimeType> imageMimeTypeSet = MimeType.ofImage();
    // GIFs are always excluded here; the Activity overload makes this depend on isLoadGif.
    imageMimeTypeSet.remove(MimeType.GIF);
    Matisse.from(fragment)
        .choose(imageMimeTypeSet)
        .a(R.style.Matisse_DraleRel)
        .b(false)
        .addFilter(new ImageSizeFilter(10 * 1024 * 1024))
        .b(maxCount)
        .d(true)
        .thumbnailScale(0.7f)
        .c(10 * 1024 * 1024)
        .imageEngine(new a())
        .a(true)
        .c(true)
        .captureStrategy(new CaptureStrategy(
          true,
          AppContext.getContext().getPackageName() + ".fileprovider",
          AppContext.getContext().getString(R.string.app_name)
        ))
        .d(requestCode);
    StatDispatcher.dispatch("publish_album_show", new StatEntity("",
        "pic", "", "", source));
  }

  /**
   * Same chain as the Activity GIF picker; only the permission helper and the host handed to
   * Matisse.from differ.
   */
  public void openGifAlbum(Fragment fragment, int requestCode) {
    if (fragment == null) {
      return;
    }

    if (PermissionUtils.requestFragmentPermissionsIfNeeded(fragment,
        PermissionUtils.getDefaultStoragePermissions())) {
      return;
    }

    Set<MimeType> imageMimeTypeSet = EnumSet.of(MimeType.GIF);
    Matisse.from(fragment)
        .choose(imageMimeTypeSet)
        .a(R.style.Matisse_DraleRel)
        .b(false)
        .addFilter(new ImageSizeFilter(10 * 1024 * 1024))
        .b(1)
        .d(true)
        .thumbnailScale(0.7f)
        .c(10 * 1024 * 1024)
        .imageEngine(new a())
        .a(true)
        .d(requestCode);
    StatDispatcher.dispatch("publish_album_show", new StatEntity("",
        "gif", "", "", source));
  }

  public void openVideoAlbum(Fragment fragment, int requestCode) {
    if (fragment == null) {
      return;
    }

    if (PermissionUtils.requestFragmentPermissionsIfNeeded(fragment,
        PermissionUtils.getDefaultStoragePermissions())) {
      return;
    }

    Matisse.from(fragment)
        .choose(MimeType.ofVideo())
        .a(R.style.Matisse_DraleRel)
        .b(false)
        .addFilter(new VideoSizeDurationFilter(15 * 60 * 1000, 200 * 1024 * 1024))
        .b(1)
        .thumbnailScale(0.7f)
        .d(true)
        .c(200 * 1024 * 1024)
        .imageEngine(new a())
        .a(true)
        .d(requestCode);
    StatDispatcher.dispatch("publish_album_show", new StatEntity("",
        "video", "", "", source));
  }

}

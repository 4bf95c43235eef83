/*
 * Supplies the sticker screen with its photo and sticker set, and writes the stickered result to a
 * file. Editor access goes through the callback's getEditorView, so setCallback must come first,
 * and each editor call is skipped when that view is null. Stickers load on BackgroundExecutor from
 * the request's sticker directory, falling back to six bundled ones. Saving also runs on
 * BackgroundExecutor, then posts to DelayedExecutor to hide progress and pass the file path to
 * selectTab.
 */
package com.DraleRel.photoeditor.photosticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextUtils;

import com.DraleRel.R;
import com.DraleRel.navigation.AppHelper;
import com.DraleRel.photoeditor.photosticker.sticker.StickerView;
import com.DraleRel.photoeditor.request.PhotoEditorRequest;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.FileUtils;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class StickerEditPresenter implements StickerContracts.StickerEditor {
    private StickerContracts.StickerLoadListener callback;
    /**
     * Set by getBitmap from the edited photo's isEditable flag; it lets saveSticker write a file
     * even when there are no stickers.
     */
    private boolean hasEdits;

    @Override
    public void setCallback(StickerContracts.StickerLoadListener callback) {
        this.callback = callback;
    }

    private ArrayList<StickerItem> createDefaultStickers() {
        ArrayList<StickerItem> stickers = new ArrayList<StickerItem>(6);
        stickers.add(new StickerItem(AppContext.getContext().getResources().getDrawable(R.mipmap.sticker_1), "sticker_1"));
        stickers.add(new StickerItem(AppContext.getContext().getResources().getDrawable(R.mipmap.sticker_2), "sticker_2"));
        stickers.add(new StickerItem(AppContext.getContext().getResources().getDrawable(R.mipmap.sticker_3), "sticker_3"));
        stickers.add(new StickerItem(AppContext.getContext().getResources().getDrawable(R.mipmap.sticker_4), "sticker_4"));
        stickers.add(new StickerItem(AppContext.getContext().getResources().getDrawable(R.mipmap.sticker_5), "sticker_5"));
        stickers.add(new StickerItem(AppContext.getContext().getResources().getDrawable(R.mipmap.sticker_6), "sticker_6"));
        return stickers;
    }
    @Override
    public Bitmap getBitmap() {
        if (callback.getEditorView() != null && callback.getEditorView().getEditedPhoto() != null) {
            // As a side effect this refreshes hasEdits, which saveSticker reads; the fragment
            // calls getBitmap in onViewCreated, before any save.
            hasEdits = callback.getEditorView().getEditedPhoto().isEditable();
            return callback.getEditorView().getEditedPhoto().getBitmap();
        }
        return null;
    }

    @Override
    public void cancel() {
        if (callback.getEditorView() != null) {
            callback.getEditorView().showCropFragment();
        }
    }

    @Override
    public void saveSticker(final StickerView sticker) {
        if (callback.getEditorView() == null) return;

        // A file is written when the photo already carries edits or any sticker exists; otherwise
        // selectTab receives an empty path and nothing is written.
        if (hasEdits || !sticker.isEmpty()) {
            callback.getEditorView().setProgressVisible(true);
            BackgroundExecutor.getInstance().execute(() -> writeStickerImage(sticker));
        } else {
            callback.getEditorView().selectTab("");
        }
    }

    private void writeStickerImage(StickerView sticker) {
        final File out = createOutputFile();
        Bitmap bitmap = null;
        // With no stickers, the unmodified photo is passed to save; otherwise null is passed.
        if (sticker.isEmpty()) {
            bitmap = getBitmap();
        }
        sticker.save(out, bitmap);

        // The result is reported through DelayedExecutor after the background write finishes.
        DelayedExecutor.getInstance().post(() -> onImageSaved(out));
    }

    private void onImageSaved(File out) {
        if (callback.getEditorView() == null) return;
        callback.getEditorView().setProgressVisible(false);
        callback.getEditorView().selectTab(out.getAbsolutePath());
    }

    private File createOutputFile() {
        String fileName;
        // The path is Pictures/app name/editor/millis.jpg on mounted external storage, otherwise
        // editor/millis.jpg under the app's files dir.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            fileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" +
                    AppHelper.getAppName() + "/editor/" + System.currentTimeMillis() + ".jpg";
        }else {
            fileName = AppContext.getApplication().getFilesDir().getPath() + "/editor/" + System.currentTimeMillis() + ".jpg";
        }
        final File out = new File(fileName);
        FileUtils.createFile(out);
        return out;
    }

    @Override
    public void loadStickers() {
        BackgroundExecutor.getInstance().execute(this::loadUserStickers);
    }

    private void loadUserStickers() {
        ArrayList<StickerItem> stickers = new ArrayList<StickerItem>();
        PhotoEditorRequest req = new PhotoEditorRequest();
        String imagePath = req.getStickerPath();
        // An empty or missing path, a non-directory, or no decodable image leaves the list empty,
        // which brings in the defaults.
        if (!TextUtils.isEmpty(imagePath)) {
            File imageDir = new File(imagePath);
            if (imageDir.exists() && imageDir.isDirectory()) {
                File[] stickerFiles = imageDir.listFiles();
                // listFiles returns null on an I/O error; an empty array makes the sort and loop
                // run zero times.
                if (stickerFiles == null) stickerFiles = new File[0];
                // Sorting by file name fixes the strip order, and only names ending in .png or
                // .jpg are decoded, all on this background thread.
                Arrays.sort(stickerFiles, (lhs, rhs) -> lhs.getName().compareTo(rhs.getName()));
                for (File stickerFile : stickerFiles) {
                    if (stickerFile.getName().endsWith(".png") || stickerFile.getName().endsWith(".jpg")) {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeFile(stickerFile.getAbsolutePath());
                            stickers.add(new StickerItem(new BitmapDrawable(bitmap), stickerFile.getName()));
                        } catch (OutOfMemoryError ignored) {
                            System.gc();
                        }
                    }
                }
            }
        }

        if (stickers.isEmpty()) {
            stickers = createDefaultStickers();
        }

        // This is delivered on the background thread, and the fragment posts it onward.
        callback.onStickersLoaded(stickers);
    }
}

/*
 * Runs the photo editor end to end as the feed's edit button opens it: crop step, sticker step,
 * save, and the result handed back to the main screen. Shared helpers write a blue PNG to the
 * cache, start the editor for a result through launchExternal, and press Next to reach the sticker
 * step. The tests cover an edited save that writes a new JPEG and opens the share sheet, and an
 * unchanged save that returns the original path. They also cover stickers downloaded after storage
 * is granted, back from stickers to crop, a picture that cannot be decoded, and recreating the
 * screen while a crop runs.
 */
package com.DraleRel.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.photoeditor.photocrop.crop.CropImageView;
import com.DraleRel.photoeditor.photosticker.PhotoStickerFragment;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The photo editor as the feed's image edit button opens it: crop, sticker, text, save, result back. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PhotoEditorTest {

    /** A blue photo of the given size on the device. */
    static String photo(String name, int width, int height) throws IOException {
        // ARGB_8888 at the given size, filled blue, so the file is a real decodable picture.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        // try-with-resources closes the stream even if compress fails; quality 100 has no effect
        // on PNG.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The absolute path is what launchExternal and the result_path extra compare against.
        return file.getAbsolutePath();
    }

    /**
     * Each call builds and sets up a fresh main screen.
     */
    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    /** The feed's edit button hands the cached picture to the activity (ExternalLauncher); the editor opens. */
    static PhotoEditorActivity openEditor(MainActivity main, String path) {
        main.launchExternal(path, main);
        // Peeking leaves the request queued, so Ui.follow below can still find it.
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(main).peekNextStartedActivityForResult();
        assertNotNull("the editor is started for a result", sent);
        // 150 is the request code the main screen's result handling is written for.
        assertEquals(150, sent.requestCode);
        return (PhotoEditorActivity) Ui.follow(main).get();
    }

    static PhotoStickerFragment stickerStep(PhotoEditorActivity editor) {
        for (androidx.fragment.app.Fragment f : editor.getSupportFragmentManager().getFragments()) {
            // Only a resumed sticker fragment counts, so a fragment still being added or already
            // leaving is ignored.
            if (f instanceof PhotoStickerFragment && f.isResumed()) {
                return (PhotoStickerFragment) f;
            }
        }
        return null;
    }

    /** Crop step: "Next" crops and moves on to the sticker step. */
    static View cropAndGoOn(PhotoEditorActivity editor) {
        assertTrue(Ui.waitUntil(() -> editor.findViewById(R.id.next) != null, 10000));
        // A fixed 300 ms pause after Next appears, so the crop view is laid out before it is
        // tapped.
        Ui.waitUntil(() -> false, 300);
        editor.findViewById(R.id.next).performClick();
        assertTrue("the sticker step opens", Ui.waitUntil(() -> stickerStep(editor) != null, 10000));
        // Returns the sticker fragment's root view, which holds all the buttons the tests tap.
        return stickerStep(editor).getView();
    }

    /** The names of the stickers in the sticker panel, after opening it. */
    static List<String> openStickerPanel(View page) {
        page.findViewById(R.id.tv_sticker).performClick();
        RecyclerView list = page.findViewById(R.id.sticker_layout);
        assertTrue(list.isShown());
        // The adapter fills the list asynchronously; the names are read only after at least one
        // child shows.
        Ui.waitUntil(() -> list.getChildCount() > 0, 10000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each sticker item's content description carries its file name; String.valueOf turns
            // a missing one into "null".
            names.add(String.valueOf(list.getChildAt(i).getContentDescription()));
        }
        return names;
    }

    @Test
    public void editedPhotoIsSavedAndHandedBack() throws Exception {
        MainActivity main = main();
        String path = photo("beach", 400, 300);
        PhotoEditorActivity editor = openEditor(main, path);
        View page = cropAndGoOn(editor);

        List<String> stickers = openStickerPanel(page);
        // The first bundled sticker is sticker_1 when no server stickers have been downloaded.
        assertEquals("the bundled stickers", "sticker_1", stickers.get(0));
        ((RecyclerView) page.findViewById(R.id.sticker_layout)).getChildAt(0).performClick();
        assertTrue("undo shows with the first sticker", page.findViewById(R.id.reset).isShown());

        // Tapping the sticker root ends the sticker selection before the text tool is opened.
        page.findViewById(R.id.sticker_root).performClick();
        page.findViewById(R.id.tv_txt).performClick();
        EditText input = page.findViewById(R.id.et_input);
        input.setText("Summer!");
        View ok = page.findViewById(R.id.iv_confirm);
        assertTrue("the text panel has its OK button", ok.isShown());
        ok.performClick();
        // Two stickers on the StickerView: the picked sticker and the confirmed text.
        assertEquals("a sticker and a text", 2, ((com.DraleRel.photoeditor.photosticker.sticker.StickerView) page.findViewById(R.id.sticker)).getStickers().size());

        page.findViewById(R.id.tv_save).performClick();
        // The editor finishes itself once the save is done; the wait covers the background write.
        assertTrue("the editor closes after saving", Ui.waitUntil(editor::isFinishing, 10000));
        Intent result = Shadows.shadowOf(editor).getResultIntent();
        // 666 is the result code the main screen reacts to with the share sheet.
        assertEquals(666, Shadows.shadowOf(editor).getResultCode());
        assertTrue(result.getBooleanExtra("is_edited", false));
        String saved = result.getStringExtra("result_path");
        // An edited save writes a new file, so its path must differ from the source.
        assertFalse(path.equals(saved));
        assertEquals("Image saved to " + saved, String.valueOf(ShadowToast.getTextOfLatestToast()));
        byte[] head = new byte[2];
        try (java.io.FileInputStream in = new java.io.FileInputStream(saved)) {
            assertEquals(2, in.read(head));
        }
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the PNG input was re-encoded as JPEG.
        assertTrue("a JPEG is written: " + saved, head[0] == (byte) 0xFF && head[1] == (byte) 0xD8);

        // back on the feed the result offers the edited picture for sharing
        Shadows.shadowOf(main).receiveResult(new Intent(main, PhotoEditorActivity.class), 666, result);
        // The share sheet is the latest dialog after the main screen receives the result.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull("the share sheet offers the edited photo", sheet);
        List<String> texts = Ui.texts(sheet.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Saved") && texts.contains("WhatsApp"));
    }

    /** Once storage is granted on the main screen, the server's stickers are fetched and fill the sticker panel. */
    @Test
    public void prefetchedStickersShowInThePanel() throws Exception {
        MainActivity main = main();
        // The main screen asks for storage by itself when it starts, so the test waits for that
        // request.
        assertTrue("storage is asked for", Ui.waitUntil(() -> Shadows.shadowOf(main).getLastRequestedPermission() != null, 10000));
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(main).getLastRequestedPermission();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all 0, which is PackageManager.PERMISSION_GRANTED for every requested
        // permission.
        int[] granted = new int[asked.requestedPermissions.length];
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        File dir = new File(new com.DraleRel.photoeditor.request.PhotoEditorRequest().getStickerPath());
        // Three files in the sticker directory means the server's stickers have all been
        // downloaded.
        assertTrue("the stickers are downloaded", Ui.waitUntil(() -> dir.list() != null && dir.list().length == 3, 15000));

        PhotoEditorActivity editor = openEditor(main, photo("prefetch", 300, 300));
        View page = cropAndGoOn(editor);
        // Downloaded sticker names come with a numbered prefix, and the panel shows them in this
        // order in place of the bundled ones.
        assertEquals(java.util.Arrays.asList("000_1.png", "001_2.png", "002_3.png"), openStickerPanel(page));
    }

    /** Saving with nothing changed hands the original photo back unedited; the feed offers no share. */
    @Test
    public void unchangedPhotoComesBackAsItWas() throws Exception {
        MainActivity main = main();
        String path = photo("untouched", 400, 300);
        PhotoEditorActivity editor = openEditor(main, path);
        View page = cropAndGoOn(editor);
        // Save with no sticker or text added.
        page.findViewById(R.id.tv_save).performClick();
        assertTrue(Ui.waitUntil(editor::isFinishing, 10000));
        Intent result = Shadows.shadowOf(editor).getResultIntent();
        assertEquals(path, result.getStringExtra("result_path"));
        // The default passed is true, so only an extra really set to false passes.
        assertFalse(result.getBooleanExtra("is_edited", true));

        // The latest dialog before the result is kept; an unchanged result must not replace it.
        Dialog before = ShadowDialog.getLatestDialog();
        Shadows.shadowOf(main).receiveResult(new Intent(main, PhotoEditorActivity.class), 666, result);
        assertTrue("no share sheet", ShadowDialog.getLatestDialog() == before);
    }

    /** Back on the sticker step asks first; confirming drops the edits and returns to the crop step. */
    @Test
    public void backOnTheStickerStepAsksThenReturnsToCrop() throws Exception {
        MainActivity main = main();
        PhotoEditorActivity editor = openEditor(main, photo("goback", 300, 400));
        View page = cropAndGoOn(editor);
        page.findViewById(R.id.back).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        View root = ask.getWindow().getDecorView();
        assertTrue(Ui.texts(root).toString(), Ui.texts(root).contains("Discard your edits?"));
        // The Confirm label may sit inside a container that holds the click listener, so the loop
        // walks up parents until it finds one.
        View confirm = Ui.find(root, "Confirm");
        while (!confirm.hasOnClickListeners()) {
            confirm = (View) confirm.getParent();
        }
        confirm.performClick();
        // A fixed 300 ms pause lets the crop step come back before the checks.
        Ui.waitUntil(() -> false, 300);
        // Confirming the discard returns to crop but must not close the editor.
        assertFalse(editor.isFinishing());
        assertNotNull("the crop step is back", editor.findViewById(R.id.next));
        assertTrue(editor.findViewById(R.id.next).isShown());
    }

    /** A cached picture that cannot be decoded closes the editor instead of offering an empty crop. */
    @Test
    public void undecodablePhotoClosesTheEditor() throws Exception {
        // BitmapFactory answers null for data it cannot decode, as on a device
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.png");
        // Plain text under a .png name, so decoding fails once invalid data is no longer allowed.
        java.nio.file.Files.write(file.toPath(), "not a picture".getBytes());
        PhotoEditorActivity editor = openEditor(main(), file.getAbsolutePath());
        assertTrue("the editor closes", Ui.waitUntil(editor::isFinishing, 10000));
    }

    /** Turning the phone while "Next" crops makes the screen again at the crop step; the old crop's result is let go. */
    @Test
    public void turningThePhoneWhileTheCropRunsStartsAtTheCropStepAgain() throws Exception {
        MainActivity main = main();
        // Started directly rather than through openEditor, since the test needs the controller to
        // recreate the screen.
        main.launchExternal(photo("turned", 400, 300), main);
        ActivityController<PhotoEditorActivity> screen = Ui.follow(main);
        PhotoEditorActivity editor = screen.get();
        assertTrue(Ui.waitUntil(() -> editor.findViewById(R.id.next) != null, 10000));
        Ui.waitUntil(() -> false, 300);
        CropImageView image = editor.findViewById(R.id.crop_image);
        editor.findViewById(R.id.next).performClick();
        // Recreating while the Next crop is still running rebuilds the activity at its first step.
        screen.recreate();
        // The old CropImageView is kept from before the recreate; its highlightViews empty once
        // that crop has been ended.
        assertTrue("the old crop ends", Ui.waitUntil(() -> image.highlightViews.isEmpty(), 10000));
        assertTrue(Ui.waitUntil(() -> screen.get().findViewById(R.id.next) != null, 10000));
        // No resumed sticker step means the late crop result did not move the new screen on.
        assertTrue(stickerStep(screen.get()) == null);
    }
}

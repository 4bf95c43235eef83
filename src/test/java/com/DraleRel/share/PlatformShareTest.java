/*
 * Robolectric tests hand MainActivity an edited photo as if the photo editor had returned it. Each
 * test then taps a platform in the share sheet that opens and inspects what the activity starts.
 * Registering a package with the shadow package manager decides whether a platform counts as
 * installed. The main field carries the activity between helpers: editedPhotoComesBack builds it
 * when a test has not, and chooser, like the Facebook check, drains its queue of started intents.
 */
package com.DraleRel.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import backend.PublishSeed;
import com.DraleRel.MainActivity;
import com.DraleRel.login.user.User;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.photoeditor.PhotoEditorActivity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An edited photo, back from the photo editor on the feed, shared to a platform app through ShareUtils. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PlatformShareTest {

    /**
     * Shared by the helpers; one test builds it itself before signing in, and the others let
     * editedPhotoComesBack build it.
     */
    private MainActivity main;

    /** The editor hands back a photo it wrote (files/editor, as it does without external storage); returns its path. */
    private String editedPhotoComesBack(String name) throws IOException {
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        }
        // Written under the files folder, which the content URI checked in the WhatsApp test
        // points into.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "editor/" + name + ".jpg");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // launchExternal starts the editor; that started intent is taken off the queue here, so
        // later chooser calls see only what the share sheet starts.
        main.launchExternal(file.getAbsolutePath(), main);
        Shadows.shadowOf(main).getNextStartedActivity();
        Intent result = new Intent().putExtra("result_path", file.getAbsolutePath()).putExtra("is_edited", true);
        // Delivers the editor's result to the activity with the request code 666 and the
        // result_path and is_edited extras. The tests then read the share sheet as the latest
        // dialog.
        Shadows.shadowOf(main).receiveResult(new Intent(main, PhotoEditorActivity.class), 666, result);
        return file.getAbsolutePath();
    }

    /** The share chooser the activity started, or null. */
    private Intent chooser() {
        // Each getNextStartedActivity call removes an intent from the queue, so the loop consumes
        // everything started so far and returns the first chooser it meets.
        for (Intent i = Shadows.shadowOf(main).getNextStartedActivity(); i != null; i = Shadows.shadowOf(main).getNextStartedActivity()) {
            if (Intent.ACTION_CHOOSER.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers a bare package entry; a platform a test does not install gets its
        // not-installed tip instead of a share.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void tap(Dialog sheet, String label) {
        View v = Ui.find(sheet.getWindow().getDecorView(), label);
        assertNotNull(label + " in " + Ui.texts(sheet.getWindow().getDecorView()), v);
        // The label found may be a plain text view, so the loop climbs to the first ancestor with
        // a click listener and taps that, as a user tapping the row would.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * FileProvider keeps the roots it read in a static cache; each test has its own data folders, so
     * the cache of an earlier test would refuse this test's files.
     */
    @Before
    public void freshFileProviderRoots() throws ReflectiveOperationException {
        // sCache is FileProvider's private static field, reached by reflection; once its map is
        // cleared, the roots are read afresh for this test's folders.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void editedPhotoGoesToWhatsAppAndIsPosted() throws Exception {
        // Installed before the activity is built, and the user signs in before the photo comes
        // back, because the background post is looked up under this user's id.
        install("com.whatsapp");
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        MessageCenterTest.signIn("Edda");
        String me = User.getInstance().getId();
        editedPhotoComesBack("whatsapp_me");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull("the share sheet opens", sheet);

        tap(sheet, "WhatsApp");
        Intent chooser = chooser();
        assertNotNull("a share is started", chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI carries the FileProvider authority and the files/editor path, so the photo is
        // shared as a content URI, not as a file path.
        assertEquals("content://com.dralerel.wegoo.funny.fileprovider/files/editor/whatsapp_me.jpg", String.valueOf(stream));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com"));
        // the edited photo is also posted in the background
        assertTrue("the photo is posted", Ui.waitUntil(() -> PublishSeed.lastPost(AppTestRunner.server(), me) != null, 15000));
        // The seed helper's array is read by position: the first entry is checked as the post type
        // and the fifth as the upload state.
        String[] post = PublishSeed.lastPost(AppTestRunner.server(), me);
        assertEquals("pics", post[0]);
        assertEquals("the uploaded photo", "stored", post[4]);
    }

    @Test
    public void appNotInstalledShowsItsTip() throws Exception {
        // No install call here, so Instagram is absent and the tap should only show a toast.
        editedPhotoComesBack("instagram_me");
        Dialog sheet = ShadowDialog.getLatestDialog();
        tap(sheet, "Instagram");
        assertEquals("Instagram is not installed", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertNull("nothing is started", chooser());
    }

    /** Facebook goes through the SDK's share dialog (FacebookActivity), not a plain intent. */
    @Test
    public void editedPhotoGoesToFacebooksShareDialog() throws Exception {
        install("com.facebook.katana");
        editedPhotoComesBack("facebook_me");
        tap(ShadowDialog.getLatestDialog(), "Facebook");
        Intent started = null;
        // Drains every started intent and keeps the last one whose component is FacebookActivity.
        for (Intent i = Shadows.shadowOf(main).getNextStartedActivity(); i != null; i = Shadows.shadowOf(main).getNextStartedActivity()) {
            if (i.getComponent() != null && "com.facebook.FacebookActivity".equals(i.getComponent().getClassName())) {
                started = i;
            }
        }
        assertNotNull("the Facebook share dialog is started", started);
    }

    /** "More" offers the store link as plain text to any app, without the photo. */
    @Test
    public void moreSendsTheStoreLinkToAnyApp() throws Exception {
        editedPhotoComesBack("more_me");
        tap(ShadowDialog.getLatestDialog(), "More");
        Intent chooser = chooser();
        assertNotNull("a share is started", chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // A null package leaves the choice of app to the user in the chooser.
        assertNull("any app may take it", send.getPackage());
        assertEquals("text/plain", send.getType());
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com"));
    }
}

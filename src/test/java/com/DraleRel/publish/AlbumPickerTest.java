/*
 * Tests the comment editor's picture button on a post's detail screen, which opens the Matisse
 * album through the app's picker. pictureButton seeds a text post, signs a user in, opens the post
 * from the main screen and taps the comment box so the media buttons show. With storage granted, a
 * PNG in DCIM/Camera is picked in the album and its result is fed back to the detail screen, which
 * must show one preview. Without storage access, the button must request it and start no album.
 */
package com.DraleRel.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import com.zhihu.matisse.ui.MatisseActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;

/** The album picker (AlbumPicker through MediaPickerHandler) from the comment editor's picture button. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AlbumPickerTest {

    /**
     * Set by pictureButton and used later for started intents, results and permission requests.
     */
    private Activity detail;

    /**
     * Each call seeds a new author and post, so the expected text also identifies the right detail
     * screen.
     */
    private View pictureButton(String text) {
        String ana = Seed.user(AppTestRunner.server(), "Ana");
        String post = Seed.textPost(AppTestRunner.server(), ana, text);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        MessageCenterTest.signIn("Pia");
        Navigator.openHomeItem(main, post, HomeItemType.TYPE_TEXT, false);
        detail = Ui.follow(main).get();
        // The wait's result is not asserted; the picture-button lookup below fails if the screen
        // did not load.
        Ui.waitUntil(() -> Ui.texts(detail).contains(text), 8000);
        // Tapping the comment box opens the editor that holds the media_pic button.
        detail.findViewById(R.id.comment_bottom).findViewById(R.id.edit_text).performClick();
        Ui.waitUntil(() -> detail.findViewById(R.id.media_pic) != null, 3000);
        View pic = detail.findViewById(R.id.media_pic);
        assertNotNull("the comment editor has a picture button", pic);
        return pic;
    }

    @Test
    public void pickedPictureShowsInTheCommentEditor() throws Exception {
        // Both storage permissions are granted before the tap, so the picker opens the album
        // instead of asking.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a photo the camera took
        java.io.File camera = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DCIM), "Camera");
        // mkdirs creates DCIM/Camera on Robolectric's external storage if it is missing.
        camera.mkdirs();
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888);
        // The file name is the text the album lists, so the test can find and tap it.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(camera, "p25_kitten.png"))) {
            photo.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        View pic = pictureButton("Ana adopted a kitten");
        pic.performClick();

        ShadowActivity.IntentForResult sent = Shadows.shadowOf(detail).getNextStartedActivityForResult();
        assertNotNull("the album opens", sent);
        assertEquals(MatisseActivity.class.getName(), sent.intent.getComponent().getClassName());
        // The album is built from the exact intent the detail screen sent, so its options come
        // from the app.
        MatisseActivity album = Robolectric.buildActivity(MatisseActivity.class, sent.intent).setup().get();
        assertTrue(Ui.texts(album).toString(), Ui.texts(album).contains("p25_kitten.png"));
        // The list row is the parent of the view showing the file name.
        ListView list = (ListView) Ui.find(album.getWindow().getDecorView(), "p25_kitten.png").getParent();
        // Selects the first row, which is the only photo in the gallery.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The apply button's label counts selected items, so "Apply (1)" also confirms the
        // selection.
        Button apply = (Button) Ui.find(album.getWindow().getDecorView(), "Apply (1)");
        apply.performClick();
        assertTrue(album.isFinishing());

        // Hands the album's own result code and data back, as the system would on return.
        Shadows.shadowOf(detail).receiveResult(sent.intent, Shadows.shadowOf(album).getResultCode(), Shadows.shadowOf(album).getResultIntent());
        View preview = detail.findViewById(R.id.preview_layout);
        assertTrue("the picked picture is previewed", Ui.waitUntil(preview::isShown, 10000));
        // One child in the preview layout means exactly one picture was added.
        assertEquals(1, ((android.view.ViewGroup) preview).getChildCount());
        // The picture button is checked to be enabled again after the pick.
        assertTrue("the buttons take taps again", pic.isEnabled());
    }

    @Test
    public void withoutStorageAccessStoragePermissionIsAskedFirst() throws Exception {
        // No permissions are granted in this test, so storage is denied.
        View pic = pictureButton("Ana painted a fence");
        pic.performClick();
        // Drains every queued start-for-result so that none of them, at any position, can be the
        // album.
        for (ShadowActivity.IntentForResult i = Shadows.shadowOf(detail).getNextStartedActivityForResult(); i != null;
                i = Shadows.shadowOf(detail).getNextStartedActivityForResult()) {
            // Intents without a component are allowed; only one aimed at MatisseActivity fails.
            assertFalse("no album", i.intent.getComponent() != null && MatisseActivity.class.getName().equals(i.intent.getComponent().getClassName()));
        }
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(detail).getLastRequestedPermission();
        assertNotNull("storage is asked for", asked);
        // The request must include READ_EXTERNAL_STORAGE; other permissions may be asked along
        // with it.
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
    }
}

/*
 * Checks what the publish screen's album grid shows from the device gallery. All pictures show by
 * default, only one album's after it is chosen in the album popup, and none until storage access
 * is granted and the grant's answer reaches the screen. Each test adds pictures, signs in, opens
 * publish from the main screen's centre button and awaits the grid; the tear-down empties the
 * gallery.
 */
package com.DraleRel.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.publish.activity.PublishActivity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** The album grid of the publish screen (device pictures, album filter, storage permission). */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PublishMediaTest {
    /**
     * Both permissions are granted together; the test without a grant expects the first of them to
     * be the one requested.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Signed in at the main screen, the centre button pressed. */
    private static PublishActivity openPublish(String name) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessageCenterTest.signIn(name);
        Ui.tap(main.findViewById(R.id.tab_center));
        return Ui.<PublishActivity>follow(main).get();
    }

    @Test
    public void choosingAnAlbumShowsOnlyItsPictures() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        DeviceGallery.addPicture("Camera", "street_p2");
        DeviceGallery.addPicture("Trips", "lake_p2");
        PublishActivity publish = openPublish("Lola");
        RecyclerView grid = PublishFlowTest.albumGrid(publish);
        assertTrue("both pictures", Ui.waitUntil(() -> grid.getChildCount() == 2, 10000));

        Ui.tap(publish.findViewById(R.id.tab_left));
        Fragment media = publish.getSupportFragmentManager().findFragmentByTag("TAG_MEDIA");
        // The album list is a PopupWindow held in the media fragment's albumPopup field, so it is
        // read from there.
        PopupWindow albums = (PopupWindow) Ui.field(media, "albumPopup");
        assertTrue("album list", albums != null && albums.isShowing());
        TextView trips = Ui.find(albums.getContentView(), "Trips");
        assertNotNull(Ui.texts(albums.getContentView()).toString(), trips);
        Ui.tap(trips);

        assertTrue("only the Trips picture", Ui.waitUntil(() -> grid.getChildCount() == 1, 10000));
        // The page title takes the chosen album's name.
        assertEquals("Trips", ((TextView) publish.findViewById(R.id.title_left)).getText().toString());
    }

    @Test
    public void pictureShowsOnceStorageAccessIsGranted() throws Exception {
        DeviceGallery.addPicture("Camera", "cat_p2");
        PublishActivity publish = openPublish("Mara");
        RecyclerView grid = PublishFlowTest.albumGrid(publish);
        // A full second of waiting shows that the grid stays empty without the grant and is not
        // merely still loading.
        Ui.waitUntil(() -> false, 1000);
        assertEquals(0, grid.getChildCount());
        // Without the grant the screen asks for storage access, and read access is requested
        // first.
        assertEquals(STORAGE[0], shadowOf(publish).getLastRequestedPermission().requestedPermissions[0]);

        // Granted before the answer is delivered, so that any permission check made while handling
        // the answer also succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The system's permission dialog answers the activity, which hands the answer to the fragment that asked.
        publish.onRequestPermissionsResult(shadowOf(publish).getLastRequestedPermission().requestCode, STORAGE,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue("the picture after the grant", Ui.waitUntil(() -> grid.getChildCount() == 1, 10000));
    }

    @After
    public void clearGallery() {
        DeviceGallery.clear();
    }
}

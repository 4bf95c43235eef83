/*
 * Runs two whole picture-post flows from the main screen's centre button through Robolectric and
 * the test server. In the first, the post is uploaded and shown in the home feed; the publish
 * screen's result is handed to the main screen by hand, then the join-group guide appears, and a
 * second post can start. In the second, the picture is deleted before submit, so the upload fails
 * and the centre button asks about the failed row. Posting goes through the album grid and then
 * the edit page, and the static albumGrid and editPage helpers are shared with the other publish
 * tests.
 */
package com.DraleRel.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import backend.PublishSeed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.publish.activity.PublishActivity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Screens;
import com.DraleRel.testing.Ui;
import java.io.File;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A picture post made from the centre button is uploaded, published and shown;
 * the publish screen's result brings the guide to the server's join-group link; then a second post can start.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishFlowTest {
    // The main screens are closed after each test (Screens): leaving one unregisters its upload row, so a later
    // test's post starts no upload here.

    @Test
    public void picturePostIsPublishedShownAndFollowedByTheGroupGuideAndASecondPost() throws Exception {
        // Seeds the join-group link whose guide is expected once the post is published.
        PublishSeed.whatsappGroup(AppTestRunner.server(), "https://chat.whatsapp.com/p10group");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceGallery.addPicture("Camera", "beach_p9");
        // The main screen is built before signing in, as in the other publish tests.
        MainActivity main = Screens.add(Robolectric.buildActivity(MainActivity.class).setup()).get();
        String uid = MessageCenterTest.signIn("Marta").substring("wegoo_".length());

        Ui.tap(main.findViewById(R.id.tab_center));
        PublishActivity publish = Ui.<PublishActivity>follow(main).get();
        // the first publish brings the guide: its agreement line, and its one button in the middle
        assertTrue("the first-publish guide", Ui.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Ui.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.publish_agreement)) != null, 5000));
        // The guide's whole window, used for the picture, the button look-up and the centring
        // check.
        View guide = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Ui.savePng(guide, "publish_first_guide");
        View okay = Ui.find(guide, main.getString(R.string.Okay));
        int[] at = new int[2];
        okay.getLocationInWindow(at);
        // Checked with a 2 px tolerance: in a 1080 px wide window the button's middle must fall
        // between 538 and 542.
        assertEquals("the button is centred", guide.getWidth() / 2, at[0] + okay.getWidth() / 2, 2);
        Ui.tap(okay);
        RecyclerView grid = PublishFlowTest.albumGrid(publish);
        assertTrue("album grid shows the picture", Ui.waitUntil(() -> grid.getChildCount() == 1, 10000));
        Ui.tap(grid.getChildAt(0));
        assertTrue("edit page", Ui.waitUntil(() -> editPage(publish) != null, 10000));
        ((EditText) editPage(publish).findViewById(R.id.publish_content)).setText("Sunset at the beach");
        Ui.tap(editPage(publish).findViewById(R.id.publish_submit));
        assertTrue("publish screen closes", Ui.waitUntil(publish::isFinishing, 10000));
        // Robolectric does not deliver activity results by itself, so the finished publish
        // screen's result is handed to main before the progress row is awaited.
        shadowOf(main).receiveResult(publish.getIntent(), shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());

        View progressRow = main.findViewById(R.id.progress_bar);
        assertTrue("progress row shows", Ui.waitUntil(
                () -> progressRow.getVisibility() == View.VISIBLE && Ui.texts(progressRow).size() > 0, 10000));
        assertTrue("the server got the post", Ui.waitUntil(
                () -> PublishSeed.lastPost(AppTestRunner.server(), uid) != null, 20000));
        String[] post = PublishSeed.lastPost(AppTestRunner.server(), uid);
        // post[0], post[1] and post[4] hold the type, the text and a state that must read
        // "stored"; the whole array is printed on failure.
        assertEquals("pics", post[0]);
        assertEquals("Sunset at the beach", post[1]);
        assertEquals(Arrays.toString(post), "stored", post[4]);
        assertTrue("home feed shows the post: " + Ui.texts(main), Ui.waitUntil(
                () -> Ui.texts(main).contains("Sunset at the beach"), 15000));

        // The guide's text carries the signed-in user's name, Marta.
        assertTrue("the join-group guide", Ui.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(
                        main.getString(R.string.publish_success_join_text, "Marta")), 10000));
        // Declining the guide is followed by waiting for the finished progress row to go.
        Ui.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.publish_success_join_negative));
        assertTrue("the finished row goes", Ui.waitUntil(() -> !progressRow.isShown(), 10000));
        Ui.tap(main.findViewById(R.id.tab_center));
        // With the row gone, the second centre tap must start another publish screen.
        assertEquals("a second post starts", PublishActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pictureGoneBeforeUploadLeavesAFailedRowThatTheCentreButtonOffersToDiscard() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String path = DeviceGallery.addPicture("Camera", "gone_p9");
        MainActivity main = Screens.add(Robolectric.buildActivity(MainActivity.class).setup()).get();
        String uid = MessageCenterTest.signIn("Nuria").substring("wegoo_".length());
        Ui.tap(main.findViewById(R.id.tab_center));
        PublishActivity publish = Ui.<PublishActivity>follow(main).get();
        RecyclerView grid = albumGrid(publish);
        assertTrue(Ui.waitUntil(() -> grid.getChildCount() == 1, 10000));
        Ui.tap(grid.getChildAt(0));
        assertTrue(Ui.waitUntil(() -> editPage(publish) != null, 10000));
        ((EditText) editPage(publish).findViewById(R.id.publish_content)).setText("Lost picture");

        // Deleted after the picture is picked but before submit, so the upload finds no file.
        assertTrue(new File(path).delete());
        Ui.tap(editPage(publish).findViewById(R.id.publish_submit));
        View progressRow = main.findViewById(R.id.progress_bar);
        assertTrue("failed row: " + Ui.texts(progressRow), Ui.waitUntil(() -> Ui.texts(progressRow).containsAll(
                Arrays.asList(main.getString(R.string.publish_failed_noti), "Retry")), 10000));
        // The failed upload must leave no post on the server.
        assertEquals(0, PublishSeed.postCount(AppTestRunner.server(), uid));

        // With a failed row present, the centre button asks about the failed upload instead of
        // opening a new post.
        Ui.tap(main.findViewById(R.id.tab_center));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue("asks to discard the failed upload", ask != null && ask.isShowing()
                && Ui.texts(ask.getWindow().getDecorView()).contains(main.getString(R.string.publish_fail_alert)));
    }

    /** The album grid of the media page, added once the look-up for a saved draft has found none. */
    static RecyclerView albumGrid(PublishActivity publish) {
        // Polled because the media page is added only after the draft look-up ends.
        assertTrue("media page", Ui.waitUntil(() -> publish.findViewById(R.id.recycler) != null, 10000));
        return publish.findViewById(R.id.recycler);
    }

    /** The edit page's views (the media picker beside it has a submit button of its own). */
    static View editPage(PublishActivity publish) {
        Fragment edit = publish.getSupportFragmentManager().findFragmentByTag("TAG_EDIT");
        // Null until the edit fragment exists and is visible, so callers can poll for it; while it
        // is hidden the result is also null.
        return edit != null && edit.isVisible() ? edit.getView() : null;
    }

    @After
    public void clearGallery() {
        DeviceGallery.clear();
    }
}

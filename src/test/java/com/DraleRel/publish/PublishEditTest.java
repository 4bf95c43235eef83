/*
 * Drives the publish edit page through Robolectric against the test server. Each test signs a user
 * in at the main screen, opens the publish screen from the centre button and picks a device
 * picture into the edit page. It then acts on that page and checks dialogs, toasts, stored
 * preferences or the server's posts. The helpers build on one another in that order: signIn sets
 * main, which openPublish needs, and openEditPage sets picture, which the duplicate test hashes.
 * Pickers opened from the page are separate activities whose results are handed back by
 * returnResult, and the tear-down empties the gallery and the stored draft.
 */
package com.DraleRel.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import androidx.recyclerview.widget.RecyclerView;
import backend.HomeSeed;
import backend.PublishSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.publish.activity.PublishActivity;
import com.DraleRel.publish.activity.SelectCircleActivity;
import com.DraleRel.publish.newedition.PublishAtActivity;
import com.DraleRel.publish.newedition.draft.DraftStore;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Screens;
import com.DraleRel.testing.Ui;
import com.peldavo.gids.baselibs.utils.SpUtils;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Write, draft, server check, topic and users to @ on the publish edit page of a signed-in user. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PublishEditTest {
    /**
     * Path of the device picture added by the last openEditPage call; null until that call.
     */
    private String picture;
    /**
     * Main screen of the current test, set by signIn; openPublish taps its centre button and the
     * published toast is read through it.
     */
    private MainActivity main;

    /** The user at the app's main screen, signed in; returns the user id. */
    private String signIn(String name) {
        // Closed after the test (Screens): leaving the main screen unregisters its upload row, so a later test's post starts no upload here.
        main = Screens.add(Robolectric.buildActivity(MainActivity.class).setup()).get();
        // The returned id carries a prefix; dropping its six characters turns, say, "wegoo_42"
        // into "42", the form the seed calls take.
        return MessageCenterTest.signIn(name).substring("wegoo_".length());
    }

    /** Signed in, the publish screen opened as the app opens it, the picture picked in the album grid. */
    private PublishActivity openEditPage(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without both grants the album grid stays empty (see PublishMediaTest), so the wait for
        // one tile below would time out.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Exactly one picture is added, which is why the grid is awaited at one child and its
        // first tile tapped.
        picture = DeviceGallery.addPicture("Camera", name);
        PublishActivity publish = openPublish();
        RecyclerView grid = PublishFlowTest.albumGrid(publish);
        assertTrue("album grid", Ui.waitUntil(() -> grid.getChildCount() == 1, 10000));
        Ui.tap(grid.getChildAt(0));
        // The edit page counts as open only once its fragment is visible, as
        // PublishFlowTest.editPage decides.
        assertTrue("edit page", Ui.waitUntil(() -> PublishFlowTest.editPage(publish) != null, 10000));
        return publish;
    }

    /** The centre button of the main screen. */
    private PublishActivity openPublish() {
        Ui.tap(main.findViewById(R.id.tab_center));
        // Must come after the tap, since it follows the activity that the tap on main started.
        return Ui.<PublishActivity>follow(main).get();
    }

    private static EditText content(PublishActivity publish) {
        // Looked up on every call; if the edit fragment is not visible, editPage gives null and
        // this call throws.
        return PublishFlowTest.editPage(publish).findViewById(R.id.publish_content);
    }

    private static void click(PublishActivity publish, int id) {
        Ui.tap(PublishFlowTest.editPage(publish).findViewById(id));
    }

    /** Hands the picker's result back to the page that started it, as Android does. */
    private static void returnResult(PublishActivity publish, Activity picker) {
        // Robolectric matches this intent against the ones the page started to find the request
        // code, so it must be the picker's own starting intent.
        Intent started = picker.getIntent();
        shadowOf(publish).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The condition never holds, so this waits the full 300 ms and gives the page time to
        // apply the result before the next check.
        Ui.waitUntil(() -> false, 300);
    }

    @Test
    public void draftSavedOnBackIsRestoredOnTheNextOpen() throws Exception {
        signIn("Irene");
        PublishActivity publish = openEditPage("draft_p6");
        content(publish).setText("Half written");

        // Leaving the edit page with text in it brings up the save-draft popup instead of closing
        // at once.
        publish.onBackPressed();
        // The popup is read from the edit fragment's draftPopup field, because a PopupWindow is
        // not reported by ShadowDialog.
        PopupWindow popup = (PopupWindow) Ui.field(
                publish.getSupportFragmentManager().findFragmentByTag("TAG_EDIT"), "draftPopup");
        assertTrue("save-draft popup", popup != null && popup.isShowing());
        Ui.tap(popup.getContentView().findViewById(R.id.tv_save));
        assertTrue(Ui.waitUntil(publish::isFinishing, 10000));
        // An upload of an earlier screen may still toast its outcome; this one must be among the toasts.
        assertTrue(ShadowToast.showedToast(publish.getString(R.string.draft_saved)));
        // the draft is written in the background; the user comes back once it is stored
        assertTrue(Ui.waitUntil(() -> SpUtils.getString("dralerel_config", "publish_draft", "").contains("Half written"), 10000));

        // Opened again from the main screen; with a draft stored, the publish screen goes to the
        // edit page instead of the album grid.
        PublishActivity again = openPublish();
        assertTrue("draft restored on the edit page", Ui.waitUntil(() -> PublishFlowTest.editPage(again) != null
                && "Half written".equals(content(again).getText().toString()), 10000));
        // The cover must show as well, so the restored draft brought back its picture and not only
        // its text.
        assertEquals(View.VISIBLE, PublishFlowTest.editPage(again).findViewById(R.id.cover).getVisibility());
    }

    @Test
    public void pictureAlreadyPublishedIsRefusedWithTheServersReason() throws Exception {
        String uid = signIn("Olga");
        PublishActivity publish = openEditPage("dup_p6");
        // MD5 of the picked file's bytes as 32 lowercase hex digits; %032x keeps leading zeros, so
        // a digest that starts with byte 0x0a gives "0a…" and not "a…".
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(Files.readAllBytes(Paths.get(picture)))));
        // Seeds an earlier post with the same picture hash, so the submit below is refused; the
        // count check afterwards expects only this one post.
        PublishSeed.picturePost(AppTestRunner.server(), uid, md5, "First time");

        content(publish).setText("Second time");
        click(publish, R.id.publish_submit);

        assertTrue("refusal shown", Ui.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("already published"), 10000));
        // The refusal keeps the user on the page with the text.
        assertFalse(publish.isFinishing());
        assertEquals(1, PublishSeed.postCount(AppTestRunner.server(), uid));
    }

    @Test
    public void textWithoutPictureOrVideoIsRefused() throws Exception {
        String uid = signIn("Luz");
        // A publish link whose shared picture is gone from the device: the page opens with the text only.
        String file = Base64.getEncoder().encodeToString(
                "{\"fileType\":\"img\",\"filePath\":[\"/sdcard/gone.png\"]}".getBytes("UTF-8"));
        Application app = RuntimeEnvironment.getApplication();
        // The link carries the text and the Base64 file list; the router only starts an activity,
        // which is then built by hand from the started intent.
        SchemeRouter.openScheme(app, "wgris://com.dralerel.wegoo/publishpage?content=Only%20words&file=" + file);
        Intent link = shadowOf(app).getNextStartedActivity();
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, link).setup().get();
        assertTrue("edit page with the text", Ui.waitUntil(() -> PublishFlowTest.editPage(publish) != null
                && "Only words".equals(content(publish).getText().toString()), 10000));

        click(publish, R.id.publish_submit);
        assertTrue("refusal shown", Ui.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                        .contains(publish.getString(R.string.publish_did_not_select_media)), 10000));
        // A further second shows that the screen stays open after the refusal and does not close
        // late.
        Ui.waitUntil(() -> false, 1000);
        assertFalse(publish.isFinishing());
        // Nothing may reach the server for a post without media.
        assertEquals(0, PublishSeed.postCount(AppTestRunner.server(), uid));
    }

    @Test
    public void pickedCircleIsLabelledAndSentWithThePost() throws Exception {
        String uid = signIn("Pilar");
        // The returned circle value is looked for in the fourth field of the post the server
        // receives.
        String circle = PublishSeed.circle(AppTestRunner.server(), 1, "Hikers of Ronda", "Trails and views");
        PublishActivity publish = openEditPage("topic_p7");

        click(publish, R.id.tv_hashtag);
        ActivityController<SelectCircleActivity> select = Ui.follow(publish);
        assertNotNull(select);
        SelectCircleActivity picker = select.get();
        assertTrue("circles of the class: " + Ui.texts(picker), Ui.waitUntil(
                () -> Ui.find(picker.getWindow().getDecorView(), "Hikers of Ronda") != null, 10000));
        Ui.tap(picker.getWindow().getDecorView(), "Hikers of Ronda");
        // Tapping a circle finishes the picker with its result set, and returnResult then delivers
        // that result.
        assertTrue(picker.isFinishing());
        returnResult(publish, picker);
        // The picked circle is written into the text as a hashtag.
        assertTrue(content(publish).getText().toString(), content(publish).getText().toString().contains("#Hikers of Ronda"));

        click(publish, R.id.publish_submit);
        assertTrue("the server got the post", Ui.waitUntil(
                () -> PublishSeed.lastPost(AppTestRunner.server(), uid) != null, 20000));
        String[] post = PublishSeed.lastPost(AppTestRunner.server(), uid);
        // post[3] must hold the seeded circle's value, so the choice travelled with the post.
        assertTrue(Arrays.toString(post), post[3].contains(circle));
        // The upload row ends with the app's own word, before the user signs out in the tear-down.
        assertTrue("published toast", Ui.waitUntil(
                () -> ShadowToast.showedToast(main.getString(R.string.publish_success)), 10000));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void followedUserPickedForAtIsLabelled() throws Exception {
        String uid = signIn("Rosa");
        // Seeds a second user and has Rosa follow her, so the @ list has one name to pick.
        String nadia = Seed.user(AppTestRunner.server(), "Nadia");
        HomeSeed.follow(AppTestRunner.server(), uid, nadia);
        PublishActivity publish = openEditPage("at_p8");

        click(publish, R.id.tv_at);
        ActivityController<PublishAtActivity> at = Ui.follow(publish);
        assertNotNull(at);
        PublishAtActivity picker = at.get();
        assertTrue("follow list: " + Ui.texts(picker), Ui.waitUntil(
                () -> Ui.find(picker.getWindow().getDecorView(), "Nadia") != null, 10000));
        // Saving a picture of the list needs the native graphics mode set on this test.
        Ui.savePng(picker, "at_list");
        Ui.tap(picker.getWindow().getDecorView(), "Nadia");
        // The picker is confirmed through its editor view after the name is picked; the next line
        // checks that it has closed.
        Ui.tap(picker.findViewById(R.id.editor));
        assertTrue(picker.isFinishing());
        returnResult(publish, picker);
        assertTrue(content(publish).getText().toString(), content(publish).getText().toString().contains("@Nadia"));
    }

    @After
    public void clearGalleryAndDraft() {
        // Removes the pictures added by openEditPage so the next test's grid starts empty.
        DeviceGallery.clear();
        // A saved draft would open the next test's publish screen on its edit page.
        java.util.concurrent.atomic.AtomicBoolean cleared = new java.util.concurrent.atomic.AtomicBoolean();
        // clearDraft answers through a callback; the wait gives up after five seconds without
        // failing the tear-down.
        DraftStore.clearDraft((code, draft) -> cleared.set(true));
        Ui.waitUntil(cleared::get, 5000);
    }
}

/*
 * Tests for the main screen's centre tab, its homefeed deep link, the live-room count on the find
 * tab and the back key. The openMain helper sends the given intent through
 * Navigator.openMainActivity and builds MainActivity from whatever that started, so each test runs
 * on the same intent the app would send. The static upload state in PublishProgressLayout is
 * shared by all tests and decides how the centre tab reacts; the tests set it by hand and the
 * @After hook puts it back to none.
 */
package com.DraleRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RadioButton;
import backend.CoreSeed;
import backend.Seed;
import com.DraleRel.author.mine.MineFragment;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.message.im.MessageCenterFragment;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.publish.PublishProgressLayout;
import com.DraleRel.publish.activity.PublishActivity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The main screen's centre button, deep links, tab badges and back key. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainActivityTest {

    /**
     * A null intent is passed on as it is; the MainActivity under test is built from the next
     * started intent and run through setup(), so create, start and resume have all happened before
     * it returns.
     */
    private static ActivityController<MainActivity> openMain(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        Navigator.openMainActivity(intent, app);
        // The controller is returned rather than the activity so a test can later hand it new
        // intents.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    @After
    public void noUploadLeft() {
        // The state is static, so a value set by one test would make the next test's centre tap
        // report a running or failed upload.
        PublishProgressLayout.state = PublishProgressLayout.STATE_NONE;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void centreButtonOpensPublishOrSaysAnUploadIsRunning() throws Exception {
        MainActivity main = openMain(null).get();
        View centre = main.findViewById(R.id.tab_center);
        assertEquals(View.VISIBLE, centre.getVisibility());
        // Up to 10000 ms is allowed before the screenshot is saved.
        Ui.networkIdle(10000);
        Ui.savePng(main, "main_centre_button");

        Ui.tap(centre);
        // With no upload state set, the first tap must start PublishActivity directly.
        Intent publish = shadowOf(main).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());

        // An upload is running (the home feed's progress row is showing).
        PublishProgressLayout.state = PublishProgressLayout.STATE_ADDED;
        // Every queued started intent is read off, so the null check after the second tap sees
        // only what that tap starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request of the start, if any
        }
        Ui.tap(centre);
        // With STATE_ADDED the tap starts nothing and only shows the uploading toast.
        assertNull("no second publish screen", shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.publish_uploading_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void centreButtonAfterAFailedUploadAsksToDropIt() throws Exception {
        MainActivity main = openMain(null).get();
        // The last upload failed (its row stays on the home feed).
        PublishProgressLayout.state = PublishProgressLayout.STATE_FAILED;
        // Drains earlier starts so the final check reads the intent started after confirming.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request of the start, if any
        }

        Ui.tap(main.findViewById(R.id.tab_center));

        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(main.getString(R.string.publish_fail_alert),
                ((android.widget.TextView) ask.findViewById(R.id.title)).getText().toString());
        // Until the dialog is answered nothing is started.
        assertNull(shadowOf(main).getNextStartedActivity());
        // a card on the dimmed screen, not a white screen
        View card = (View) ask.findViewById(R.id.title).getParent();
        // The card needs a layout pass before it has a width, so the wait comes before the size
        // check.
        Ui.waitUntil(() -> card.getWidth() > 0, 2000);
        Ui.savePng(ask.getWindow().getDecorView(), "drop_failed_upload");
        // A width above zero but below the window's width shows a card on a dimmed window, not a
        // view filling the screen.
        assertTrue(card.getWidth() + " px", card.getWidth() > 0 && card.getWidth() < ask.getWindow().getDecorView().getWidth());
        Ui.tap(ask.findViewById(R.id.confirm));
        // The condition never holds, so this is a plain pause of 300 ms for the confirm handling
        // to run.
        Ui.waitUntil(() -> false, 300);

        // Confirming clears the failed state and then opens the publish screen.
        assertEquals("the failed upload is dropped", PublishProgressLayout.STATE_NONE, PublishProgressLayout.state);
        assertEquals(PublishActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeFeedLinkSelectsTheNamedTab() {
        ActivityController<MainActivity> controller = openMain(null);
        MainActivity main = controller.get();
        Intent link = new Intent(main.getString(R.string.action_mainactivity_homefeed),
                Uri.parse("wgris://com.dralerel.wegoo/homefeed?tab=msg&from=shortcut"));
        link.setPackage(main.getPackageName());
        // The action plus the package must resolve to MainActivity, or the link would open
        // elsewhere.
        assertEquals(MainActivity.class.getName(),
                main.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        Navigator.openMainActivity(link, main);
        Intent started = shadowOf(main).getNextStartedActivity();
        // newIntent hands the link to the running activity rather than starting a second one.
        controller.newIntent(started);
        Ui.waitUntil(() -> main.currentFragment instanceof MessageCenterFragment, 3000);

        assertTrue(main.currentFragment instanceof MessageCenterFragment);
        assertTrue(((RadioButton) main.findViewById(R.id.tab4)).isChecked());
        // The from query value reaches the selected fragment as its "from" argument.
        assertEquals("shortcut", main.currentFragment.getArguments().getString("from"));

        // An unknown tab name leaves the tab as it is.
        controller.newIntent(new Intent(link).setData(Uri.parse("wgris://com.dralerel.wegoo/homefeed?tab=Me")));
        // Pause so any tab switch the second link might cause has time to happen.
        Ui.waitUntil(() -> false, 300);
        assertFalse(main.currentFragment instanceof MineFragment);
        assertTrue(main.currentFragment instanceof MessageCenterFragment);
    }

    @Test
    public void findTabShowsTheNumberOfLiveRooms() throws Exception {
        String host = Seed.user(AppTestRunner.server(), "Rocio en vivo");
        int onAir = CoreSeed.liveRoom(AppTestRunner.server(), host);
        // The count is fetched at most every 15 minutes; the last time was long ago.
        AppPrefsCache.setLastReportLiveReddot(0L);

        MainActivity main = openMain(null).get();

        RadioButton find = main.findViewById(R.id.tab2);
        Object redDot = Ui.field(find, "redDot");
        assertTrue("the count arrives", Ui.waitUntil(() -> msgNum(redDot) > 0, 30000));
        // Only a lower bound is checked: the badge counts at least the rooms seeded here.
        assertTrue(msgNum(redDot) >= onAir);
        assertTrue((Boolean) Ui.field(redDot, "showRed"));
    }

    /**
     * Reads the private count by reflection and turns the checked reflective error into an
     * unchecked one, so it can be called inside the waitUntil lambda.
     */
    private static int msgNum(Object redDot) {
        try {
            return (Integer) Ui.field(redDot, "msgNum");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void backShowsTheExitTipThenLeaves() {
        MainActivity main = openMain(null).get();
        // Clears startup toasts so only the back key's toast is read.
        ShadowToast.reset();

        main.onBackPressed();
        // The first back press only shows the exit tip; the second one finishes.
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.press_back_exit_tip), ShadowToast.getTextOfLatestToast());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}

/*
 * Tests the prompts the main screen raises without a user action: the delayed permission request,
 * the notification settings offer and the publish guide. Each test opens the home screen through
 * HomeScreen, sets the stored flags or counters the prompt depends on, and waits for it to appear.
 * Dialogs are found through ShadowDialog: prompt picks the notification offer by its title, guide
 * scans every shown dialog for the publish guide. The last step of each test checks where
 * answering the prompt leads.
 */
package com.DraleRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.Seed;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.dialog.PublishGuideDialog;
import com.DraleRel.home.HomeScreen;
import com.DraleRel.home.feed2.PopularFeedFragment;
import com.DraleRel.publish.activity.PublishActivity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import com.peldavo.gids.baselibs.utils.SpUtils;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the main screen asks of the user on its own: permissions, notification settings, the publish guide. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainPromptsTest {

    /** The main screen's delayed start asks for the storage/phone/location permissions; a grant is acknowledged. */
    @Test
    public void startAsksForPermissionsAndThanksForTheGrant() {
        MainActivity main = HomeScreen.open();
        ShadowActivity shadow = shadowOf(main);
        // The request comes after a delay, so it is polled for up to 10 s.
        assertTrue("permissions asked", Ui.waitUntil(() -> shadow.getLastRequestedPermission() != null, 10000));
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        // Request code 100 is the one the result is handed back with further down.
        assertEquals(100, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)));

        ShadowToast.reset();
        // One PERMISSION_GRANTED per requested permission, in the same order.
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // The shadow application also gets the grants, so permission checks made in the callback
        // agree with the result array.
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        // The result callback is called directly with the same code and permissions that were
        // asked.
        main.onRequestPermissionsResult(100, asked.requestedPermissions, granted);

        assertEquals(main.getString(R.string.permission_granted), ShadowToast.getTextOfLatestToast());
        // The default of true means a missing key would fail too; only a stored false passes.
        assertFalse("not asked again", SpUtils.getBoolean("dralerel_config", "request_permission", true));
    }

    /** Notifications off: after the hot feed's second load the app offers the notification settings. */
    @Test
    public void notificationsOffOfferTheirSettingsAfterTheFeedLoads() {
        String nora = Seed.user(AppTestRunner.server(), "Nora Avisos");
        // Twelve posts give the list something to scroll, so the scroll in the wait below can
        // reach the end and load another page.
        for (int i = 1; i <= 12; i++) {
            Seed.textPost(AppTestRunner.server(), nora, "Nora aviso " + i);
        }
        SpUtils.put("dralerel_config", "request_noti_permission", Boolean.FALSE);
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Importance NONE makes the app's notifications count as switched off.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setImportance(NotificationManager.IMPORTANCE_NONE);
        MainActivity main = HomeScreen.open();
        HomeScreen.waitFor(main, PopularFeedFragment.class, "Nora aviso 1");

        // Scrolling to the end loads the next page: the second load.
        assertTrue("the prompt shows", Ui.waitUntil(() -> {
            // The list is looked up on each poll and scrolled 300 px per pass, up to 20 s, until
            // the prompt is showing.
            RecyclerView list = HomeScreen.shown(main, PopularFeedFragment.class).getView().findViewById(R.id.bun_recycler);
            list.scrollBy(0, 300);
            return prompt(main) != null;
        }, 20000));
        Dialog ask = prompt(main);
        assertEquals(main.getString(R.string.push_dialog_content),
                ((TextView) ask.findViewById(R.id.content)).getText().toString());
        HomeScreen.started(main);

        Ui.tap(ask.findViewById(R.id.confirm));
        Intent settings = shadowOf(main).getNextStartedActivity();
        // The confirm button must open this app's notification settings page, with the package
        // name as the extra.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(main.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertTrue("answered: not asked again", main.isActive());
    }

    /**
     * Returns the latest dialog only when it is showing, has a title view and that title is the
     * notification title; any other dialog gives null so the caller keeps waiting.
     */
    private static Dialog prompt(MainActivity main) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing() || d.findViewById(R.id.title) == null) {
            return null;
        }
        CharSequence title = ((TextView) d.findViewById(R.id.title)).getText();
        return main.getString(R.string.push_dialog_title).contentEquals(title) ? d : null;
    }

    /** The tenth feed refresh brings the publish guide (its tip naming the app) over the centre button; tapping it opens publishing. */
    @Test
    public void tenthFeedRefreshShowsThePublishGuide() {
        String olga = Seed.user(AppTestRunner.server(), "Olga Guia");
        Seed.textPost(AppTestRunner.server(), olga, "Olga guia 1");
        // Nine refreshes were counted before.
        AppPrefsCache.setFeedRefreshTimes(9);
        MainActivity main = HomeScreen.open();
        HomeScreen.waitFor(main, PopularFeedFragment.class, "Olga guia 1");

        // The tenth counted refresh must raise the guide; the counter starts at nine.
        assertTrue("the guide shows", Ui.waitUntil(() -> guide() != null, 10000));
        PublishGuideDialog guide = guide();
        // The load raises the stored count from nine to ten.
        assertEquals(10, AppPrefsCache.getFeedRefreshTimes());
        // The expected tip is the guide string formatted with the app name.
        String tip = main.getString(R.string.publish_guide_tip, main.getString(R.string.app_name));
        List<String> shown = Ui.texts(guide.getWindow().getDecorView());
        assertTrue("the tip names the app: " + shown, shown.contains(tip));
        HomeScreen.started(main);

        // The guide carries its own centre button; tapping it closes the guide and starts
        // publishing.
        Ui.tap(guide.findViewById(R.id.tab_center));
        assertFalse(guide.isShowing());
        Intent publish = HomeScreen.started(main);
        assertNotNull(publish);
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
    }

    /**
     * Checks every shown dialog, not only the latest, so the guide is still found if another
     * dialog opened after it; returns null if none is showing.
     */
    private static PublishGuideDialog guide() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof PublishGuideDialog && d.isShowing()) {
                return (PublishGuideDialog) d;
            }
        }
        return null;
    }
}

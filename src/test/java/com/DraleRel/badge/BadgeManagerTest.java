package com.DraleRel.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.text.format.DateUtils;
import com.DraleRel.MainActivity;
import com.DraleRel.fcm.PushMessageDispatcher;
import com.DraleRel.fcm.service.FcmService;
import com.DraleRel.splash.SplashActivity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import com.DraleRel.utils.SharedPrefUtils;
import com.google.firebase.messaging.RemoteMessage;
import com.peldavo.gids.baselibs.utils.SpUtils;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

/** A push while the app was not opened today puts a count on the launcher icon; opening the app clears it. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BadgeManagerTest {
    private static final String LAUNCHER = "fr.neamar.kiss";
    private static final String BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    @Before
    @After
    public void freshPushCounters() {
        SpUtils.getInstance("push_pk").clear();
    }

    @Test
    public void pushShowsACountOnTheLauncherIconAndOpeningTheAppClearsIt() {
        Application app = RuntimeEnvironment.getApplication();
        installLauncherWithBadges();
        // The user last opened the app yesterday.
        SharedPrefUtils.getInstance(app).putLong("start_page_time", System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);

        receive("{\"push_id\":\"badge-c33\",\"style\":\"3\",\"level\":\"1\",\"title\":\"Vuelve a ver\","
                + "\"extra\":\"{\\\"freq_timer\\\":1,\\\"freq_active\\\":1}\"}");

        Intent shown = lastBadge();
        assertNotNull("the launcher got a count", shown);
        assertEquals(LAUNCHER, shown.getPackage());
        assertEquals(app.getPackageName(), shown.getStringExtra("badge_count_package_name"));
        int count = shown.getIntExtra("badge_count", -1);
        assertTrue("count " + count, count >= 1 && count <= 4);

        // The user opens the app from the launcher.
        SpUtils.put("dralerel_config", "SHOW_INTEREST_GUIDE", false);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();

        assertEquals("the count is cleared", 0, lastBadge().getIntExtra("badge_count", -1));
        followToMain(splash.get());
    }

    /** A push that comes on a day the user already opened the app puts no count on the icon. */
    @Test
    public void pushOnADayTheAppWasOpenedShowsNoCount() {
        // Robolectric's clock, which DateUtils.isToday reads, is set to the wall clock that the app writes its times in.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Application app = RuntimeEnvironment.getApplication();
        installLauncherWithBadges();
        // The user opened the app today.
        SharedPrefUtils.getInstance(app).putLong("start_page_time", System.currentTimeMillis());

        receive("{\"push_id\":\"today-c33\",\"style\":\"3\",\"level\":\"1\",\"title\":\"Hoy otra vez\","
                + "\"extra\":\"{\\\"freq_timer\\\":1,\\\"freq_active\\\":1}\"}");

        NotificationManager bar = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("the push is shown", 1, shadowOf(bar).getAllNotifications().size());
        assertNull("no count on the icon", lastBadge());
    }

    /** A home app that shows counts on icons: it takes the badge broadcast. */
    private static void installLauncherWithBadges() {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = LAUNCHER;
        home.activityInfo.name = LAUNCHER + ".MainActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        ResolveInfo receiver = new ResolveInfo();
        receiver.activityInfo = new ActivityInfo();
        receiver.activityInfo.packageName = LAUNCHER;
        receiver.activityInfo.name = LAUNCHER + ".BadgeReceiver";
        receiver.resolvePackageName = LAUNCHER;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(BADGE), receiver);
    }

    private static Intent lastBadge() {
        Intent last = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (BADGE.equals(i.getAction())) {
                last = i;
            }
        }
        return last;
    }

    /** Firebase hands the message to the app's messaging service as it does for an incoming push. */
    @SuppressWarnings("unchecked")
    private static void receive(String notifi) {
        assertTrue("the app has started its push handling", Ui.waitUntil(() -> {
            try {
                Map<String, List<?>> listeners = (Map<String, List<?>>) Ui.field(PushMessageDispatcher.getInstance(), "listeners");
                return listeners != null && listeners.get("notifi") != null && !listeners.get("notifi").isEmpty();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }, 10000));
        FcmService service = Robolectric.buildService(FcmService.class).create().get();
        service.onMessageReceived(new RemoteMessage("/topics/allUser", Collections.singletonMap("notifi", notifi)));
    }

    /** The splash leads on to the main screen (which takes the feed page the splash loaded). */
    private static void followToMain(Activity current) {
        for (int step = 0; step < 4 && !(current instanceof MainActivity); step++) {
            final Activity from = current;
            if (!Ui.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 15000)) {
                return;
            }
            current = Ui.follow(from).get();
        }
    }
}

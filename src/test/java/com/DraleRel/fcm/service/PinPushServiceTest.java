/*
 * Turns on the pinned news notification by opening the push settings screen, using three seeded
 * posts as the news. It waits for notification 3050 and checks that it is ongoing and shows one of
 * the seeded titles. It then taps the refresh arrow in the inflated notification layout, runs the
 * PinPushService start that the click records, and waits for a different seeded title. The hook
 * before and after each test clears the push preferences and pushes NewsPinQueue's last show time
 * far into the past.
 */
package com.DraleRel.fcm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import backend.Seed;
import com.DraleRel.R;
import com.DraleRel.fcm.NewsPinQueue;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.setting.PushSettingActivity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import com.peldavo.gids.baselibs.utils.SpUtils;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowNotificationManager;

/** The pinned news notification the push setting turns on; its refresh arrow brings the next news. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PinPushServiceTest {

    @Before
    @After
    public void freshPushCounters() throws ReflectiveOperationException {
        SpUtils.getInstance("push_pk").clear();
        // No pinned news shown yet: news an earlier test showed less than a second ago would hold the
        // next back (NewsPinQueue's gap).
        java.lang.reflect.Field lastShown = NewsPinQueue.class.getDeclaredField("lastPopTime");
        lastShown.setAccessible(true);
        // Long.MIN_VALUE / 2 is far in the past yet leaves room for the current time minus it to
        // fit in a long.
        lastShown.setLong(NewsPinQueue.getInstance(), Long.MIN_VALUE / 2);
    }

    @Test
    public void refreshArrowOfThePinnedNewsShowsTheNextNews() {
        Application app = RuntimeEnvironment.getApplication();
        String uid = Seed.user(AppTestRunner.server(), "Noticias Fijas");
        List<String> news = Arrays.asList("Primera noticia fija", "Segunda noticia fija", "Tercera noticia fija");
        for (String text : news) {
            Seed.textPost(AppTestRunner.server(), uid, text);
        }
        Navigator.openPushSettings(app);
        // Navigator starts the settings screen through the application, so the test builds it from
        // the recorded intent; its setup turns the pinned notification on.
        Robolectric.buildActivity(PushSettingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // 3050 is the notification id the test reads the pinned news under; the service may post
        // it some time after the screen opens.
        assertTrue("pinned news posted", Ui.waitUntil(() -> notifications.getNotification(3050) != null, 15000));
        Notification pinned = notifications.getNotification(3050);
        // FLAG_ONGOING_EVENT is what keeps the notification pinned, so the user cannot swipe it
        // away.
        assertTrue((pinned.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        String first = title(pinned);
        assertTrue(first, news.contains(first));
        // Waiting 1.5 s gets past NewsPinQueue's one-second gap, so the next news is not held
        // back.
        Ui.waitUntil(() -> false, 1500);

        // The empty loop drains the services started so far, so the next recorded start is the one
        // the arrow's click makes.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services of the app's start
        }
        // The user taps the refresh arrow: the system starts the service its intent names.
        shown(pinned).findViewById(R.id.right_arrow).performClick();
        // Robolectric records the service start without running it, so the test builds the service
        // from the intent and delivers the start.
        Intent refresh = shadowOf(app).getNextStartedService();
        assertNotNull(refresh);
        assertEquals(PinPushService.class.getName(), refresh.getComponent().getClassName());
        Robolectric.buildService(PinPushService.class, refresh).create().startCommand(0, 1);

        // The same id is posted again with the next news, so the test compares titles instead of
        // waiting for a new notification.
        assertTrue("next news shown", Ui.waitUntil(() -> !first.equals(title(notifications.getNotification(3050))), 10000));
        String second = title(notifications.getNotification(3050));
        assertTrue(second, news.contains(second));
        assertNotEquals(first, second);
    }

    /**
     * RemoteViews.apply inflates the notification's layout into a throwaway parent, so its views
     * can be found and clicked as the system would show them.
     */
    private static View shown(Notification n) {
        Context app = RuntimeEnvironment.getApplication();
        return n.contentView.apply(app, new FrameLayout(app));
    }

    private static String title(Notification n) {
        return ((TextView) shown(n).findViewById(R.id.push_title)).getText().toString();
    }
}

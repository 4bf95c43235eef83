/*
 * Runs the app's local push flow from start to end against the test server, with the charger or
 * USB events sent as system broadcasts. Each test seeds a user and posts, backdates the last app
 * start by a day, waits until the app has registered its UsbStatusReceiver for power-connected,
 * then sends a broadcast. It checks the server's push log and the posted notifications. The first
 * test follows the notification's tap into MainActivity and on to the post's detail screen. The
 * second checks that a second event shortly after the first asks the server nothing more.
 */
package com.DraleRel.fcm.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateUtils;
import backend.CoreSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.detail.VideoDetailActivity;
import com.DraleRel.fcm.NewsPinQueue;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import com.DraleRel.utils.SharedPrefUtils;
import com.peldavo.gids.baselibs.utils.SpUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

/** Plugging in the charger makes the app ask the server for a local push and post it; its tap opens the post. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LocalPushTest {

    /**
     * Runs both before and after every test, so counters and throttle times left by one test never
     * reach the next one.
     */
    @Before
    @After
    public void freshPushCounters() throws ReflectiveOperationException {
        SpUtils.getInstance("push_pk").clear();
        // No pinned news shown yet: news an earlier test showed less than a second ago would hold the
        // next back (NewsPinQueue's gap).
        java.lang.reflect.Field lastShown = NewsPinQueue.class.getDeclaredField("lastPopTime");
        lastShown.setAccessible(true);
        // Halving keeps the current millis minus this value within long range (about 4.6e18 plus
        // now), while Long.MIN_VALUE itself would overflow such a subtraction.
        lastShown.setLong(NewsPinQueue.getInstance(), Long.MIN_VALUE / 2);
        // Likewise no trigger of an earlier test just before (LocalPushTrigger's five-second gap).
        java.lang.reflect.Field lastTrigger = LocalPushTrigger.class.getDeclaredField("lastTriggerTime");
        lastTrigger.setAccessible(true);
        // The target is null because lastTriggerTime is a static field; NewsPinQueue's field above
        // is set on its singleton instance.
        lastTrigger.setLong(null, Long.MIN_VALUE / 2);
    }

    @Test
    public void chargerPluggedInPostsTheServersPushAndItsTapOpensThePost() {
        Application app = RuntimeEnvironment.getApplication();
        String uid = Seed.user(AppTestRunner.server(), "Noticias Locales");
        String post = Seed.textPost(AppTestRunner.server(), uid, "Lo mas visto de hoy");
        // The user last opened the app yesterday.
        SharedPrefUtils.getInstance(app).putLong("start_page_time", System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
        // A broadcast sent before the receiver is registered would be lost, so the test first
        // polls the registered receivers for up to ten seconds.
        assertTrue("the app has started listening to the charger", Ui.waitUntil(LocalPushTest::listensToCharger, 10000));

        // The system's broadcast when the charger is plugged in.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Idling the main looper delivers the broadcast to the receiver before the test starts
        // polling for the notification.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertTrue("push posted", Ui.waitUntil(() -> posted(notifications, "Lo mas visto de hoy") != null, 10000));
        // The server logs where each request came from; the power-connected broadcast is logged as
        // usb_attached, the same tag the USB event gives in the other test.
        assertTrue(CoreSeed.pushLog(AppTestRunner.server()).contains("getPush from=usb_attached"));

        // The content intent is a PendingIntent; its saved intent is what a tap would start, so
        // building MainActivity from it plays the tap.
        Intent tap = shadowOf(posted(notifications, "Lo mas visto de hoy").contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        // MainActivity passes the tap on to another screen; resolving that intent confirms it is
        // VideoDetailActivity, and its data URI must hold the post's id.
        Intent next = Ui.nextScreen(main);
        assertNotNull(next);
        assertEquals(VideoDetailActivity.class.getName(), app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertTrue(next.getData().toString(), next.getData().toString().contains(post));
        // The click report carries the post id twice: prefixed with local_ as the push id, and
        // bare as the feedback.
        assertTrue("the server learns the click", Ui.waitUntil(() -> CoreSeed.pushLog(AppTestRunner.server())
                .contains("pushUserEvent action=local_push_click pushid=local_" + post + " feedback=" + post), 10000));
    }

    @Test
    public void anotherEventWithinTenMinutesAsksTheServerNothing() {
        Application app = RuntimeEnvironment.getApplication();
        String uid = Seed.user(AppTestRunner.server(), "Noticias Usb");
        Seed.textPost(AppTestRunner.server(), uid, "Primera por usb");
        Seed.textPost(AppTestRunner.server(), uid, "Segunda por usb");
        SharedPrefUtils.getInstance(app).putLong("start_page_time", System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
        assertTrue(Ui.waitUntil(LocalPushTest::listensToCharger, 10000));

        // A USB cable is plugged in.
        app.sendBroadcast(new Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", true));
        assertTrue("asked once", Ui.waitUntil(() -> CoreSeed.pushLog(AppTestRunner.server()).contains("getPush from=usb_attached"), 10000));
        // Some seconds later (past the five-second gap between events) it is pulled out.
        Ui.waitUntil(() -> false, 5500);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        // Three more seconds let any second request reach the server before the log is counted.
        Ui.waitUntil(() -> false, 3000);

        // Only getPush entries are counted, because the log also holds other kinds of entries.
        long asked = CoreSeed.pushLog(AppTestRunner.server()).stream().filter(e -> e.startsWith("getPush ")).count();
        assertEquals(CoreSeed.pushLog(AppTestRunner.server()).toString(), 1, asked);
    }

    /**
     * True once a UsbStatusReceiver whose filter includes ACTION_POWER_CONNECTED is registered on
     * the application; a receiver of that class with another filter does not count.
     */
    private static boolean listensToCharger() {
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof UsbStatusReceiver && w.intentFilter.hasAction(Intent.ACTION_POWER_CONNECTED)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first notification whose title matches, or null. String.valueOf turns a missing
     * title into "null", so the comparison fails instead of throwing.
     */
    private static Notification posted(ShadowNotificationManager notifications, String title) {
        for (Notification n : notifications.getAllNotifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return n;
            }
        }
        return null;
    }
}

/*
 * Checks that a chat message from another user becomes a system notification only while the main
 * screen is stopped. The test resets the tracker's started counter, turns notifications on, seeds
 * a sender on the test server and the local IM server, builds the main screen and signs in, then
 * sends three messages: with the screen in front, after pausing and stopping it, and after
 * starting and resuming it again. Notifications are read from Robolectric's shadow notification
 * manager, and closeMain tears the screen down after the test.
 */
package com.DraleRel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.setting.SettingPrefs;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import com.netease.nimlib.local.LocalImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowNotificationManager;

/** The app tells foreground from background: chat messages become system notifications only in the background. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppActivityTrackerTest {

    /**
     * Set once the test builds the main screen; it stays null if the test fails earlier, and
     * closeMain then does nothing.
     */
    private ActivityController<MainActivity> main;

    @After
    public void closeMain() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void chatMessagesNotifyOnlyWhileTheAppIsInTheBackground() throws Exception {
        // Screens of earlier tests in this JVM were never stopped: the tracker (one per JVM) starts from none.
        Field started = AppActivityTracker.class.getDeclaredField("startedCount");
        started.setAccessible(true);
        // setInt needs startedCount to be a declared int field of AppActivityTracker itself, or
        // the test fails here before any screen opens.
        started.setInt(AppActivityTracker.getInstance(), 0);
        // Notifications are on (the IM takes the setting at start-up, before the first start stores its default).
        SettingPrefs.setNotificationEnabled(true);
        // Both the app's stored setting and the IM client's switch are on, so neither of them can
        // be what keeps a notification away.
        NIMClient.toggleNotification(true);
        String lucia = Seed.user(AppTestRunner.server(), "Lucia Fondo");
        // The sender's IM account is the server user id with this prefix, and LocalImServer must
        // know it before sendAs can send as it.
        String luciaIm = "wegoo_" + lucia;
        LocalImServer.putUser(luciaIm, "Lucia Fondo", "");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        String me = MessageCenterTest.signIn("Marco Fondo");
        ShadowNotificationManager bar = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));

        LocalImServer.sendAs(luciaIm, MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "Hola en primer plano"));
        // The condition never holds, so waitUntil runs the looper for the full 500 ms to let the
        // message arrive; its false result is ignored.
        Ui.waitUntil(() -> false, 500);
        assertEquals("in front: no notification", 0, bar.getAllNotifications().size());
        assertFalse(AppActivityTracker.getInstance().isInBackground(false));

        // The user goes to the home screen.
        main.pause().stop();
        // Checked before the looper runs again, so the tracker must already see the app in the
        // background when stop returns.
        assertTrue(AppActivityTracker.getInstance().isInBackground(false));
        LocalImServer.sendAs(luciaIm, MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "Hola de fondo"));
        // Exactly one, because the message sent while in front added none.
        assertTrue(Ui.waitUntil(() -> bar.getAllNotifications().size() == 1, 10000));
        Notification n = bar.getAllNotifications().get(0);
        // The title is the display name given to LocalImServer and the text is the message body.
        assertEquals("Lucia Fondo", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Hola de fondo", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // Back to the app: quiet again.
        main.start().resume();
        LocalImServer.sendAs(luciaIm, MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "Hola otra vez"));
        Ui.waitUntil(() -> false, 500);
        List<Notification> after = bar.getAllNotifications();
        // Still 1: the third message, sent after resume, added nothing.
        assertEquals("in front again: nothing new", 1, after.size());
    }
}

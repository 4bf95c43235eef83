/*
 * Feeds data messages to FcmService the way Firebase would, but only after PushMessageDispatcher
 * has a listener for the message's key. The results are then read back from the app's notification
 * manager through its Robolectric shadow. The tests cover a posted notification and where its tap
 * leads, and the messages that must post nothing: a repeated id, one too soon after the last, one
 * with no style, and one that is not JSON. They also cover ids that are prefixes of earlier ids,
 * the in-app banner for task messages, and the token upload with its topic subscriptions. Push
 * preferences are wiped around every test so one test's pushes cannot block another's.
 */
package com.DraleRel.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import backend.CircleChatSeed;
import backend.CoreSeed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.fcm.service.FcmService;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.setting.SettingDetailActivity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.peldavo.dralerel.locale.LocaleManager;
import com.peldavo.gids.baselibs.utils.SpUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** A Firebase message reaches FcmService, which posts a notification or shows the in-app banner; a new token is uploaded. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FcmServiceTest {

    /**
     * The same method runs before and after each test, so state kept in the push_pk preferences
     * never carries over between tests.
     */
    @Before
    @After
    public void freshPushCounters() {
        SpUtils.getInstance("push_pk").clear();
    }

    /** Firebase hands the message to the app's messaging service as it does for an incoming push. */
    private static void receive(String key, String value) {
        // Without a listener registered under the key, the message would reach no handler, so each
        // receive first waits up to 10 s; then a fresh service instance is created for every
        // message.
        assertTrue("the app has started its push handling", Ui.waitUntil(() -> listens(key), 10000));
        FcmService service = Robolectric.buildService(FcmService.class).create().get();
        // Wraps the payload as a single data entry under the given key, sent to the allUser topic.
        service.onMessageReceived(new RemoteMessage("/topics/allUser", Collections.singletonMap(key, value)));
    }

    @SuppressWarnings("unchecked")
    private static boolean listens(String key) {
        try {
            // Reads the dispatcher's private listeners map and checks the key's list while holding
            // the dispatcher's monitor; a reflection failure is rethrown unchecked so the
            // waitUntil lambda need not handle it.
            java.util.Map<String, List<?>> listeners = (java.util.Map<String, List<?>>) Ui.field(PushMessageDispatcher.getInstance(), "listeners");
            synchronized (PushMessageDispatcher.getInstance()) {
                return listeners != null && listeners.get(key) != null && !listeners.get(key).isEmpty();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static List<String> titles() {
        List<String> out = new ArrayList<>();
        for (Notification n : notifications().getAllNotifications()) {
            // String.valueOf turns a missing title into the text "null", so titles and posted
            // never fail on a null title.
            out.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        return out;
    }

    /**
     * Returns the first posted notification whose title matches exactly, or null when there is
     * none.
     */
    private static Notification posted(String title) {
        for (Notification n : notifications().getAllNotifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return n;
            }
        }
        return null;
    }

    @Test
    public void notificationMessageIsPostedAndItsTapOpensTheScheme() {
        Application app = RuntimeEnvironment.getApplication();
        // This scheme becomes the payload's push_schema, and the tap below must lead to
        // SettingDetailActivity.
        String scheme = SchemeRouter.buildGreenModeUri(app);
        // The console's push; the server lifts the app's frequency limits for it.
        receive("notifi", "{\"push_id\":\"fcm-m24\",\"style\":\"3\",\"level\":\"2\",\"title\":\"Modo verde llega\","
                + "\"sub_title\":\"Pruebalo\",\"push_type\":\"1\",\"push_schema\":\"" + scheme + "\",\"feedback\":\"fb-m24\","
                + "\"extra\":\"{\\\"freq_timer\\\":1,\\\"freq_active\\\":1}\"}");

        Notification shown = posted("Modo verde llega");
        assertNotNull("posted: " + titles(), shown);

        // The user taps it: the system starts what its content intent holds.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // The content intent's saved intent starts MainActivity, which must in turn start the
        // scheme's screen; that next intent is resolved through the manifest.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Intent next = Ui.nextScreen(main);
        assertNotNull(next);
        assertEquals(SettingDetailActivity.class.getName(),
                app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        // The click report must carry the push_id and feedback values from the payload.
        assertTrue("the server learns the click: " + CoreSeed.pushLog(AppTestRunner.server()), Ui.waitUntil(() -> CoreSeed.pushLog(AppTestRunner.server())
                .contains("pushUserEvent action=fcm_push_click pushid=fcm-m24 feedback=fb-m24"), 10000));
    }

    @Test
    public void repeatedTooSoonOrStylelessMessagesPostNothing() {
        receive("notifi", "{\"push_id\":\"fcm-rule1\",\"style\":\"3\",\"title\":\"Primero\",\"level\":\"1\","
                + "\"extra\":\"{\\\"freq_timer\\\":1,\\\"freq_active\\\":1}\"}");
        assertNotNull(titles().toString(), posted("Primero"));
        // The notification count after the first post; every message below must leave it
        // unchanged.
        int count = notifications().size();

        // The same push id again (the server retried).
        receive("notifi", "{\"push_id\":\"fcm-rule1\",\"style\":\"3\",\"title\":\"Primero otra vez\",\"level\":\"1\","
                + "\"extra\":\"{\\\"freq_timer\\\":1,\\\"freq_active\\\":1}\"}");
        // Another push within 30 seconds of the last.
        receive("notifi", "{\"push_id\":\"fcm-rule2\",\"style\":\"3\",\"title\":\"Demasiado pronto\",\"level\":\"1\"}");
        // No style, or not JSON at all.
        receive("notifi", "{\"push_id\":\"fcm-rule3\",\"title\":\"Sin estilo\",\"extra\":\"{\\\"freq_timer\\\":1,\\\"freq_active\\\":1}\"}");
        // A payload that is not JSON must be dropped, and receive must not throw.
        receive("notifi", "not json");

        // Only the count is compared, so this catches any extra notification whatever its title.
        assertEquals(titles().toString(), count, notifications().size());
    }

    @Test
    public void pushWhoseIdIsPartOfAnEarlierIdIsStillPosted() {
        receive("notifi", "{\"push_id\":\"fcm-id-12\",\"style\":\"3\",\"title\":\"Doce\",\"level\":\"1\","
                + "\"extra\":\"{\\\"freq_timer\\\":1,\\\"freq_active\\\":1}\"}");
        assertNotNull(titles().toString(), posted("Doce"));

        // Like the first push, this one carries the extra frequency fields, so arriving right
        // after it does not stop it the way the message without them was stopped in the previous
        // test.
        receive("notifi", "{\"push_id\":\"fcm-id-1\",\"style\":\"3\",\"title\":\"Uno\",\"level\":\"1\","
                + "\"extra\":\"{\\\"freq_timer\\\":1,\\\"freq_active\\\":1}\"}");
        assertNotNull(titles().toString(), posted("Uno"));
    }

    @Test
    public void taskMessageShowsTheBannerOnTheMainScreen() {
        // A main screen must be up for the banner; after a 500 ms pause the toasts are reset so
        // only the banner can be the latest.
        Robolectric.buildActivity(MainActivity.class).setup();
        Ui.waitUntil(() -> false, 500);
        ShadowToast.reset();

        receive("task", "{\"title\":\"Tarea cumplida: +10 monedas\"}");

        assertTrue("banner shown", Ui.waitUntil(() -> ShadowToast.getLatestToast() != null, 10000));
        // The banner is a toast with a custom view whose R.id.content view holds the message's
        // title.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.content);
        assertEquals("Tarea cumplida: +10 monedas", text.getText().toString());
    }

    /** Firebase hands the service a new token (as it does once the device is registered): the server keeps it, the app joins its topics. */
    @Test
    public void newTokenIsUploadedAndPushTopicsJoined() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The token is stored under the user's id, so the test waits up to 15 s for the guest
        // login to give one.
        assertTrue("guest login", Ui.waitUntil(() -> User.getInstance().isGuestLogin(), 15000));
        String uid = User.getInstance().getId();

        FcmService service = Robolectric.buildService(FcmService.class).create().get();
        service.onNewToken("fcm-token-m25");

        // The server is expected to keep the token, a space, then the default time zone's id.
        String expected = "fcm-token-m25 " + TimeZone.getDefault().getID();
        assertTrue("uploaded: " + CircleChatSeed.pushToken(AppTestRunner.server(), uid),
                Ui.waitUntil(() -> expected.equals(CircleChatSeed.pushToken(AppTestRunner.server(), uid)), 10000));
        // The language topic is "allUser-" followed by the app's language, and it is expected
        // alongside allUser, release and 10640.
        String lang = "allUser-" + LocaleManager.getLanguage(RuntimeEnvironment.getApplication());
        assertTrue("topics", Ui.waitUntil(() -> FirebaseMessaging.getInstance().getSubscribedTopics()
                .containsAll(Arrays.asList("allUser", lang, "release", "10640")), 10000));
    }
}

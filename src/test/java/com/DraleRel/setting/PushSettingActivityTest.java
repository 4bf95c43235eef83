package com.DraleRel.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.CompoundButton;
import backend.Seed;
import com.DraleRel.R;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowNotificationManager;

/** The push label of the settings opens the pin-push setting; its switch posts and removes the server's pinned news. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PushSettingActivityTest {

    @Test
    public void pinPushSwitchPostsTheServersNewsAndRemovesIt() {
        Application app = RuntimeEnvironment.getApplication();
        String uid = Seed.user(AppTestRunner.server(), "Noticias Pin");
        Seed.textPost(AppTestRunner.server(), uid, "Pinned news from the stand-in");
        Navigator.openSetup(app);
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Ui.tap(setup.findViewById(R.id.push_label));
        PushSettingActivity push = (PushSettingActivity) Ui.follow(setup).get();
        CompoundButton pin = push.findViewById(R.id.status_switch);
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // On by default: the screen asks the server for the pinned news and posts it.
        assertTrue(pin.isChecked());
        assertTrue("pinned news posted", Ui.waitUntil(() -> notifications.getNotification(3050) != null, 15000));

        Ui.tap(pin);
        assertFalse(SettingPrefs.isPinPush());
        assertNull(notifications.getNotification(3050));

        // On again within two minutes: saved, but the server is not asked again so soon.
        Ui.tap(pin);
        assertTrue(SettingPrefs.isPinPush());
        Ui.waitUntil(() -> false, 3000);
        assertNull(notifications.getNotification(3050));
    }
}

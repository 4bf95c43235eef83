/*
 * Checks that when the server's global settings hide live, the main screen's second tab shows the
 * find label and never shows a live count. The test seeds a host with a live room and sets the
 * server's live switch through liveOnline. It then forces a fresh settings load by clearing the
 * RemoteConfigManager singleton through reflection. The @After sets the switch back and reloads
 * the same way, so later tests do not start with live hidden.
 */
package com.DraleRel.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.RadioButton;
import backend.CoreSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** The server's global settings (resource/setting) switch live off: the find tab replaces the live tab. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RemoteConfigManagerTest {

    /** A new start of the app process reads the settings again (MainApplication.initModules). */
    private static void processStart() throws Exception {
        // Setting the private static instance field to null makes the next getInstance build a new
        // manager that fetches the settings again; without it the old singleton keeps the answer
        // it already has.
        Field instance = RemoteConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        RemoteConfigManager.getInstance();
    }

    @Test
    public void liveSwitchedOffOnTheServerShowsTheFindTabWithoutLiveCount() throws Exception {
        String host = Seed.user(AppTestRunner.server(), "Vivo Oculto");
        CoreSeed.liveRoom(AppTestRunner.server(), host);
        // -1 here and 1 in the @After are the two switch values; the wait below proves that -1
        // makes isLiveHidden true.
        CoreSeed.liveOnline(AppTestRunner.server(), -1);
        processStart();
        // Both checks are needed: a non-null remoteConfig shows an answer arrived, and
        // isLiveHidden shows it is the switched-off one.
        assertTrue(Ui.waitUntil(() -> RemoteConfigManager.getInstance().remoteConfig != null
                && RemoteConfigManager.isLiveHidden(), 10000));

        Application app = RuntimeEnvironment.getApplication();
        // Starts from a stored last-report time of 0, so no value left by an earlier test affects
        // the red dot read at the end.
        AppPrefsCache.setLastReportLiveReddot(0L);
        Navigator.openMainActivity(app);
        // The main screen is built from the intent Navigator actually started, not from a
        // hand-made one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RadioButton find = main.findViewById(R.id.tab2);
        assertEquals(main.getString(R.string.home_navi_find), find.getText().toString());
        // The condition is never true, so this is a fixed 3-second wait that lets any live-count
        // request finish before the red dot is read.
        Ui.waitUntil(() -> false, 3000);
        // Reads the tab's private redDot and then its msgNum by reflection; the Integer is unboxed
        // for the comparison with 0.
        assertEquals("no live count asked for", 0, (int) (Integer) Ui.field(Ui.field(find, "redDot"), "msgNum"));
    }

    @After
    public void liveBackOn() throws Exception {
        // Puts the switch back on before reloading, so the fresh manager fetches the live-visible
        // settings.
        CoreSeed.liveOnline(AppTestRunner.server(), 1);
        processStart();
        // The server's answer has arrived (not only the cached settings of the last start).
        assertTrue(Ui.waitUntil(() -> RemoteConfigManager.getInstance().remoteConfig != null
                && !RemoteConfigManager.isLiveHidden(), 10000));
    }
}

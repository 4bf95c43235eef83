package com.DraleRel.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import backend.CoreSeed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.home.HomeScreen;
import com.DraleRel.splash.SplashActivity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

/**
 * The app's stats: an event the user causes goes through StatDispatcher to the stat broadcast, the
 * StatReportReceiver queues it in StatUploader, which (with the token of log/token/aliyun) posts the
 * batch on its timer as a LogUploadTask to the log store of the backend stand-in.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StatUploadTest {

    private long start;

    @Before
    public void setUp() {
        start = System.currentTimeMillis();
    }

    /** Tapping the "me" tab reports me_tab, which reaches the server's log store with the app's fields. */
    @Test
    public void tabTapReachesTheLogStore() throws Exception {
        MainActivity main = HomeScreen.open();
        main.findViewById(R.id.tab5).performClick();

        List<Map<String, Object>> logs = uploaded("me_tab");
        assertFalse("me_tab uploaded to the log store", logs.isEmpty());
        Map<String, Object> log = logs.get(logs.size() - 1);
        assertEquals("1.6.40", log.get("version"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), log.get("pkg"));
    }

    /** The launch fetches the remote config; its A/B values are reported (abtest_1 with its value) to the log store. */
    @Test
    public void launchReportsTheAbTestValues() throws Exception {
        com.peldavo.gids.baselibs.utils.SpUtils.put("dralerel_config", "SHOW_INTEREST_GUIDE", false);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();

        List<Map<String, Object>> logs = uploaded("abtest_1");
        assertFalse("abtest_1 uploaded to the log store", logs.isEmpty());
        Map<String, Object> log = logs.get(logs.size() - 1);
        assertEquals("abtest_1", log.get("action"));
        assertEquals("0", log.get("label"));
        boolean loginFull = false;
        for (Map<String, Object> ab : logsSinceStart("abtest")) {
            loginFull |= "login_full".equals(ab.get("action")) && "0".equals(ab.get("label"));
        }
        assertTrue("the shared abtest event carries login_full", loginFull);
        // The splash leads on to the main screen (it takes the feed page the splash preloaded).
        Activity from = splash.get();
        if (Ui.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 10000)) {
            Ui.follow(from);
        }
    }

    /**
     * Lets the uploader's 3-minute timer run (again after the 10 s the uploader keeps between batches) until the event, made during
     * this test (not reloaded from an earlier test's saved stats), is in the log store.
     */
    private List<Map<String, Object>> uploaded(String event) {
        for (int round = 0; round < 4; round++) {
            Ui.waitUntil(() -> false, 1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
            if (Ui.waitUntil(() -> !logsSinceStart(event).isEmpty(), 11000)) {
                break;
            }
        }
        return logsSinceStart(event);
    }

    private List<Map<String, Object>> logsSinceStart(String event) {
        List<Map<String, Object>> out = new java.util.ArrayList<>();
        for (Map<String, Object> log : CoreSeed.statLogs(AppTestRunner.server(), "app", event)) {
            // createTime is sent in server time (up to a second behind the device's).
            if (Long.parseLong(String.valueOf(log.get("createTime"))) >= start - 1500) {
                out.add(log);
            }
        }
        return out;
    }
}

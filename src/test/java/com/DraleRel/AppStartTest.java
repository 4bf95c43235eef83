package com.DraleRel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import backend.Seed;
import com.DraleRel.splash.SplashActivity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the app runs as Android would run it, from MainApplication (the manifest's Application)
 * and the launcher activity, through the splash to MainActivity, then opens each tab. Each screen is
 * saved as target/screens/NAME.png and its texts are printed.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppStartTest {

    @Test
    public void launchesThroughSplashToMainAndOpensEachTab() throws Exception {
        // Seeded before any activity is built, so the first feed request the app makes already
        // finds this author and post on the server.
        String author = Seed.user(AppTestRunner.server(), "Lucia");
        Seed.textPost(AppTestRunner.server(), author, "Hola from the stand-in server");

        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("manifest has a launcher activity", launcher);
        // A returning user: the first-start interest guide (whose opening depends on the circles other tests
        // left on the server) is InterestGuideTest's.
        com.peldavo.gids.baselibs.utils.SpUtils.put("dralerel_config", "SHOW_INTEREST_GUIDE", false);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        show(splash.get(), "splash");

        Activity current = splash.get();
        // At most four hops are followed. A chain that has not reached MainActivity by then ends
        // the loop, and the assertion below fails instead of the test spinning forever. Each hop
        // waits up to 15 seconds for the current screen to start the next one.
        for (int step = 0; step < 4 && !(current instanceof MainActivity); step++) {
            // Copied into a final local because the lambda cannot capture current, which is
            // reassigned on every pass.
            final Activity from = current;
            Ui.waitUntil(() -> org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity() != null, 15000);
            ActivityController<Activity> next = Ui.follow(from);
            assertNotNull("the " + from.getClass().getSimpleName() + " screen leads on", next);
            current = next.get();
            show(current, "screen" + step + "_" + current.getClass().getSimpleName());
        }
        assertTrue("reached MainActivity", current instanceof MainActivity);

        MainActivity main = (MainActivity) current;
        // The tabs and names arrays are paired by index, so both must keep the same length and
        // order.
        int[] tabs = {R.id.tab1, R.id.tab2, R.id.tab4, R.id.tab5};
        String[] names = {"home", "find", "messages", "me"};
        for (int i = 0; i < tabs.length; i++) {
            View tab = main.findViewById(tabs[i]);
            assertNotNull(names[i] + " tab", tab);
            tab.performClick();
            // The condition is never true, so this only idles for the full 1.5 seconds, giving the
            // clicked tab time to load and draw before its screenshot.
            Ui.waitUntil(() -> false, 1500);
            show(main, "main_" + names[i]);
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        Ui.waitUntil(() -> false, 500);
        List<String> texts = Ui.texts(activity);
        System.out.println("[screen] " + name + " (" + activity.getClass().getName() + "): " + texts);
        System.out.println("[screen] saved " + Ui.savePng(activity, name));
    }
}

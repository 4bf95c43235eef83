/*
 * Tests the settings screen's About page and the three terms rows. openSetup starts SetupActivity
 * through Navigator; each tap is then followed with Ui.follow to build the activity it started.
 * The About test counts taps on the icon up to five and checks that the debug page shows the
 * signed-in user's id; the terms test opens each row's page and checks the address its web view
 * loaded.
 */
package com.DraleRel.author.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.DraleRel.R;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.setting.SetupActivity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

/** The settings screen's About page (five taps on the icon open the debug page) and its terms pages. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AboutActivityTest {

    /**
     * Builds SetupActivity from the intent Navigator started, fully set up.
     */
    private static SetupActivity openSetup() {
        Application app = RuntimeEnvironment.getApplication();
        Navigator.openSetup(app);
        return Robolectric.buildActivity(SetupActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void fiveTapsOnTheIconOpenTheDebugPage() {
        SetupActivity setup = openSetup();
        setup.findViewById(R.id.about_us_label).performClick();
        ActivityController<Activity> about = Ui.follow(setup);
        assertNotNull("the about page opens", about);
        Activity a = about.get();
        assertTrue(a instanceof AboutActivity);

        // Four taps must start nothing; the fifth is the one that opens the debug page.
        for (int i = 0; i < 4; i++) {
            a.findViewById(R.id.about_icon).performClick();
        }
        // peek leaves the queue as it is, so the next Ui.follow still finds what the fifth tap
        // starts.
        assertNull("four taps open nothing", shadowOf(a).peekNextStartedActivity());
        a.findViewById(R.id.about_icon).performClick();
        ActivityController<Activity> debug = Ui.follow(a);
        assertNotNull("the fifth tap opens the debug page", debug);
        Activity d = debug.get();
        assertTrue(d instanceof DebugInfoActivity);
        assertTrue("debug info shows: " + Ui.texts(d), Ui.waitUntil(() -> {
            View info = d.findViewById(R.id.debug_info);
            // The debug text must contain the current user's id; it is polled for up to 10 s.
            return info != null && Ui.texts(info).toString().contains(com.DraleRel.login.user.User.getInstance().getId());
        }, 10000));
    }

    @Test
    public void termsPagesLoadTheirWebPages() {
        SetupActivity setup = openSetup();
        String host = "https://localhost:" + AppTestRunner.PORT;
        // Rows and pages are matched by index: the privacy row at index 1 must load host +
        // "/policy?hide_title=1".
        int[] rows = {R.id.protocol, R.id.privacy, R.id.social};
        String[] pages = {"/services?hide_title=1", "/policy?hide_title=1", "/rules?hide_title=1"};
        for (int i = 0; i < rows.length; i++) {
            setup.findViewById(rows[i]).performClick();
            ActivityController<Activity> page = Ui.follow(setup);
            assertNotNull("the page opens", page);
            assertTrue(page.get() instanceof LicenseActivity);
            WebView web = findWebView(page.get().getWindow().getDecorView());
            assertNotNull("a web view shows", web);
            assertEquals(host + pages[i], shadowOf(web).getLastLoadedUrl());
            // Each page is torn down before the next row is tapped.
            page.pause().stop().destroy();
        }
    }

    /**
     * Depth-first search that returns the first WebView in the tree, or null when there is none.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}

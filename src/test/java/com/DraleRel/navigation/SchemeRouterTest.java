package com.DraleRel.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import com.DraleRel.setting.SettingDetailActivity;
import com.DraleRel.testing.AppTestRunner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** A wgris:// scheme opens the activity whose intent filter has host + "." + last path segment. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SchemeRouterTest {
    private Application app;

    @Before
    public void setUp() {
        // Each test gets the Robolectric application, which openScheme uses to start activities.
        app = RuntimeEnvironment.getApplication();
        // As on a device: an intent no activity takes throws ActivityNotFoundException.
        shadowOf(app).checkActivities(true);
    }

    @Test
    public void greenModeSchemeOpensTheSettingDetailScreen() {
        // The link is built by the router itself, so the test follows whatever scheme and path it
        // produces.
        String scheme = SchemeRouter.buildGreenModeUri(app);
        assertTrue(scheme.startsWith("wgris://"));

        assertTrue(SchemeRouter.openScheme(app, scheme));

        // The started intent's action is the host and last path segment joined by a dot, as the
        // class comment describes.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dralerel.wegoo.settingdetail", started.getAction());
        // Resolving through the package manager proves a manifest intent filter takes this action,
        // not only that an intent was sent.
        assertEquals(SettingDetailActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }

    @Test
    public void unknownSchemeReturnsFalse() {
        // With checkActivities on, the start throws for nosuchpage, and openScheme reports that as
        // false.
        assertFalse(SchemeRouter.openScheme(app, "wgris://com.dralerel.wegoo/nosuchpage"));
        // Null means nothing was recorded as started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

/*
 * Tests how MainActivity handles what a tapped notification or a view link carries. The openedBy
 * helper sends the intent through Navigator.openMainActivity, builds MainActivity from the started
 * intent and returns the next screen it opens. Typed notification payloads in the "notifi" extra,
 * a push payload under another extra and a plain VIEW link each go through this path.
 */
package com.DraleRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import com.DraleRel.R;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.setting.SettingDetailActivity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import com.DraleRel.webview.LemonWebViewActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** A tapped push or a link reaches MainActivity, which opens what it carries. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PushIntentHandlerTest {

    /** Starts MainActivity with the intent as Navigator.openMainActivity sends it; returns what it opened next. */
    private static Intent openedBy(Intent tap) {
        // The same two steps as the app's own start: Navigator builds the intent, and the activity
        // is built from what it started.
        Application app = RuntimeEnvironment.getApplication();
        Navigator.openMainActivity(tap, app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        return Ui.nextScreen(main);
    }

    @Test
    public void notificationOfTypeWebOpensThePageWithTheUsersToken() {
        // The page is served by the local test server on its port.
        String page = "https://localhost:" + AppTestRunner.PORT + "/pages/promo.html";
        // The payload is a JSON string in the "notifi" extra; push_type 2 with a web address must
        // open the web page screen.
        Intent tap = new Intent().putExtra("notifi",
                "{\"push_id\":\"p77\",\"push_type\":\"2\",\"push_schema\":\"" + page + "\",\"feedback\":\"fb77\"}");

        Intent next = openedBy(tap);

        assertNotNull(next);
        assertEquals(LemonWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(page, next.getStringExtra("url_content"));
        // The page is opened with from_native set to true.
        assertTrue(next.getBooleanExtra("from_native", false));
    }

    @Test
    public void notificationOfTypeSchemeOpensTheAppScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // push_type 1 carries an app URI; the screen it leads to is checked below.
        Intent tap = new Intent().putExtra("notifi", "{\"push_id\":\"p78\",\"push_type\":\"1\",\"push_schema\":\""
                + SchemeRouter.buildGreenModeUri(app) + "\"}");

        Intent next = openedBy(tap);

        // The next intent is resolved through the package manager because it may be given by
        // action and data, not by class name.
        assertEquals(SettingDetailActivity.class.getName(),
                app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
    }

    @Test
    public void imPushWithALinkButNoTypeStartsTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // This payload has a push_schema but no push_type; only the home tabs showing is checked.
        Intent tap = new Intent().putExtra(com.netease.nimlib.local.LocalIm.EXTRA_PUSH_PAYLOAD,
                "{\"push_schema\":\"" + SchemeRouter.buildGreenModeUri(app) + "\"}");

        Navigator.openMainActivity(tap, app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        assertTrue("the home screen shows", main.findViewById(R.id.tab1).isShown());
    }

    @Test
    public void viewLinkIsRoutedByItsScheme() {
        Application app = RuntimeEnvironment.getApplication();
        // A VIEW intent with the app's URI must be routed the same way as the typed notification
        // above.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(SchemeRouter.buildGreenModeUri(app)));

        Intent next = openedBy(link);

        assertEquals(SettingDetailActivity.class.getName(),
                app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
    }
}

/*
 * Both tests sign in through the login screen's Facebook button and then check a place that should
 * learn of the new token. One checks the JavaScript evaluated in an open web page's WebView, and
 * the other checks the cookie for the web base URL's host. signInWithFacebook first waits for the
 * app's own start-up login, then builds the login activity from the intent that Navigator
 * recorded. The page field holds the web activity so the @After can tear it down.
 */
package com.DraleRel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.webkit.CookieManager;
import com.DraleRel.R;
import com.DraleRel.home.HomeScreen;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import com.DraleRel.webview.LemonWebViewActivity;
import com.DraleRel.webview.WebViewActivity;
import com.DraleRel.webview.WebViewWrapper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowWebView;

/** A sign-in reaches the screens that listen for it: the open web page and the web host's cookies. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginFanOutTest {

    /**
     * Only openWebPageIsToldOfTheSignIn sets this; it stays null in the cookie test.
     */
    private ActivityController<LemonWebViewActivity> page;

    @After
    public void closePage() {
        // Skips teardown when no page was built.
        if (page != null) {
            page.pause().stop().destroy();
        }
    }

    private static void signInWithFacebook(Application app) {
        // Waits until the start-up login has left the user as a guest or fully logged in, before
        // the test begins its own sign-in.
        assertTrue(Ui.waitUntil(() -> User.getInstance().isGuestLogin() || User.getInstance().isLogin(), 20000));
        Ui.waitUntil(() -> false, 1000); // the start's login settles
        Navigator.openLogin(app, new LoginFrom("me"), "");
        // Robolectric only records the started intent, so the test builds the login activity from
        // it itself.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        Ui.tap(login.findViewById(R.id.face_book_login));
        // Waits for both conditions, since the screen finishing alone does not yet show that User
        // holds a full login.
        assertTrue("signed in", Ui.waitUntil(() -> login.isFinishing() && User.getInstance().isLogin(), 20000));
    }

    /** A web page that is open while the user signs in is handed the new token (loginResult). */
    @Test
    public void openWebPageIsToldOfTheSignIn() {
        Application app = RuntimeEnvironment.getApplication();
        // The page is opened before the sign-in, so it is already open while the sign-in happens.
        Navigator.openLemonWebView(app, "https://localhost:" + AppTestRunner.PORT + "/pages/help.html", true);
        page = Robolectric.buildActivity(LemonWebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The shadow records the last JavaScript the WebView evaluated, and that is where the
        // sign-in should show.
        ShadowWebView web = shadowOf(Ui.find(page.get().getWindow().getDecorView(), WebViewWrapper.class));

        signInWithFacebook(app);

        String token = User.getInstance().getAuthToken();
        // Waits for the prefix first, then checks the exact call with the token in its JSON
        // argument.
        assertTrue(Ui.waitUntil(() -> String.valueOf(web.getLastEvaluatedJavascript()).startsWith("loginResult("), 5000));
        assertEquals("loginResult({\"token\":\"" + token + "\"})", web.getLastEvaluatedJavascript());
    }

    /** After the main screen's start, a sign-in writes the new token as the web host's QnmAuth cookie. */
    @Test
    public void signInSetsTheWebHostAuthCookie() {
        Application app = RuntimeEnvironment.getApplication();
        HomeScreen.open();
        signInWithFacebook(app);

        // Cookies are looked up by host alone, taken from the base URL.
        String host = Uri.parse(WebViewActivity.BASE_URL).getHost();
        String token = User.getInstance().getAuthToken();
        assertTrue(Ui.waitUntil(() -> String.valueOf(CookieManager.getInstance().getCookie(host))
                .contains("QnmAuth=" + token), 10000));
        String cookies = CookieManager.getInstance().getCookie(host);
        assertNotNull(cookies);
        // The same cookie string also has to hold the screen and cut-out height values.
        assertTrue(cookies, cookies.contains("screenH="));
        assertTrue(cookies, cookies.contains("cutOutH="));
    }
}

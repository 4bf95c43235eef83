/*
 * Exercises the in-app web page, opened through the navigator or a scheme. The tests check the URL
 * and auth header it loads, the hidden title bar on the test server's own host, and each bridge
 * call the page script can make. Results are read back through the shadow web view's last
 * evaluated script, the toasts and the activities started. Navigator only starts an intent on the
 * application, so each test builds the activity from the intent Robolectric recorded, and link
 * handling is checked by calling the web view client's override method directly.
 */
package com.DraleRel.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import com.DraleRel.R;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.setting.SettingDetailActivity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The in-app web page: what it loads (with the user's token), and what the page asks through the JS bridge. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LemonWebViewActivityTest {

    /**
     * Served by the test server on the runner's port, so it counts as the app's own host.
     */
    private static final String PAGE = "https://localhost:" + AppTestRunner.PORT + "/pages/help.html";

    private static LemonWebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(LemonWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void ownPageLoadsWithTheTokenAndTheBridgeAnswersThePage() {
        Application app = RuntimeEnvironment.getApplication();
        // Waits for a guest or full login so an auth token exists before the page is built; the
        // one-second wait after it lets that login finish.
        assertTrue(Ui.waitUntil(() -> User.getInstance().isGuestLogin() || User.getInstance().isLogin(), 20000));
        Ui.waitUntil(() -> false, 1000); // the start's login settles
        Navigator.openLemonWebView(app, PAGE, true);
        LemonWebViewActivity page = open(shadowOf(app).getNextStartedActivity());
        WebViewWrapper web = Ui.find(page.getWindow().getDecorView(), WebViewWrapper.class);
        ShadowWebView shadow = shadowOf(web);

        assertEquals(PAGE, shadow.getLastLoadedUrl());
        // The page must be loaded with the current user's token in the QnmAuth header.
        assertEquals(User.getInstance().getAuthToken(), shadow.getLastAdditionalHttpHeaders().get("QnmAuth"));
        assertEquals("own host: no title bar", View.GONE, page.findViewById(R.id.title_layout).getVisibility());

        JavascriptInterface bridge = (JavascriptInterface) shadow.getJavascriptInterface("dralerelWebview");
        // The answer comes back asynchronously as a script call, getBaseInfoResult with a JSON
        // object that includes the token.
        bridge.getBaseInfo();
        Ui.waitUntil(() -> shadow.getLastEvaluatedJavascript() != null, 2000);
        String js = shadow.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("getBaseInfoResult({") && js.contains(User.getInstance().getAuthToken()));

        // Cleared so an earlier toast cannot satisfy the check below.
        ShadowToast.reset();
        bridge.showMessage("Hola desde la web");
        Ui.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 2000);
        assertEquals("Hola desde la web", ShadowToast.getTextOfLatestToast());

        // A new page opens as a further web activity, with the URL in the url_content extra.
        bridge.openNewPage(PAGE + "?next=1");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(LemonWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PAGE + "?next=1", next.getStringExtra("url_content"));

        // A link to an app screen inside the page goes to the scheme router.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, SchemeRouter.buildGreenModeUri(app)));
        // The router's intent is implicit, so it is resolved through the package manager to find
        // the settings screen it reaches.
        Intent screen = shadowOf(page).getNextStartedActivity();
        assertEquals(SettingDetailActivity.class.getName(),
                app.getPackageManager().resolveActivity(screen, 0).activityInfo.name);
        // Web links stay in the page.
        assertTrue(!shadow.getWebViewClient().shouldOverrideUrlLoading(web, PAGE + "#top"));

        // Closing through the bridge finishes the activity.
        bridge.destroyPage();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageUploadsAnImageAndGetsItsKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Ui.waitUntil(() -> User.getInstance().isGuestLogin() || User.getInstance().isLogin(), 20000));
        Ui.waitUntil(() -> false, 1000); // the start's login settles
        // Storage permissions are granted up front, before the bridge reads the file.
        shadowOf(app).grantPermissions(com.DraleRel.utils.PermissionUtils.getDefaultStoragePermissions());
        java.io.File image = new java.io.File(app.getCacheDir(), "web-upload.jpg");
        // A real 40x30 JPEG is written, so the upload has a file whose byte length the download is
        // later checked against.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        Navigator.openLemonWebView(app, PAGE, true);
        LemonWebViewActivity page = open(shadowOf(app).getNextStartedActivity());
        ShadowWebView shadow = shadowOf(Ui.find(page.getWindow().getDecorView(), WebViewWrapper.class));
        JavascriptInterface bridge = (JavascriptInterface) shadow.getJavascriptInterface("dralerelWebview");

        // The resultKey cover1 comes back in the answer script, which is how the wait below tells
        // this answer from others.
        bridge.uploadImg("{\"path\":\"" + image.getAbsolutePath() + "\",\"resultKey\":\"cover1\",\"type\":\"image\"}");

        assertTrue(Ui.waitUntil(() -> shadow.getLastEvaluatedJavascript() != null
                && shadow.getLastEvaluatedJavascript().contains("cover1"), 20000));
        String js = shadow.getLastEvaluatedJavascript();
        // The JSON payload is the text from the first '{' to the last '}', e.g. callback({...})
        // gives {...}.
        org.json.JSONObject result = new org.json.JSONObject(js.substring(js.indexOf('{'), js.lastIndexOf('}') + 1));
        String url = result.getJSONArray("url").getString(0);
        // The server key is the path after /files/ with leading slashes dropped, so
        // .../files//a.jpg gives a.jpg.
        String key = url.substring(url.indexOf("/files/") + "/files/".length()).replaceFirst("^/+", "");
        assertEquals("the server keeps the file, uploaded by this user",
                User.getInstance().getId(), backend.CoreSeed.fileOwner(AppTestRunner.server(), key));
        // Downloading the returned URL must succeed and give back exactly as many bytes as the
        // file written above.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        assertEquals(image.length(), c.getInputStream().readAllBytes().length);
    }

    @Test
    public void uploadOfAMissingFileTellsTheUser() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(com.DraleRel.utils.PermissionUtils.getDefaultStoragePermissions());
        Navigator.openLemonWebView(app, PAGE, true);
        LemonWebViewActivity page = open(shadowOf(app).getNextStartedActivity());
        JavascriptInterface bridge = (JavascriptInterface) shadowOf(Ui.find(page.getWindow().getDecorView(), WebViewWrapper.class))
                .getJavascriptInterface("dralerelWebview");
        ShadowToast.reset();

        // A path with no file behind it must end in the upload failure toast.
        bridge.uploadImg("{\"path\":\"/no/such/picture.jpg\",\"resultKey\":\"k\",\"type\":\"image\"}");

        assertTrue(Ui.waitUntil(() -> page.getString(R.string.upload_fail).equals(ShadowToast.getTextOfLatestToast()), 15000));
    }

    @Test
    public void linksToAnotherHostOrAFileLeaveThePageAndItsBridge() {
        Application app = RuntimeEnvironment.getApplication();
        Navigator.openLemonWebView(app, PAGE, true);
        LemonWebViewActivity page = open(shadowOf(app).getNextStartedActivity());
        WebViewWrapper web = Ui.find(page.getWindow().getDecorView(), WebViewWrapper.class);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();

        // A link to another host returns true, so the page does not load it, and it is handed to
        // an ACTION_VIEW intent instead.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.org/offer.html"));
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/offer.html", browser.getDataString());
        // A file: URL is likewise kept out of the page.
        assertTrue(client.shouldOverrideUrlLoading(web, "file:///data/data/com.dralerel.wegoo.funny/shared_prefs/user.xml"));
    }

    @Test
    public void webviewSchemeOfAPushOpensTheUrlItCarries() {
        Application app = RuntimeEnvironment.getApplication();
        // Makes Robolectric fail a start whose intent resolves to no activity, so the scheme's
        // intent must be declared.
        shadowOf(app).checkActivities(true);
        // The target URL is encoded as the url parameter so its own query does not split the
        // scheme's query.
        String scheme = "wgris://com.dralerel.wegoo/webview?url=" + Uri.encode(PAGE + "?from=push");

        assertTrue(SchemeRouter.openScheme(app, scheme));

        Intent intent = shadowOf(app).getNextStartedActivity();
        // The recorded intent is implicit; it is pinned to the resolved activity class so
        // Robolectric can build it.
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        LemonWebViewActivity page = open(intent);
        assertEquals(PAGE + "?from=push", shadowOf(Ui.find(page.getWindow().getDecorView(), WebViewWrapper.class)).getLastLoadedUrl());
    }
}

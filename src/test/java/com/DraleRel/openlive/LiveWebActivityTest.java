/*
 * Drives LiveWebActivity, reached from the Me tab's "my live" entry, through its JavaScript
 * bridge. myLivePage builds the main screen, signs a user in, then taps tab5 and my_live and
 * follows the started activity. The tests reach the WebView through its shadow, call the bridge
 * registered as "dralerelWebview" directly, and read the server seed to check the result. The
 * sign-in test also waits for the page's callback; the purchase test checks that prices come back
 * and that an order stays unpaid with no coins added.
 */
package com.DraleRel.openlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import backend.LiveSeed;
import backend.VipSeed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.login.user.User;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Screens;
import com.DraleRel.testing.Ui;
import com.DraleRel.webview.JavascriptInterface;
import com.dralerel.live.LiveConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The "my live" page of the Me tab opens the live H5 page with the app's JS bridge; the page's calls
 * sign the user in, and its coin purchase gets the store's prices and opens an order that the store leaves unpaid. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class LiveWebActivityTest {
    /** Opens "my live" from the Me tab as a signed-in user; returns the page. */
    private LiveWebActivity myLivePage(String name) {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        Screens.add(home);
        MainActivity main = home.get();
        // Sign-in happens after the main screen is set up, so the Me tab built later shows the
        // signed-in layout that holds my_live.
        MessageCenterTest.signIn(name);
        main.findViewById(R.id.tab5).performClick();
        // my_live only exists once the Me tab has inflated, hence the wait before tapping it.
        assertTrue(Ui.waitUntil(() -> main.findViewById(R.id.my_live) != null, 10000));
        main.findViewById(R.id.my_live).performClick();
        // Ui.follow gives a controller for the activity that main started; null means the tap
        // started nothing.
        ActivityController<LiveWebActivity> page = Ui.follow(main);
        assertNotNull("the live page opens", page);
        Screens.add(page);
        return page.get();
    }

    /**
     * Finds the first WebView under the page's decor view and returns its shadow, which records
     * loaded URLs, bridges and evaluated JavaScript.
     */
    private static ShadowWebView web(LiveWebActivity page) {
        WebView view = Ui.find(page.getWindow().getDecorView(), WebView.class);
        assertNotNull(view);
        return Shadows.shadowOf(view);
    }

    @Test
    public void pageSignsTheUserInThroughTheBridge() {
        LiveWebActivity page = myLivePage("Elisa");
        String me = User.getInstance().getId();
        ShadowWebView web = web(page);
        assertEquals(LiveConfig.userUrl, web.getLastLoadedUrl());
        // The bridge is looked up by the name the page's scripts use, then checked to be the
        // live-specific subclass.
        JavascriptInterface bridge = (JavascriptInterface) web.getJavascriptInterface("dralerelWebview");
        assertTrue("the live bridge is given to the page", bridge instanceof LiveJsBridge);
        // The condition is never true, so this is a fixed 1.5-second pause that lets the page
        // finish starting before the bridge is called.
        Ui.waitUntil(() -> false, 1500);

        ((LiveJsBridge) bridge).liveSign("{}");
        // The sheet is shown from the bridge call, not straight away, so the test polls for it.
        assertTrue("the sign-in sheet shows", Ui.waitUntil(() -> signInSheet() != null, 10000));
        // Saves a picture of the sheet under the name live_sign_in.
        com.dralerel.live.ui.fragment.HomeLiveTest.png(signInSheet().getWindow().getDecorView(), "live_sign_in");
        // The expected texts include the sign-total label followed by 280, and +5 and +30.
        assertTrue("the week's coins and each day's exp show: " + Ui.texts(signInSheet().getWindow().getDecorView()),
                Ui.texts(signInSheet().getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                        page.getString(R.string.live_sign_total) + " 280", "+5", "+30")));
        Ui.tap(signInSheet().findViewById(R.id.tv_ok));
        // Polls the server seed until it counts one sign-in day for this user.
        assertTrue("signed in on the server", Ui.waitUntil(() -> VipSeed.liveSignDays(AppTestRunner.server(), me) == 1, 10000));
        // The app answers the page by evaluating liveSignResult(0) in the WebView.
        assertTrue("the page hears of it", Ui.waitUntil(() -> "liveSignResult(0)".equals(web.getLastEvaluatedJavascript()), 10000));
    }

    @Test
    public void coinPurchaseFromThePageStaysUnpaid() {
        LiveWebActivity page = myLivePage("Julio");
        String me = User.getInstance().getId();
        // The coin balance before the purchase is kept so the last assertion can show it did not
        // change.
        long coins = LiveSeed.coins(AppTestRunner.server(), me);
        ShadowWebView web = web(page);
        JavascriptInterface bridge = (JavascriptInterface) web.getJavascriptInterface("dralerelWebview");
        Ui.waitUntil(() -> false, 1000);

        // The JSON names two SKUs; the answer is read back from the last script run in the
        // WebView.
        bridge.getSkuPrice("{\"sku_list\":[\"1001\",\"1002\"]}");
        // A fixed 2-second wait, since the price lookup answers asynchronously.
        Ui.waitUntil(() -> false, 2000);
        String js = web.getLastEvaluatedJavascript();
        assertTrue("the store's prices: " + js, js != null && js.startsWith("getSkuPriceResult") && js.contains("\"price\":\"$0.99\""));

        bridge.onPayment("{\"product_id\":\"1001\",\"product_coin\":60,\"from\":\"h5\"}");
        // The pay-failed toast is the sign that the store left the order unpaid.
        assertTrue(Ui.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(page.getString(R.string.vip_pay_failed)), 10000));
        // The seed reports orders as opened/delivered, so "1/0" is one order opened and none
        // delivered.
        assertEquals("an order opened, none delivered", "1/0", VipSeed.orders(AppTestRunner.server(), me));
        assertEquals("no coins", coins, LiveSeed.coins(AppTestRunner.server(), me));
    }

    /**
     * Returns the first shown dialog that is a SignInDialog and still showing, or null while none
     * is.
     */
    private static Dialog signInSheet() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof com.dralerel.live.ui.dialog.SignInDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }
}

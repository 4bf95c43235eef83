/*
 * Drives the purchase sheet end to end against the test server, with the store answering unpaid.
 * Each test builds the home screen, signs in and reads the user's coin balance from the server. It
 * then reaches the sheet either from the Live tab's gift-pack button or through the web page's JS
 * bridge, taps buy, and checks the toast, the server's order count and that the balance is
 * unchanged. The assertion messages read VipSeed.orders as "opened/delivered", so "0/0" is no
 * order at all and "1/0" one order never delivered.
 */
package com.DraleRel.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import backend.LiveSeed;
import backend.VipSeed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.home.HomeScreen;
import com.dralerel.live.ui.fragment.HomeLiveFragment;
import com.DraleRel.login.user.User;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Screens;
import com.DraleRel.testing.Ui;
import com.DraleRel.webview.JavascriptInterface;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

/** The gift-pack button of the Live tab, or a web page's coin offer, opens the pack sheet; the gift pack, which the store does not sell, opens no order; a coin pack it sells opens one that stays unpaid; no coins either way. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PayLimitActivityTest {
    @Test
    public void giftPackShowsItsGiftsAndAnUnpaidPurchaseAddsNothing() {
        // Seeds a gift pack holding the two gifts the sheet must list.
        VipSeed.giftPack(AppTestRunner.server(), "2001", "Rose bouquet", "Golden crown");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        Screens.add(home);
        MainActivity main = home.get();
        MessageCenterTest.signIn("Lorena");
        String me = User.getInstance().getId();
        // Balance before any purchase; the final check compares against it rather than a fixed
        // number.
        long coins = LiveSeed.coins(AppTestRunner.server(), me);
        main.findViewById(R.id.tab2).performClick();
        assertTrue("the gift-pack button shows", Ui.waitUntil(() -> HomeScreen.shown(main, HomeLiveFragment.class) != null
                && HomeScreen.shown(main, HomeLiveFragment.class).getView().findViewById(R.id.iv_pay_limit).isShown(), 10000));

        HomeScreen.shown(main, HomeLiveFragment.class).getView().findViewById(R.id.iv_pay_limit).performClick();
        ActivityController<Activity> sheet = Ui.follow(main);
        Screens.add(sheet);
        Activity pack = sheet.get();
        assertTrue("the gifts show: " + Ui.texts(pack), Ui.waitUntil(() -> Ui.texts(pack).contains("Rose bouquet")
                && Ui.texts(pack).contains("Golden crown"), 10000));

        pack.findViewById(R.id.tv_ok).performClick();
        // The condition never holds, so this just runs out its 1500 ms, giving the purchase
        // attempt time to fail and show its toast.
        Ui.waitUntil(() -> false, 1500);
        assertEquals(pack.getString(R.string.vip_pay_error), ShadowToast.getTextOfLatestToast());
        // The store does not sell this pack, so the tap must stop before any order is opened on
        // the server.
        assertEquals("no order", "0/0", VipSeed.orders(AppTestRunner.server(), me));
        assertEquals("no coins", coins, LiveSeed.coins(AppTestRunner.server(), me));
        // A failed purchase leaves the sheet open.
        assertFalse(pack.isFinishing());
    }

    /** A coin product that a web page (the level page of the Me tab) asks to buy opens as a single product; unpaid, it adds nothing. */
    @Test
    public void productAskedForByAWebPageOpensAloneAndStaysUnpaid() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        Screens.add(home);
        MainActivity main = home.get();
        MessageCenterTest.signIn("Lorena");
        String me = User.getInstance().getId();
        long coins = LiveSeed.coins(AppTestRunner.server(), me);
        main.findViewById(R.id.tab5).performClick();
        // The Me tab's layout loads after the tab switch, so the level entry is waited for before
        // the tap.
        assertTrue(Ui.waitUntil(() -> main.findViewById(R.id.my_level) != null, 10000));
        main.findViewById(R.id.my_level).performClick();
        ActivityController<Activity> webScreen = Ui.follow(main);
        Screens.add(webScreen);
        Activity web = webScreen.get();
        // The bridge object is taken from the web view's shadow under the name the page script
        // uses, so its methods can be called as the page would call them.
        JavascriptInterface bridge = (JavascriptInterface) Shadows.shadowOf(Ui.find(web.getWindow().getDecorView(), WebView.class))
                .getJavascriptInterface("dralerelWebview");

        // Asks for one coin product as a page on the level screen would; the sheet must then show
        // the 120 coins named here.
        bridge.onPayment("{\"product_id\":\"1003\",\"product_coin\":120,\"from\":\"level\"}");
        assertTrue("the product sheet opens", Ui.waitUntil(() -> Shadows.shadowOf(web).peekNextStartedActivity() != null, 10000));
        ActivityController<Activity> sheet = Ui.follow(web);
        Screens.add(sheet);
        Activity product = sheet.get();
        assertTrue("the coins show: " + Ui.texts(product), Ui.waitUntil(() -> Ui.texts(product).contains("120"), 10000));

        product.findViewById(R.id.content_layout).performClick();
        Ui.waitUntil(() -> false, 1500);
        // The toast must start with the failure text; anything after it is not checked.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(product.getString(R.string.vip_pay_failed)));
        assertEquals("an order opened, none delivered", "1/0", VipSeed.orders(AppTestRunner.server(), me));
        assertEquals("no coins", coins, LiveSeed.coins(AppTestRunner.server(), me));
    }
}

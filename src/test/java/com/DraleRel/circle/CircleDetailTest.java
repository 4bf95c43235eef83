/*
 * Tests the circle detail screen against circles seeded on the test server. The first test opens a
 * free circle, checks its name, join label and member count, joins it with the join button, and
 * opens the invite menu. The second opens a paid circle while short of coins. Joining asks the
 * user's age in a dialog, the server refuses the join, and the coin shop is started with the
 * circle purchase title. A tapped pack opens an order that is never paid. Once the coins are
 * raised on the server, a RESULT_OK from the shop makes the screen join.
 */
package com.DraleRel.circle;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import backend.ChatSeed;
import backend.PeopleSeed;
import backend.VipSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Screens;
import com.DraleRel.testing.Ui;
import com.DraleRel.vip.BonusActivity;
import com.netease.nimlib.local.LocalIm;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The circle screen shows a circle the server holds, and its join button joins it. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleDetailTest {

    @Test
    public void showsTheCircleAndJoinsIt() throws Exception {
        String owner = Seed.user(AppTestRunner.server(), "Marta");
        String circle = ChatSeed.circle(AppTestRunner.server(), owner, "Gatos de Madrid", "Fotos de gatos");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // signIn returns the IM account; dropping the "wegoo_" prefix leaves the server id that
        // membership is checked with.
        String me = com.DraleRel.message.im.MessageCenterTest.signIn("Pablo").substring("wegoo_".length());

        Navigator.openCircleDetail(main, circle, "", "", false);
        ActivityController<CircleDetailActivity> detail = Screens.add(Ui.follow(main));
        assertNotNull(detail);
        CircleDetailActivity screen = detail.get();
        assertTrue("circle shows: " + Ui.texts(screen),
                Ui.waitUntil(() -> Ui.texts(screen).contains("Gatos de Madrid"), 10000));
        String join = screen.getString(R.string.circle_join);
        String joined = screen.getString(R.string.circle_joined);
        assertTrue("button says join: " + Ui.texts(screen), Ui.waitUntil(() -> Ui.texts(screen).contains(join), 10000));
        // One member before joining: the owner who created the circle.
        assertTrue("member count: " + Ui.texts(screen), Ui.texts(screen).contains("1 members"));
        Ui.savePng(screen, "circle_header");
        Ui.tap(screen.findViewById(R.id.tv_join));
        assertTrue("joined on the server",
                Ui.waitUntil(() -> ChatSeed.isMember(AppTestRunner.server(), circle, me), 10000));
        assertTrue("button says joined: " + Ui.texts(screen), Ui.waitUntil(() -> Ui.texts(screen).contains(joined), 10000));
        // Two members now: the owner and the user who just joined.
        assertTrue("member count: " + Ui.texts(screen), Ui.texts(screen).contains("2 members"));
        Ui.tap(screen.findViewById(R.id.tv_invite));
        assertNotNull("invite opens the share menu", ShadowDialog.getLatestDialog());
    }

    /** A paid circle without enough coins sends the user to the coin shop, and joins once coins came back from it. */
    @Test
    public void paidCircleWithoutCoinsOpensTheCoinShopThenJoins() throws Exception {
        String owner = Seed.user(AppTestRunner.server(), "Marta");
        // 30 is the circle's price in coins, which the screen shows as "30" followed by the coins
        // label.
        String circle = PeopleSeed.privateCircle(AppTestRunner.server(), owner, "Club de noche", 30);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String me = com.DraleRel.message.im.MessageCenterTest.signIn("Pablo").substring("wegoo_".length());
        // 5 coins are fewer than the 30 the circle costs, so the server refuses the join.
        VipSeed.setCoins(AppTestRunner.server(), me, 5);

        Navigator.openCircleDetail(main, circle, "", "", false);
        ActivityController<CircleDetailActivity> detail = Screens.add(Ui.follow(main));
        CircleDetailActivity screen = detail.get();
        assertTrue("price: " + Ui.texts(screen), Ui.waitUntil(() -> Ui.texts(screen).contains("30 " + screen.getString(R.string.coins)), 10000));
        Ui.tap(screen.findViewById(R.id.tv_join));
        View ageCheck = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull("asks the age: " + Ui.texts(ageCheck), Ui.find(ageCheck, screen.getString(R.string.join_simi_tip_1)));
        // Runs pending main-looper work, so the dialog is laid out before its picture and the
        // button's position are taken.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Ui.savePng(ageCheck, "circle_age_check");
        View confirm = Ui.find(ageCheck, screen.getString(R.string.join_simi_tip_1_confirm));
        int[] at = new int[2];
        confirm.getLocationInWindow(at);
        // The button's centre x must lie within 2 pixels of the dialog's centre x.
        assertEquals("the one button is centred", ageCheck.getWidth() / 2, at[0] + confirm.getWidth() / 2, 2);
        Ui.tap(confirm);
        Intent[] shop = new Intent[1];
        // the shop opens once the server has refused the join
        assertTrue("coin shop opens", Ui.waitUntil(() -> (shop[0] = Ui.nextScreen(screen)) != null, 10000));
        // If the intent has no component, the message shows its URI and extras, which tell what
        // was started instead.
        assertNotNull("the coin shop is started, not " + shop[0].toUri(0) + " " + shop[0].getExtras(), shop[0].getComponent());
        assertEquals(BonusActivity.class.getName(), shop[0].getComponent().getClassName());
        assertEquals(screen.getString(R.string.purchase_title_circle), shop[0].getStringExtra("key_purchase_title"));
        BonusActivity coinShop = Screens.add(Robolectric.buildActivity(BonusActivity.class, shop[0]).setup()).get();
        View packs = coinShop.findViewById(R.id.purchase_layout).findViewById(R.id.recyclerview);
        assertTrue("the store's packs show their coins and prices: " + Ui.texts(packs), Ui.waitUntil(() -> {
            // The $0.99 price must be on screen and not just in the list, since
            // getGlobalVisibleRect returns false for a view with no visible part.
            TextView price = Ui.find(packs, "$0.99");
            return Ui.texts(packs).contains("60") && price != null && price.getGlobalVisibleRect(new android.graphics.Rect());
        }, 10000));
        Ui.savePng(coinShop, "coin_shop");
        Ui.tap(coinShop.findViewById(R.id.purchase_layout).findViewById(R.id.tv_done));
        Ui.waitUntil(() -> false, 2000);
        // The orders read as opened/delivered counts, so "1/0" is one order opened and none
        // delivered.
        assertEquals("an order opened, none delivered", "1/0", VipSeed.orders(AppTestRunner.server(), me));
        assertEquals("a purchase stays unpaid", 5, backend.LiveSeed.coins(AppTestRunner.server(), me));

        // The coins a purchase would bring are set straight on the server; 50 covers the 30 price.
        VipSeed.setCoins(AppTestRunner.server(), me, 50);
        // Hands the shop's result to the circle screen as if the shop had finished with RESULT_OK,
        // and the join is then expected to go through.
        shadowOf(screen).receiveResult(shop[0], Activity.RESULT_OK, null);
        assertTrue("joined on the server", Ui.waitUntil(() -> ChatSeed.isMember(AppTestRunner.server(), circle, me), 10000));
    }
}

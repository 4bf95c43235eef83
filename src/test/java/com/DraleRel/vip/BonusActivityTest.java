/*
 * Drives the tip sheet against the test server. Each test seeds the recipient Marta, opens the
 * main screen with an explicit intent, signs in as Tomas, gives him 40 coins, then has Navigator
 * open the sheet and follows the started activity. The first taps 18 and checks that the server
 * moved 18 coins (40 to 22) and that the sheet finishes. The second types 50, expects the purchase
 * layout with no coins moved, then opens the sheet for Tomas himself and expects the bonus_myself
 * toast with his balance unchanged.
 */
package com.DraleRel.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import backend.LiveSeed;
import backend.Seed;
import backend.VipSeed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.login.user.User;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import com.DraleRel.vip.bean.BonusParam;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

/** The tip sheet sends coins to an author; more than the balance turns it into the coin shop. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BonusActivityTest {

    @Test
    public void tipMovesCoinsToTheAuthor() {
        String marta = Seed.user(AppTestRunner.server(), "Marta");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        MessageCenterTest.signIn("Tomas");
        // The id comes from the app's user after sign-in; it names the account whose coins are set
        // and read on the server.
        String me = User.getInstance().getId();
        VipSeed.setCoins(AppTestRunner.server(), me, 40);

        Navigator.openBonus(main, new BonusParam(marta, "Marta", "detail"));
        // follow sets up the activity that openBonus started; if none was started it returns null
        // and get() throws.
        Activity bonus = Ui.follow(main).get();
        // Waiting for "40" shows the balance answer arrived before an amount is tapped; it is a
        // substring match on all texts joined.
        assertTrue("balance shows: " + Ui.texts(bonus), Ui.waitUntil(() -> Ui.texts(bonus).toString().contains("40"), 10000));

        Ui.tap(bonus.getWindow().getDecorView(), "18");
        // performClick skips the visibility checks that Ui.tap makes.
        bonus.findViewById(R.id.tv_done).performClick();
        // The server is polled because the send finishes asynchronously.
        assertTrue("Marta got 18", Ui.waitUntil(() -> VipSeed.received(AppTestRunner.server(), marta) == 18, 10000));
        // 40 - 18 = 22 left on the sender.
        assertEquals(22, LiveSeed.coins(AppTestRunner.server(), me));
        assertTrue("the sheet closes", Ui.waitUntil(bonus::isFinishing, 10000));
    }

    /** A tip above the balance turns the sheet into the coin shop and sends nothing; a tip to oneself is refused. */
    @Test
    public void tipAboveTheBalanceOpensTheCoinShopAndATipToMyselfIsRefused() {
        String marta = Seed.user(AppTestRunner.server(), "Marta");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        MessageCenterTest.signIn("Tomas");
        String me = User.getInstance().getId();
        VipSeed.setCoins(AppTestRunner.server(), me, 40);

        Navigator.openBonus(main, new BonusParam(marta, "Marta", "detail"));
        Activity bonus = Ui.follow(main).get();
        assertTrue(Ui.waitUntil(() -> Ui.texts(bonus).toString().contains("40"), 10000));
        // Looked up inside bonus_layout rather than the whole window.
        EditText amount = bonus.findViewById(R.id.bonus_layout).findViewById(R.id.et_number);
        amount.performClick();
        amount.setText("50");
        bonus.findViewById(R.id.bonus_layout).findViewById(R.id.tv_done).performClick();
        View shop = bonus.findViewById(R.id.purchase_layout);
        // 50 exceeds the balance of 40; the shop counts as shown only when visible and showing the
        // buy_coin text.
        boolean shopShows = Ui.waitUntil(() -> shop.isShown() && Ui.texts(shop).contains(bonus.getString(R.string.buy_coin)), 5000);
        // The message adds the VIP expiry, sign-in state and latest toast so that a failure
        // explains itself.
        assertTrue("the coin shop shows (balance " + VipManager.getInstance().getExpireTime() + ", signed in " + User.getInstance().isLogin()
                + ", toast " + ShadowToast.getTextOfLatestToast() + "): " + Ui.texts(bonus), shopShows);
        // A second of looper runs gives any stray send time to reach the server before the
        // balances are read.
        Ui.waitUntil(() -> false, 1000);
        assertEquals(0, VipSeed.received(AppTestRunner.server(), marta));
        assertEquals(40, LiveSeed.coins(AppTestRunner.server(), me));

        // The recipient is the signed-in user's own id.
        Navigator.openBonus(main, new BonusParam(me, "Tomas", "detail"));
        Activity self = Ui.follow(main).get();
        assertTrue(Ui.waitUntil(() -> Ui.texts(self).toString().contains("40"), 10000));
        Ui.tap(self.getWindow().getDecorView(), "18");
        self.findViewById(R.id.tv_done).performClick();
        // Read without running the looper, so the refusal must be shown synchronously by the
        // click.
        assertEquals(self.getString(R.string.bonus_myself), ShadowToast.getTextOfLatestToast());
        Ui.waitUntil(() -> false, 1000);
        assertEquals(40, LiveSeed.coins(AppTestRunner.server(), me));
        // The sheet stays open after refusing.
        assertFalse(self.isFinishing());
    }
}

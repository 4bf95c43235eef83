/*
 * Opens the VIP page straight through the navigator for a signed-in user, waits for its plans and
 * taps the buy button. It then checks on the server that neither VIP status nor the coin balance
 * changed, and that the page stays open.
 */
package com.DraleRel.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import backend.LiveSeed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.login.user.User;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** The VIP page shows its plans; with the store answering unpaid, "Become VIP" grants neither VIP nor coins. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class VipChargeTest {

    @Test
    public void unpaidPurchaseGrantsNoVipAndNoCoins() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        MessageCenterTest.signIn("Valeria");
        String me = User.getInstance().getId();
        // Server-side balance before the tap, compared after it.
        long coins = LiveSeed.coins(AppTestRunner.server(), me);

        Navigator.openVipCharge(main, false, true, "match");
        Activity vip = Ui.follow(main).get();
        // Both the plan length and the button label must show before the tap, so the tap lands on
        // a loaded page.
        assertTrue("the plans show: " + Ui.texts(vip), Ui.waitUntil(() -> Ui.texts(vip).contains("12 months")
                && Ui.texts(vip).contains("Become VIP"), 10000));

        Ui.tap(vip.findViewById(R.id.tv_vip_btn));
        // Never true: waits the full 3 s so the unpaid purchase flow can finish before the server
        // is read.
        Ui.waitUntil(() -> false, 3000);

        assertFalse("no VIP without a payment", LiveSeed.isVip(AppTestRunner.server(), me));
        assertEquals("no coins without a payment", coins, LiveSeed.coins(AppTestRunner.server(), me));
        assertFalse("the page stays open", vip.isFinishing());
    }
}

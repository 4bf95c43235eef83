package com.dralerel.live.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import backend.LiveSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.author.others.AuthorLiveInfoActivity;
import com.DraleRel.login.user.User;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.openlive.LiveManager;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Screens;
import com.DraleRel.testing.Ui;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** L11: from a live host's page, a signed-in user with coins calls the host: the cost is confirmed, then the host is rung. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class CallUserTest {
    /** Signs in with the coins, visits the live tab (which loads the balance) and opens the host's page. */
    private Activity hostPage(String host, String hostName, String me, long coins) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        Screens.add(main);
        MessageCenterTest.signIn(me);
        LiveSeed.setCoins(AppTestRunner.server(), User.getInstance().getId(), coins);
        main.get().findViewById(R.id.tab2).performClick();
        assertTrue(Ui.waitUntil(() -> Long.valueOf(coins).equals(LiveController.getInstance().getBalance().getValue()), 10000));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        LiveManager.getInstance().openLink(app, host, hostName, "", true);
        ActivityController<AuthorLiveInfoActivity> page = Robolectric.buildActivity(AuthorLiveInfoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        Screens.add(page);
        Activity p = page.get();
        assertTrue(Ui.waitUntil(() -> Ui.texts(p).contains(hostName) && p.findViewById(R.id.btn_call).isShown(), 10000));
        return p;
    }

    @Test
    public void callFromTheHostPageRingsTheHostAfterTheCostIsConfirmed() {
        String host = Seed.user(AppTestRunner.server(), "Soledad");
        Activity page = hostPage(host, "Soledad", "Teodoro", 500);
        page.findViewById(R.id.btn_call).performClick();

        String cost = page.getString(com.dralerel.live.R.string.dialog_call_content, 10);
        assertTrue("the cost (10 coins a minute) is asked to confirm", Ui.waitUntil(() -> shown(cost) != null, 10000));
        com.dralerel.live.ui.fragment.HomeLiveTest.png(shown(cost).getWindow().getDecorView(), "live_call_cost");
        Ui.tap(shown(cost).getWindow().getDecorView(), page.getString(com.dralerel.live.R.string.dialog_call_confirm));

        assertTrue("the host is rung", Ui.waitUntil(() -> LiveSeed.notices(AppTestRunner.server(), host)
                .contains("Incoming call: Teodoro is calling you"), 10000));
    }

    /** A balance below the call's price offers the coin shop instead; the host is not rung. */
    @Test
    public void callWithoutEnoughCoinsOffersTheCoinShop() {
        String host = Seed.user(AppTestRunner.server(), "Rosalia");
        Activity page = hostPage(host, "Rosalia", "Ulises", 5);
        page.findViewById(R.id.btn_call).performClick();

        String cost = page.getString(com.dralerel.live.R.string.dialog_call_no_balance, 10);
        boolean asked = Ui.waitUntil(() -> shown(cost) != null, 10000);
        assertTrue("the shortfall is shown: " + LiveController.getInstance().getBalance().getValue() + " "
                + ShadowToast.getTextOfLatestToast() + " " + ShadowDialog.getShownDialogs(), asked);
        com.dralerel.live.ui.fragment.HomeLiveTest.png(shown(cost).getWindow().getDecorView(), "live_call_no_coin");
        Ui.tap(shown(cost).getWindow().getDecorView(), page.getString(com.dralerel.live.R.string.dialog_call_recharge));

        Intent shop = shadowOf(page).getNextStartedActivity();
        assertNotNull("the coin shop opens", shop);
        assertEquals(com.DraleRel.vip.BonusActivity.class.getName(), shop.getComponent().getClassName());
        assertTrue(LiveSeed.notices(AppTestRunner.server(), host).isEmpty());
    }

    private static Dialog shown(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && Ui.find(d.getWindow().getDecorView(), text) != null) {
                return d;
            }
        }
        return null;
    }
}

/*
 * Drives the 1:1 chat's gift feature end to end in Robolectric against the test server. Each test
 * seeds a peer on the server and in the local IM server, starts the main screen, signs in, and
 * follows the navigator into the chat. The gift button is found by its drawable resource, and the
 * open gift sheet is found among the dialogs Robolectric has shown. One test sends a gift and
 * checks the peer's received total, the sender's balance and which side of the screen the gift
 * bubble is on. The other starts below the gift's price and checks that the coin shop is started
 * instead, with both balances unchanged.
 */
package com.DraleRel.chat.p2p.bonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import backend.LiveSeed;
import backend.Seed;
import backend.VipSeed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.chat.LemonChatActivity;
import com.DraleRel.login.user.User;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Screens;
import com.DraleRel.testing.Ui;
import com.DraleRel.vip.BonusActivity;
import com.netease.nimlib.local.LocalImServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The gift button of a 1:1 chat opens the gift sheet; a gift sends its coins to the peer and shows in the chat as a gift message. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatBonusTest {
    @Test
    public void giftFromTheChatReachesThePeer() throws Exception {
        // The peer exists twice: as a user on the app server, and as the IM account "wegoo_" plus
        // that user's id, which is the account the chat session is opened with.
        String lucia = Seed.user(AppTestRunner.server(), "Lucia");
        LocalImServer.putUser("wegoo_" + lucia, "Lucia", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessageCenterTest.signIn("Pablo");
        String me = User.getInstance().getId();

        Navigator.openChatSession(main, 1, "Lucia", "wegoo_" + lucia, "msg");
        ActivityController<LemonChatActivity> chatScreen = Ui.follow(main);
        Screens.add(chatScreen);
        LemonChatActivity chat = chatScreen.get();
        ImageView giftButton = actionIcon(chat.findViewById(R.id.extended_action_layout), R.drawable.icon_bonus);
        assertNotNull("the chat has a gift button", giftButton);
        // The condition is never true, so this just waits out the full second before the button is
        // used.
        Ui.waitUntil(() -> false, 1000);

        giftButton.performClick();
        // "100 >" is the balance as the sheet shows it; the Heart gift moves 5 of those coins, so
        // the checks below expect 5 received and 100 - 5 = 95 left.
        assertTrue("the gift sheet shows the gifts and my coins", Ui.waitUntil(() -> giftSheet() != null
                && Ui.texts(giftSheet().getWindow().getDecorView()).contains("Heart")
                && Ui.texts(giftSheet().getWindow().getDecorView()).contains("100 >"), 10000));
        Dialog sheet = giftSheet();
        Ui.tap(sheet.getWindow().getDecorView(), "Heart");

        assertTrue("Lucia got the gift", Ui.waitUntil(() -> VipSeed.received(AppTestRunner.server(), lucia) == 5, 10000));
        assertEquals(95, LiveSeed.coins(AppTestRunner.server(), me));
        // the gift message shows its coins in the chat
        assertTrue("the gift shows in the chat: " + Ui.texts(chat), Ui.waitUntil(() -> !sheet.isShowing()
                && Ui.texts(chat).contains("5"), 5000));
        // In window coordinates, the gift bubble's left edge must lie right of the window's
        // middle, the side this test expects for messages the user sent.
        int[] at = new int[2];
        Ui.find(chat.getWindow().getDecorView(), "5").getLocationInWindow(at);
        assertTrue("my gift on the right: " + at[0], at[0] > chat.getWindow().getDecorView().getWidth() / 2);
        Ui.savePng(chat, "chat_gift_sent");
    }

    /** A gift above the balance opens the coin shop for the gift and sends nothing. */
    @Test
    public void giftAboveTheBalanceOpensTheCoinShop() {
        String lucia = Seed.user(AppTestRunner.server(), "Lucia");
        LocalImServer.putUser("wegoo_" + lucia, "Lucia", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessageCenterTest.signIn("Pablo");
        String me = User.getInstance().getId();
        // 3 coins are below the 5 that the Heart gift moves in the other test, so tapping it
        // cannot be paid.
        VipSeed.setCoins(AppTestRunner.server(), me, 3);

        Navigator.openChatSession(main, 1, "Lucia", "wegoo_" + lucia, "msg");
        ActivityController<LemonChatActivity> chatScreen = Ui.follow(main);
        Screens.add(chatScreen);
        LemonChatActivity chat = chatScreen.get();
        Ui.waitUntil(() -> false, 1000);
        actionIcon(chat.findViewById(R.id.extended_action_layout), R.drawable.icon_bonus).performClick();
        assertTrue(Ui.waitUntil(() -> giftSheet() != null
                && Ui.texts(giftSheet().getWindow().getDecorView()).contains("Heart")
                && Ui.texts(giftSheet().getWindow().getDecorView()).contains("3 >"), 10000));
        // Empties Robolectric's queue of started activities, so the next intent read after the tap
        // is the shop rather than an earlier request.
        while (Shadows.shadowOf(chat).getNextStartedActivity() != null) {
            // requests made so far (permissions) are left aside
        }
        Ui.tap(giftSheet().getWindow().getDecorView(), "Heart");

        Intent shop = Shadows.shadowOf(chat).getNextStartedActivity();
        assertNotNull("the coin shop opens", shop);
        assertEquals(BonusActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(chat.getString(R.string.purchase_title_1v1), shop.getStringExtra("key_purchase_title"));
        assertTrue(shop.getBooleanExtra("key_payment", false));
        // The fixed wait gives a wrongly sent gift time to reach the server before the balances
        // are read.
        Ui.waitUntil(() -> false, 1000);
        assertEquals(0, VipSeed.received(AppTestRunner.server(), lucia));
        assertEquals(3, LiveSeed.coins(AppTestRunner.server(), me));
    }

    /** The gift sheet showing now, or null. */
    private static Dialog giftSheet() {
        // Scans every dialog shown during the test and returns the first ChatBonusDialog still
        // showing, so a sheet that was already dismissed is passed over.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ChatBonusDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /**
     * Returns the first ImageView child whose drawable was created from the given resource id, or
     * null. Only direct children are searched, and the layout must be a ViewGroup or the cast
     * fails.
     */
    private static ImageView actionIcon(View layout, int drawable) {
        ViewGroup group = (ViewGroup) layout;
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
                    && Shadows.shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == drawable) {
                return (ImageView) v;
            }
        }
        return null;
    }
}

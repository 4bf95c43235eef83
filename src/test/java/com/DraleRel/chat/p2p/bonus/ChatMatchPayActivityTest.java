/*
 * Tests the gift that opening a chat with someone new asks for once the day's free new chats are
 * used up. Each test seeds the peer, signs in, records which other chats the user started today,
 * and opens the chat. Robolectric does not start activities on its own, so the started intent is
 * read off the chat and the gift page is built from it by hand. With three chats already started,
 * the gift page appears, and a paid Heart gift moves coins to the peer and finishes the page with
 * a result that carries the gift. With two, the chat stays open and free; with too few coins, the
 * page stays open and starts the coin shop.
 */
package com.DraleRel.chat.p2p.bonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

/** Past the free new chats of the day, opening a chat with someone new asks for a coin gift first; the gift goes to the peer and opens the chat. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChatMatchPayActivityTest {
    @Test
    public void giftUnlocksANewChat() {
        String lucia = Seed.user(AppTestRunner.server(), "Lucia");
        LocalImServer.putUser("wegoo_" + lucia, "Lucia", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessageCenterTest.signIn("Pablo");
        String me = User.getInstance().getId();
        // Three chats today puts the user past the free ones; the second test shows that two still
        // leave a new chat free.
        VipSeed.chatsStartedToday(AppTestRunner.server(), me, "Ana", "Bea", "Carla");

        Navigator.openChatSession(main, 1, "Lucia", "wegoo_" + lucia, "msg");
        ActivityController<LemonChatActivity> chatScreen = Ui.follow(main);
        Screens.add(chatScreen);
        LemonChatActivity chat = chatScreen.get();
        // The gift page may be started some time after the chat opens, so its intent is polled for
        // up to 8 seconds.
        Intent payIntent = nextScreen(chat, 8000);
        assertNotNull("the gift page opens", payIntent);
        assertEquals(ChatMatchPayActivity.class.getName(), payIntent.getComponent().getClassName());
        // setup() takes the page from create to resume with the chat's intent, as the system would
        // have done.
        ActivityController<ChatMatchPayActivity> payScreen = Robolectric.buildActivity(ChatMatchPayActivity.class, payIntent).setup();
        Screens.add(payScreen);
        Activity pay = payScreen.get();
        assertTrue("the gifts show: " + Ui.texts(pay), Ui.waitUntil(() -> Ui.texts(pay).contains("Say hello to Lucia")
                && Ui.texts(pay).contains("Heart"), 10000));

        Ui.tap(pay.getWindow().getDecorView(), "Heart");
        // Unlike the chat's gift sheet, where tapping Heart sends it at once, this page sends the
        // gift only when confirm is pressed after it is picked.
        pay.findViewById(R.id.confirm).performClick();
        assertTrue("Lucia got the gift", Ui.waitUntil(() -> VipSeed.received(AppTestRunner.server(), lucia) == 5, 10000));
        assertEquals(95, LiveSeed.coins(AppTestRunner.server(), me));
        assertTrue(Ui.waitUntil(pay::isFinishing, 10000));
        // The page finishes with RESULT_OK, and its result intent carries a serializable
        // "bonus_attachment" extra for whoever started the page.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(pay).getResultCode());
        assertNotNull(Shadows.shadowOf(pay).getResultIntent().getSerializableExtra("bonus_attachment"));
    }

    /** Within the free new chats of the day the chat opens without asking for a gift. */
    @Test
    public void chatWithinTheFreeOnesAsksNoGift() {
        String lucia = Seed.user(AppTestRunner.server(), "Lucia");
        LocalImServer.putUser("wegoo_" + lucia, "Lucia", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessageCenterTest.signIn("Pablo");
        VipSeed.chatsStartedToday(AppTestRunner.server(), User.getInstance().getId(), "Ana", "Bea");

        Navigator.openChatSession(main, 1, "Lucia", "wegoo_" + lucia, "msg");
        ActivityController<LemonChatActivity> chatScreen = Ui.follow(main);
        Screens.add(chatScreen);
        LemonChatActivity chat = chatScreen.get();
        // A shorter wait is used here: null after 3 seconds is taken as no gift page.
        assertNull("no gift page", nextScreen(chat, 3000));
        assertFalse(chat.isFinishing());
    }

    /** Without enough coins for the gift the server refuses it and the coin shop opens for this purchase. */
    @Test
    public void giftWithoutEnoughCoinsOpensTheCoinShop() {
        String lucia = Seed.user(AppTestRunner.server(), "Lucia");
        LocalImServer.putUser("wegoo_" + lucia, "Lucia", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessageCenterTest.signIn("Pablo");
        String me = User.getInstance().getId();
        VipSeed.chatsStartedToday(AppTestRunner.server(), me, "Ana", "Bea", "Carla");
        // 2 coins are fewer than the 5 the Heart gift moves in the first test, so the server
        // refuses the gift.
        VipSeed.setCoins(AppTestRunner.server(), me, 2);

        Navigator.openChatSession(main, 1, "Lucia", "wegoo_" + lucia, "msg");
        ActivityController<LemonChatActivity> chatScreen = Ui.follow(main);
        Screens.add(chatScreen);
        LemonChatActivity chat = chatScreen.get();
        Intent payIntent = nextScreen(chat, 8000);
        assertNotNull("the gift page opens", payIntent);
        ActivityController<ChatMatchPayActivity> payScreen = Robolectric.buildActivity(ChatMatchPayActivity.class, payIntent).setup();
        Screens.add(payScreen);
        Activity pay = payScreen.get();
        assertTrue(Ui.waitUntil(() -> Ui.texts(pay).contains("Heart"), 10000));

        Ui.tap(pay.getWindow().getDecorView(), "Heart");
        pay.findViewById(R.id.confirm).performClick();
        Intent shop = nextScreen(pay, 8000);
        assertNotNull("the coin shop opens", shop);
        assertEquals(BonusActivity.class.getName(), shop.getComponent().getClassName());
        // The title extra differs from the one the chat's gift sheet sends, marking this purchase
        // as one for starting a chat.
        assertEquals(pay.getString(R.string.purchase_title_1v1_start), shop.getStringExtra("key_purchase_title"));
        assertEquals(pay.getString(R.string.no_enough_coin), ShadowToast.getTextOfLatestToast());
        assertEquals(0, VipSeed.received(AppTestRunner.server(), lucia));
        assertEquals(2, LiveSeed.coins(AppTestRunner.server(), me));
        // A refused gift leaves the page open rather than finishing it.
        assertFalse(pay.isFinishing());
    }

    /** The next screen the activity started (permission requests left aside), waiting up to the time given; null if none. */
    private static Intent nextScreen(Activity from, long millis) {
        // A one-element array lets the lambda hand the found intent out, since captured locals
        // must be effectively final.
        Intent[] found = new Intent[1];
        Ui.waitUntil(() -> {
            // Each poll drains the queue: intents without a component, such as permission
            // requests, are dropped, and the first one that names a component is kept. Anything
            // skipped in a poll is gone for good, and if nothing arrives in time the result stays
            // null.
            for (Intent i = Shadows.shadowOf(from).getNextStartedActivity(); i != null; i = Shadows.shadowOf(from).getNextStartedActivity()) {
                if (i.getComponent() != null) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, millis);
        return found[0];
    }
}

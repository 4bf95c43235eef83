/*
 * Drives the one-to-one chat against the seeded test server and the local IM server. Each test
 * seeds users and data, signs Pablo in, opens the chat through Navigator.openChatSession, and
 * follows the LemonChatActivity started by that call. The peer's side is played by sending through
 * LocalImServer.sendAs. The tests then check the screen and the server, polling with Ui.waitUntil
 * because loads and deliveries arrive asynchronously. The imMessage helpers read the conversations
 * LocalIm holds in its "stores" field through reflection, and chatOfPabloWith bundles the sign-in
 * and chat opening used by the menu tests.
 */
package com.DraleRel.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import backend.CircleChatSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.circle.chat.attachment.GiftAttachment;
import com.DraleRel.circle.chat.gift.ChatGiftActivity;
import com.DraleRel.circle.chat.report.ChatReportActivity;
import com.DraleRel.chat.view.P2PChatGreetView;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Screens;
import com.DraleRel.testing.Ui;
import com.netease.nimlib.local.LocalIm;
import com.netease.nimlib.local.LocalImServer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** One-to-one chat opened as the app opens it (Navigator.openChatSession). */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class P2PChatTest {

    @Test
    public void sentAndReceivedTextsShowInTheList() throws Exception {
        String lucia = Seed.user(AppTestRunner.server(), "Lucia");
        // The 24 given here is the number the card is later expected to show beside her name.
        backend.VipSeed.profile(AppTestRunner.server(), lucia, 1, 24, "");
        // her score on the card: the likes on her posts and her followers
        backend.DetailSeed.like(AppTestRunner.server(), Seed.textPost(AppTestRunner.server(), lucia, "Sunday"), Seed.user(AppTestRunner.server(), "Rosa"));
        // One like from Rosa plus one follower, Ana, is why the card's score must read "2" below.
        backend.HomeSeed.follow(AppTestRunner.server(), Seed.user(AppTestRunner.server(), "Ana"), lucia);
        // Lucia's IM account is her uid prefixed with "wegoo_". putUser registers that account so
        // sendAs can send messages as her.
        String luciaIm = "wegoo_" + lucia;
        LocalImServer.putUser(luciaIm, "Lucia", "");
        // The main activity is built before sign-in because it is the context Navigator starts the
        // chat from.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String me = MessageCenterTest.signIn("Pablo");

        Navigator.openChatSession(main, 1, "Lucia", lucia, "user");
        ActivityController<LemonChatActivity> chat = Ui.follow(main);
        assertNotNull(chat);
        Screens.add(chat);
        LemonChatActivity screen = chat.get();
        assertTrue(Ui.texts(screen).toString(), Ui.waitUntil(() -> Ui.texts(screen).contains("Lucia"), 10000));
        // the card on top: Lucia's avatar beside her name and age
        assertTrue("card: " + Ui.texts(screen), Ui.waitUntil(() -> screen.findViewById(R.id.p2p_chat_footer) != null
                && Ui.find(screen.findViewById(R.id.p2p_chat_footer), "24") != null, 10000));
        View card = screen.findViewById(R.id.p2p_chat_footer);
        int[] avatar = new int[2];
        int[] name = new int[2];
        card.findViewById(R.id.user_avatar).getLocationInWindow(avatar);
        Ui.find(card, "Lucia").getLocationInWindow(name);
        // The name must lie to the right of the avatar, and their vertical offset must stay within
        // the card's height, so they sit on one row and the name is not stacked underneath.
        assertTrue("name beside the avatar", name[0] > avatar[0] && Math.abs(name[1] - avatar[1]) < card.getHeight());
        assertEquals("2", ((android.widget.TextView) card.findViewById(R.id.user_score)).getText().toString());
        // A condition that is never true turns the wait into a fixed 500 ms pause, giving the
        // fade-in time to finish.
        Ui.waitUntil(() -> false, 500); // the list fades the card in
        // the whole card shows in the list, below the follow bar (whichever of the two came first)
        assertTrue("card below the follow bar", Ui.waitUntil(() -> {
            View bar = screen.findViewById(R.id.chat_follow_layout);
            View avatarView = card.findViewById(R.id.user_avatar);
            Rect nameShown = new Rect();
            Rect avatarShown = new Rect();
            int[] barAt = new int[2];
            if (bar == null || !bar.isShown() || !card.findViewById(R.id.user_name).getGlobalVisibleRect(nameShown)
                    || !avatarView.getGlobalVisibleRect(avatarShown)) {
                return false;
            }
            bar.getLocationInWindow(barAt);
            // The avatar's top must be at or below the bar's bottom edge. Its visible height must
            // also equal its full height, so no part of it is clipped.
            return avatarShown.top >= barAt[1] + bar.getHeight() && avatarShown.height() == avatarView.getHeight();
        }, 5000));
        Ui.savePng(screen, "p2p_chat_card");
        assertTrue("the server's three quick-hello GIFs show", Ui.waitUntil(() -> {
            P2PChatGreetView greet = Ui.find(screen.getWindow().getDecorView(), P2PChatGreetView.class);
            // The greet view must hold two children, and the second of them must hold the three
            // GIFs.
            return greet != null && greet.getChildCount() == 2 && ((ViewGroup) greet.getChildAt(1)).getChildCount() == 3;
        }, 10000));

        ((EditText) screen.findViewById(R.id.et_input)).setText("Hola Lucia");
        Ui.tap(screen.findViewById(R.id.iv_send));
        assertTrue("sent text shows: " + Ui.texts(screen),
                Ui.waitUntil(() -> Ui.texts(screen).contains("Hola Lucia"), 10000));
        // Looks in Lucia's stored P2P conversation with Pablo, which proves the message actually
        // left the app, not just that it shows locally.
        assertTrue("Lucia got it", Ui.waitUntil(() -> imMessage(luciaIm, SessionTypeEnum.P2P, me, "Hola Lucia") != null, 10000));

        // The message is addressed to Pablo's IM account and sent as Lucia, so it arrives as a
        // received message.
        LocalImServer.sendAs(luciaIm, MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "Que tal?"));
        assertTrue("received text shows: " + Ui.texts(screen),
                Ui.waitUntil(() -> Ui.texts(screen).contains("Que tal?"), 10000));
        int[] older = new int[2];
        int[] newer = new int[2];
        assertTrue("both in view, the newest below", Ui.waitUntil(() -> {
            View sent = Ui.find(screen.getWindow().getDecorView(), "Hola Lucia");
            View received = Ui.find(screen.getWindow().getDecorView(), "Que tal?");
            if (sent == null || received == null || !sent.getGlobalVisibleRect(new Rect()) || !received.getGlobalVisibleRect(new Rect())) {
                return false;
            }
            sent.getLocationInWindow(older);
            received.getLocationInWindow(newer);
            // A greater window y means a lower position, so the reply must sit below the sent
            // text.
            return newer[1] > older[1];
        }, 10000));
        Ui.savePng(screen, "p2p_chat");
    }

    @Test
    public void reportFromTheChatMenuReachesTheServerAndAnEmptyOneIsRefused() {
        String lucia = Seed.user(AppTestRunner.server(), "Lucia");
        LemonChatActivity chat = chatOfPabloWith(lucia, "Lucia");
        // This id is the one the report and block checks on the server are matched against.
        String me = com.DraleRel.login.user.User.getInstance().getId();

        Ui.tap(chat.findViewById(R.id.chat_option));
        Ui.tap(chat.findViewById(R.id.report));
        ActivityController<ChatReportActivity> reportScreen = Ui.follow(chat);
        assertNotNull("report screen opens", reportScreen);
        ChatReportActivity report = reportScreen.get();
        // Submitting with nothing typed must only show the empty-report toast and keep the screen
        // open.
        Ui.tap(report.findViewById(R.id.feedback_submit));
        assertEquals(report.getString(R.string.chat_report_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());

        ((EditText) report.findViewById(R.id.chat_report_content)).setText("Spam links");
        Ui.tap(report.findViewById(R.id.feedback_submit));
        // The server lookup matches the "chat" kind, reporter, reported user and text together, so
        // a report with different content would not count.
        assertTrue("report on the server", Ui.waitUntil(
                () -> CircleChatSeed.reported(AppTestRunner.server(), "chat", me, lucia, "Spam links"), 10000));
        assertTrue("screen closes", Ui.waitUntil(report::isFinishing, 10000));
    }

    @Test
    public void blockFromTheChatMenuReachesTheServerAndUnblockLiftsIt() {
        String lucia = Seed.user(AppTestRunner.server(), "Lucia");
        LemonChatActivity chat = chatOfPabloWith(lucia, "Lucia");
        String me = com.DraleRel.login.user.User.getInstance().getId();

        Ui.tap(chat.findViewById(R.id.chat_option));
        Ui.tap(chat.findViewById(R.id.block));
        // The same menu item toggles. After blocking, it reads as unblock, and tapping it again
        // removes the block on the server.
        assertTrue("blocked on the server", Ui.waitUntil(() -> backend.ChatSeed.blocks(AppTestRunner.server(), me, lucia), 10000));
        Ui.tap(chat.findViewById(R.id.chat_option));
        assertEquals(chat.getString(R.string.chat_unblock), ((android.widget.TextView) chat.findViewById(R.id.block)).getText().toString());
        Ui.tap(chat.findViewById(R.id.block));
        assertTrue("unblocked on the server", Ui.waitUntil(() -> !backend.ChatSeed.blocks(AppTestRunner.server(), me, lucia), 10000));
    }

    @Test
    public void redPacketFromThePeerShowsAsACardAndOpensIntoTheBalance() {
        String lucia = Seed.user(AppTestRunner.server(), "Lucia");
        String luciaIm = "wegoo_" + lucia;
        LocalImServer.putUser(luciaIm, "Lucia", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String me = MessageCenterTest.signIn("Pablo");
        // The server-side calls take the plain uid, so the "wegoo_" prefix is stripped from the IM
        // account id.
        String myUid = me.substring("wegoo_".length());
        String[] packet = CircleChatSeed.redPacket(AppTestRunner.server(), lucia, myUid, 30);
        // The balance is read after the packet is seeded, so opening it must raise the balance by
        // exactly 30 from this value.
        long before = CircleChatSeed.coins(AppTestRunner.server(), myUid);

        Navigator.openChatSession(main, 1, "Lucia", lucia, "user");
        ActivityController<LemonChatActivity> chatScreen = Ui.follow(main);
        Screens.add(chatScreen);
        LemonChatActivity chat = chatScreen.get();
        // A fixed pause lets the chat finish opening before the gift message arrives.
        Ui.waitUntil(() -> false, 500);
        // The gift card carries the two values returned for the seeded packet, the first parsed as
        // an int, so tapping the card opens that packet.
        LocalImServer.sendAs(luciaIm, MessageBuilder.createCustomMessage(me, SessionTypeEnum.P2P,
                new GiftAttachment("Un regalo", Integer.parseInt(packet[0]), packet[1], GiftAttachment.COMMON_GIFT, true)));
        assertTrue("gift card shows: " + Ui.texts(chat), Ui.waitUntil(() -> Ui.find(chat.getWindow().getDecorView(), "Un regalo") != null, 10000));
        Ui.tap(chat.getWindow().getDecorView(), "Un regalo");

        ActivityController<ChatGiftActivity> gift = Ui.follow(chat);
        assertNotNull("gift screen opens", gift);
        assertTrue("coins added on the server",
                Ui.waitUntil(() -> CircleChatSeed.coins(AppTestRunner.server(), myUid) == before + 30, 10000));
        assertTrue("amount shows: " + Ui.texts(gift.get()), Ui.waitUntil(() -> Ui.texts(gift.get()).contains("30"), 10000));
    }

    /** A long chat loads its older page at the top; past the last page its top footer says so instead of loading on. */
    @Test
    public void longChatLoadsItsOlderPageAndThenEnds() {
        String lucia = Seed.user(AppTestRunner.server(), "Lucia");
        String luciaIm = "wegoo_" + lucia;
        LocalImServer.putUser(luciaIm, "Lucia", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String me = MessageCenterTest.signIn("Pablo");
        // All 25 messages are stored before the chat opens, so the first load shows only the
        // newest page and the older ones need the top load.
        for (int i = 1; i <= 25; i++) {
            LocalImServer.sendAs(luciaIm, MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "Mensaje " + i));
        }
        Navigator.openChatSession(main, 1, "Lucia", lucia, "user");
        ActivityController<LemonChatActivity> chatScreen = Ui.follow(main);
        Screens.add(chatScreen);
        LemonChatActivity chat = chatScreen.get();
        BunRecycleView list = Ui.find(chat.getWindow().getDecorView(), BunRecycleView.class);
        assertTrue("newest page: " + Ui.texts(chat), Ui.waitUntil(() -> Ui.texts(chat).contains("Mensaje 25"), 10000));

        String end = chat.getString(R.string.loadmore_nomore);
        assertTrue("all 25 and the end at the top: " + list.getItemCount() + " " + Ui.texts(list), Ui.waitUntil(() -> {
            // Each poll scrolls far upward again, so every newly loaded older page gets pulled
            // into view until the top is reached.
            list.getRecyclerView().scrollBy(0, -100000);
            return list.getItemCount() == 25 && Ui.texts(chat).contains("Mensaje 1") && Ui.texts(chat).contains(end);
        }, 15000));
        // Once the end text shows, the top footer must not also be showing the loading text.
        assertFalse(Ui.texts(chat).contains(chat.getString(R.string.loadmore_loading)));
    }

    /** A message that arrives in the open chat long after the last one shows its time above it. */
    @Test
    public void aMessageArrivingLongAfterTheLastShowsItsTime() {
        String lucia = Seed.user(AppTestRunner.server(), "Lucia");
        String luciaIm = "wegoo_" + lucia;
        LocalImServer.putUser(luciaIm, "Lucia", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String me = MessageCenterTest.signIn("Pablo");
        IMMessage earlier = MessageBuilder.createTextMessage(luciaIm, SessionTypeEnum.P2P, "Hasta luego");
        // The earlier message is saved locally, dated one hour back, so the new message arrives an
        // hour after it.
        com.netease.nimlib.sdk.NIMClient.getService(com.netease.nimlib.sdk.msg.MsgService.class)
                .saveMessageToLocalEx(earlier, false, System.currentTimeMillis() - 60 * 60 * 1000L);
        Navigator.openChatSession(main, 1, "Lucia", lucia, "user");
        ActivityController<LemonChatActivity> chatScreen = Ui.follow(main);
        Screens.add(chatScreen);
        LemonChatActivity chat = chatScreen.get();
        assertTrue("earlier message: " + Ui.texts(chat), Ui.waitUntil(() -> Ui.texts(chat).contains("Hasta luego"), 10000));

        LocalImServer.sendAs(luciaIm, MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "Ya volvi"));
        assertTrue("new message: " + Ui.texts(chat), Ui.waitUntil(() -> Ui.texts(chat).contains("Ya volvi"), 10000));
        View row = Ui.find(chat.getWindow().getDecorView(), "Ya volvi");
        // Climbs from the text view through its parents until it reaches a view that contains a
        // msg_time child, which is the message row.
        while (row.findViewById(R.id.msg_time) == null) {
            row = (View) row.getParent();
        }
        assertTrue("its time shows", row.findViewById(R.id.msg_time).isShown());
    }

    /** The message with the text in the owner's conversation (P2P with a peer, or a team), as the IM stand-in keeps it; or null. */
    public static IMMessage imMessage(String owner, SessionTypeEnum type, String peer, String text) {
        // Matches the stored content exactly, for example "Hola Lucia".
        return imMessage(owner, type, peer, m -> text.equals(m.getContent()));
    }

    /** The first message that matches in the owner's conversation (P2P with a peer, or a team), as the IM stand-in keeps it; or null. */
    @SuppressWarnings("unchecked")
    public static IMMessage imMessage(String owner, SessionTypeEnum type, String peer, Predicate<IMMessage> which) {
        try {
            Map<String, Map<String, List<IMMessage>>> stores =
                    (Map<String, Map<String, List<IMMessage>>>) Ui.field(LocalIm.get(), "stores");
            // Iterates while holding the LocalIm instance's monitor, so code that also
            // synchronizes on it cannot change the list during the loop.
            synchronized (LocalIm.get()) {
                Map<String, List<IMMessage>> mine = stores.get(owner);
                // Conversations are keyed by the session type's name plus ":" plus the peer.
                // Lucia's chat with Pablo is therefore stores.get(luciaIm).get("P2P:" + me).
                List<IMMessage> list = mine == null ? null : mine.get(type.name() + ":" + peer);
                if (list != null) {
                    for (IMMessage m : list) {
                        if (which.test(m)) {
                            return m;
                        }
                    }
                }
            }
            // Reached when the owner has no store, there is no such conversation, or no message
            // matches.
            return null;
        } catch (ReflectiveOperationException e) {
            // A failed reflective read is rethrown unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Pablo signs in and opens his chat with the user, as the app opens it (Navigator.openChatSession). */
    private static LemonChatActivity chatOfPabloWith(String uid, String name) {
        // The peer's IM account is registered before the chat opens, so the chat can find her by
        // name.
        LocalImServer.putUser("wegoo_" + uid, name, "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessageCenterTest.signIn("Pablo");
        Navigator.openChatSession(main, 1, name, uid, "user");
        // Ui.follow returns the chat activity that Navigator asked the main activity to start.
        ActivityController<LemonChatActivity> chatScreen = Ui.follow(main);
        Screens.add(chatScreen);
        return chatScreen.get();
    }
}

/*
 * Checks that a peer-to-peer chat sent to the signed-in user shows in the messages tab, and
 * provides signIn, which the other tests reuse. The server user is mirrored as an IM account on
 * the local IM server and the main screen is built. Then signIn swaps the guest session for a
 * saved login and waits until the IM side reports the matching account. Messages are sent only
 * after that, so they reach the signed-in account.
 */
package com.DraleRel.message.im;

import static org.junit.Assert.assertTrue;

import backend.Seed;
import backend.ChatSeed;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginInfo;
import com.DraleRel.login.user.User;
import com.google.gson.Gson;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import com.netease.nimlib.local.LocalIm;
import com.peldavo.dralerel.network.NetworkClient;
import com.netease.nimlib.local.LocalImServer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;

/** The messages tab lists the recent conversation with its last message and unread count. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MessageCenterTest {

    @Test
    public void messagesTabShowsTheConversationWithItsUnreadCount() {
        String lucia = Seed.user(AppTestRunner.server(), "Lucia");
        // IM accounts are the server user id with the "wegoo_" prefix; signIn builds its return
        // value the same way, so sender and receiver use the same form.
        String luciaIm = "wegoo_" + lucia;
        LocalImServer.putUser(luciaIm, "Lucia", "");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String me = signIn("Pablo");
        LocalImServer.sendAs(luciaIm, MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "Hola"));
        // Two unread messages: the row should show 2 as its count and "Estas?", the later one, as
        // its last message.
        LocalImServer.sendAs(luciaIm, MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "Estas?"));

        Ui.tap(main.findViewById(R.id.tab4));
        assertTrue("conversation shows, sent just now: " + Ui.texts(main), Ui.waitUntil(() -> {
            List<String> texts = Ui.texts(main);
            return texts.contains("Lucia") && texts.contains("Estas?") && texts.contains("2") && texts.contains("now");
        }, 10000));
    }

    /** The user signed in on an earlier run: the app refreshes the saved login at start, as LoginHelper.autoLogin does. */
    public static String signIn(String name) {
        LoginInfo info = new Gson().fromJson(ChatSeed.signedInUser(AppTestRunner.server(), name), LoginInfo.class);
        Ui.waitUntil(() -> User.getInstance().isGuestLogin(), 15000);
        // The app's own start-up login (a token refresh) lands first, or it would overwrite this one later.
        okhttp3.Dispatcher calls = NetworkClient.getInstance().getOkHttpClient().dispatcher();
        // Once no OkHttp call is in flight, the start-up refresh has been answered; the wait on a
        // condition that is never true, which follows, is a plain 300 ms pause.
        Ui.waitUntil(() -> calls.runningCallsCount() == 0, 15000);
        Ui.waitUntil(() -> false, 300);
        User.saveUserInfo(info);
        LoginHelper.getInstance().autoLogin();
        String account = "wegoo_" + info.user.id;
        // The returned account is the IM form of the id, so user 42 would become "wegoo_42";
        // callers strip the prefix to get the server id.
        assertTrue("signed in to the IM", Ui.waitUntil(() -> account.equals(LocalIm.get().getAccount()), 20000));
        return account;
    }
}

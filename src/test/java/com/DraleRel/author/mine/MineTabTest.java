/*
 * Robolectric tests of the Me tab (tab5) in MainActivity, backed by the test server from
 * AppTestRunner.server(), which the Seed and DetailSeed helpers fill before the screen is checked.
 * The signed-in test seeds another user's post and then signs in. It seeds an own post and a like,
 * and checks the profile, both feeds, the counters, the wallet and Settings intents, and the share
 * page reached by a long press. The guest test waits for the guest login and checks that the
 * header and the feed's sign-in button both start LoginActivity. Both tests read the shared User
 * singleton for the current account.
 */
package com.DraleRel.author.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import backend.DetailSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.author.view.AuthorPostedFeedView;
import com.DraleRel.login.LoginActivity;
import com.DraleRel.login.user.User;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.setting.SetupActivity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import com.DraleRel.webview.LemonWebViewActivity;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

/** The Me tab shows the signed-in user's profile, own and liked posts, and leads to wallet, settings and the fans share page. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTabTest {

    @Test
    public void meTabShowsOwnProfileOwnAndLikedPostsAndItsLinks() throws Exception {
        String nadia = Seed.user(AppTestRunner.server(), "Nadia");
        // The liked post belongs to another account, so it can only appear on the Me tab through
        // the Likes feed and never in the own-posts feed.
        String liked = Seed.textPost(AppTestRunner.server(), nadia, "Nadia climbed the volcano");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // Sign-in happens after MainActivity is set up, so the Me tab has to show an account that
        // logged in while the app was already running.
        MessageCenterTest.signIn("Rocio");
        // The server id of the signed-in account is the author of the own post and the liker, and
        // it must appear in the share text and in the copied clipboard text.
        String me = User.getInstance().getId();
        Seed.textPost(AppTestRunner.server(), me, "Rocio baked bread today");
        DetailSeed.like(AppTestRunner.server(), liked, me);

        Ui.tap(main.findViewById(R.id.tab5));
        // The condition is polled for up to 15 s. The failure message includes every visible text,
        // so a failed run shows what the screen held.
        assertTrue("profile and own post show: " + Ui.texts(main), Ui.waitUntil(() -> Ui.texts(main).contains("Rocio")
                && Ui.texts(main).contains("Rocio baked bread today"), 15000));
        // Pending requests are allowed to finish before the screenshot, so the saved PNG shows the
        // settled tab.
        Ui.networkIdle(10000);
        Ui.savePng(main, "me_tab_signed_in");
        View posts = Ui.find(main.findViewById(R.id.mine_feed_tab_view), AuthorPostedFeedView.class);
        // Collections.frequency counts exact text matches inside the own-posts feed only.
        // Expecting 1 catches the post card being drawn twice.
        assertEquals("one post, one card: " + Ui.texts(posts), 1, Collections.frequency(Ui.texts(posts), "Rocio baked bread today"));
        Ui.tap(main.findViewById(R.id.like_tab));
        assertTrue("the liked post shows: " + Ui.texts(main),
                Ui.waitUntil(() -> Ui.texts(main).contains("Nadia climbed the volcano"), 10000));
        // The counters are matched as whole strings: one own post gives "Posts 1" and one seeded
        // like gives "Likes 1".
        assertTrue(Ui.texts(main).toString(), Ui.texts(main).contains("Posts 1") && Ui.texts(main).contains("Likes 1"));

        Ui.tap(main.findViewById(R.id.my_wallet));
        Intent wallet = Shadows.shadowOf(main).getNextStartedActivity();
        assertNotNull("the wallet opens", wallet);
        // The wallet is a web page, and the URL it loads is passed in the "url_content" extra.
        assertEquals(LemonWebViewActivity.WALLET_URL, wallet.getStringExtra("url_content"));
        Ui.tap(main.findViewById(R.id.mine_setting));
        Intent setup = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SetupActivity.class.getName(), setup.getComponent().getClassName());

        // a long press on Settings opens the fans share page with the text to copy for fans
        assertTrue(main.findViewById(R.id.mine_setting).isShown());
        // performLongClick calls the long-click listener directly. The isShown check above makes
        // sure the view is really on screen first.
        main.findViewById(R.id.mine_setting).performLongClick();
        android.app.Activity share = com.DraleRel.testing.Ui.follow(main).get();
        assertTrue("the share text shows: " + Ui.texts(share), Ui.waitUntil(() -> Ui.texts(share).stream()
                .anyMatch(t -> t.contains("Rocio") && t.contains(me)), 10000));
        Ui.savePng(share, "fans_share");
        Ui.tap(share.findViewById(R.id.copy_fans));
        assertTrue(((android.content.ClipboardManager) share.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString().contains("uid%3D" + me));
    }

    /** A guest's Me tab leads to the login screen from its header and from its feed's prompt. */
    @Test
    public void guestTapsTheHeaderToSignIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // The guest login finishes in the background after launch. The result is not asserted
        // here; the guest-name wait below fails if the login never arrives.
        Ui.waitUntil(() -> User.getInstance().isGuestLogin(), 15000);
        Ui.tap(main.findViewById(R.id.tab5));
        // The guest label is read from resources, so the check follows whatever text the app shows
        // for a guest.
        String guest = main.getString(R.string.not_login_name);
        assertTrue("a guest sees " + guest + ": " + Ui.texts(main), Ui.waitUntil(() -> Ui.texts(main).contains(guest), 10000));
        Ui.networkIdle(10000);
        Ui.savePng(main, "me_tab_guest");

        // This taps the header view whose text is the guest name.
        Ui.tap(main.getWindow().getDecorView(), guest);
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // the own feed asks the guest to sign in, its whole button above the bottom bar
        assertTrue(Ui.texts(main).toString(), Ui.texts(main).contains(main.getString(R.string.user_not_login)));
        View signIn = Ui.find(main.getWindow().getDecorView(), main.getString(R.string.user_Sign_in));
        // getGlobalVisibleRect fills this rect with the part of the button that is actually
        // visible.
        android.graphics.Rect shown = new android.graphics.Rect();
        int[] bar = new int[2];
        // bar[1] becomes the top edge of the bottom navigation, in window coordinates.
        main.findViewById(R.id.navigation).getLocationInWindow(bar);
        // The button must be fully visible (visible height equals its real height) and must end at
        // or above the bar. For example, with the bar top at 1800, a visible bottom of 1820 fails
        // the check.
        assertTrue("Sign in shows whole above the bar at " + bar[1] + ": " + shown, signIn.getGlobalVisibleRect(shown)
                && shown.height() == signIn.getHeight() && shown.bottom <= bar[1]);
        Ui.tap(signIn);
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}

package com.DraleRel.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import com.DraleRel.chat.LemonChatActivity;
import backend.Seed;
import backend.VipSeed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.home.HomeScreen;
import com.DraleRel.home.view.MatchEntryLayout;
import com.DraleRel.login.user.User;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import com.DraleRel.vip.view.MatchUserDialog;
import java.util.concurrent.locks.LockSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** The match entry of the Socializing tab opens the match game; a draw matches a user and uses up one free match. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MatchActivityTest {

    /** Opens the match game from the match entry of the Socializing tab; returns it once it is ready to start. */
    private static Activity matchGame(MainActivity main, int left) {
        HomeScreen.tapTab(main, "Socializing");
        assertTrue("the match entry shows", Ui.waitUntil(() -> Ui.find(main.getWindow().getDecorView(), MatchEntryLayout.class) != null, 10000));
        Ui.find(main.getWindow().getDecorView(), MatchEntryLayout.class).performClick();
        Activity match = Ui.follow(main).get();
        assertTrue("free matches show: " + Ui.texts(match), Ui.waitUntil(() -> Ui.texts(match).contains("Matches left today: " + left), 10000));
        assertTrue("the start button is ready", Ui.waitUntil(() -> match.findViewById(R.id.match_start_ok).isEnabled(), 10000));
        assertTrue("the time to the reset reads: " + Ui.texts(match), Ui.texts(match).stream().anyMatch(t -> t.endsWith("m until reset")));
        com.dralerel.live.ui.fragment.HomeLiveTest.png(match.getWindow().getDecorView(), "match_game");
        return match;
    }

    /** Taps start; the draw's answer reaches the game before the slot stops: the looper's clock stands still until then. */
    private static void startDraw(Activity match) throws Exception {
        match.findViewById(R.id.match_start_ok).performClick();
        MatchFragment game = (MatchFragment) ((FragmentActivity) match).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MatchFragment).findFirst().get();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && Ui.field(game, "matchResult") == null) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(20_000_000L);
        }
    }

    @Test
    public void drawMatchesAUser() throws Exception {
        VipSeed.profile(AppTestRunner.server(), Seed.user(AppTestRunner.server(), "Mateo"), 1, 27, "mateo.jpg");
        String ines = Seed.user(AppTestRunner.server(), "Ines");
        VipSeed.profile(AppTestRunner.server(), ines, 2, 24, "ines.jpg");
        Seed.textPost(AppTestRunner.server(), ines, "Ines went hiking");
        MainActivity main = HomeScreen.open();
        MessageCenterTest.signIn("Gonzalo");
        String me = User.getInstance().getId();
        Activity match = matchGame(main, 5);

        startDraw(match);
        assertTrue("Ines is matched: " + Ui.texts(match) + " " + ShadowDialog.getShownDialogs(), Ui.waitUntil(() -> {
            Dialog d = ShadowDialog.getShownDialogs().stream().filter(x -> x instanceof MatchUserDialog).findFirst().orElse(null);
            return d != null && Ui.texts(d.getWindow().getDecorView()).contains("Ines")
                    && Ui.texts(d.getWindow().getDecorView()).contains("1" + match.getString(R.string.publicaciones));
        }, 15000));
        assertEquals(4, VipSeed.matchesLeft(AppTestRunner.server(), me));
        assertTrue(Ui.texts(match).toString(), Ui.texts(match).contains("Matches left today: 4"));

        // a signed-in user is taken to the chat with the match (1 s on the app's clock after the match shows)
        Intent[] chat = new Intent[1];
        assertTrue("a chat opens", Ui.waitUntil(() -> (chat[0] = HomeScreen.started(match)) != null, 10000));
        assertEquals(LemonChatActivity.class.getName(), chat[0].getComponent().getClassName());
        assertEquals(ines, chat[0].getStringExtra("session_id"));
    }

    /** Next on the matched user closes the match: the chat that opens a second after a match shows does not. */
    @Test
    public void nextSkipsTheChat() throws Exception {
        VipSeed.profile(AppTestRunner.server(), Seed.user(AppTestRunner.server(), "Mateo"), 1, 27, "mateo.jpg");
        VipSeed.profile(AppTestRunner.server(), Seed.user(AppTestRunner.server(), "Ines"), 2, 24, "ines.jpg");
        MainActivity main = HomeScreen.open();
        MessageCenterTest.signIn("Gonzalo");
        Activity match = matchGame(main, 5);
        // frames wait for the clock, so an idle looper doesn't run the clock on past the second after the match shows
        ShadowChoreographer.setPaused(true);

        startDraw(match);
        Dialog[] user = new Dialog[1];
        assertTrue("a user is matched", Ui.waitUntil(() -> (user[0] = ShadowDialog.getShownDialogs().stream()
                .filter(x -> x instanceof MatchUserDialog && x.isShowing()).findFirst().orElse(null)) != null
                && user[0].findViewById(R.id.dialog_match_next).getWidth() > 0, 30000));
        Ui.tap(user[0].getWindow().getDecorView(), "Next");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(user[0].isShowing());
        assertNull("no chat opens", HomeScreen.started(match));
    }

    /** With no matches left today, a user who is not VIP is offered the VIP page and no draw is made. */
    @Test
    public void noMatchesLeftOffersVip() {
        VipSeed.profile(AppTestRunner.server(), Seed.user(AppTestRunner.server(), "Mateo"), 1, 27, "mateo.jpg");
        VipSeed.profile(AppTestRunner.server(), Seed.user(AppTestRunner.server(), "Ines"), 2, 24, "ines.jpg");
        MainActivity main = HomeScreen.open();
        MessageCenterTest.signIn("Gonzalo");
        String me = User.getInstance().getId();
        VipSeed.setMatchesLeft(AppTestRunner.server(), me, 0);
        Activity match = matchGame(main, 0);

        match.findViewById(R.id.match_start_ok).performClick();
        Intent next = HomeScreen.started(match);
        assertNotNull("the VIP page opens", next);
        assertEquals(VipChargeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, VipSeed.matchesLeft(AppTestRunner.server(), me));
    }
}

/*
 * Robolectric tests that seed live rooms on the test server, sign a user in, open the live tab and
 * one of its sub-tabs, then check which rooms or hosts the list shows and what a tap opens. Every
 * room a test creates goes through room(), which records its id so that endRooms can end it after
 * the test. subTab builds MainActivity, signs in, taps tab2, waits for the sub-tab title and taps
 * it, so each test starts from that sub-tab. Screenshots of each screen are saved through
 * HomeLiveTest.png.
 */
package com.dralerel.live.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import backend.LiveSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Screens;
import com.DraleRel.testing.Ui;
import com.dralerel.live.ui.activity.LiveActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;

/** The PK sub-tab lists the battles on air and opens a side's room; the Call sub-tab lists the hosts on air. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class HomePkCallTabsTest {
    /**
     * Ids of every room made through room(), including one a test has already ended itself, so
     * that endRooms can end them all after each test.
     */
    private final List<String> rooms = new ArrayList<>();

    /** The 2 s double-tap guard is a static of the app's process: a fresh app start has none. */
    @Before
    public void freshClickGuard() throws ReflectiveOperationException {
        java.lang.reflect.Field last = com.dralerel.live.ui.view.ClickThrottle.class.getDeclaredField("lastTime");
        last.setAccessible(true);
        // Halving keeps a difference such as now minus lastTime within long range, where
        // Long.MIN_VALUE itself would wrap it negative; the first tap of each test then passes the
        // guard.
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    @After
    public void endRooms() {
        for (String room : rooms) {
            // @After runs even when an assertion fails, so rooms never stay on air into the next
            // test.
            LiveSeed.endRoom(AppTestRunner.server(), room);
        }
    }

    private String room(String host, String slogan) {
        // The host is seeded as a user by name first; the slogan becomes the text that the tests
        // later look for on screen.
        String id = LiveSeed.liveRoom(AppTestRunner.server(), Seed.user(AppTestRunner.server(), host), slogan);
        rooms.add(id);
        return id;
    }

    private MainActivity subTab(String me, String title) {
        MainActivity main = Screens.add(Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup()).get();
        // Sign-in comes after setup and before the tab tap, so the live tab loads for this user.
        MessageCenterTest.signIn(me);
        main.findViewById(R.id.tab2).performClick();
        // Waits up to 10000 ms for the sub-tab title, because tapping it before it is drawn would
        // find nothing.
        assertTrue(Ui.waitUntil(() -> Ui.find(main.getWindow().getDecorView(), title) != null, 10000));
        HomeLiveTest.png(main.getWindow().getDecorView(), "live_tab_bar");
        Ui.tap(main.getWindow().getDecorView(), title);
        return main;
    }

    private static boolean shows(Activity a, String text) {
        return Ui.find(a.getWindow().getDecorView(), text) != null;
    }

    /** A PK battle on air shows both sides; tapping a side opens that host's room. */
    @Test
    public void pkTabListsTheBattlesAndOpensASide() {
        String left = room("Alba", "Alba sings boleros");
        String right = room("Beto", "Beto raps in Madrid");
        LiveSeed.pk(AppTestRunner.server(), left, right, 300);
        // A control room: it is on air but in no battle, so it must stay out of the PK list.
        room("Ciro", "Ciro alone on air");
        MainActivity main = subTab("Rafa", "PK");

        assertTrue("the battle shows: " + Ui.texts(main), Ui.waitUntil(() -> shows(main, "Alba sings boleros")
                && shows(main, "Beto raps in Madrid"), 10000));
        assertFalse("a room without a battle is not in the PK list", shows(main, "Ciro alone on air"));

        View item = Ui.find(main.getWindow().getDecorView(), "Alba sings boleros");
        // Climbs from the slogan's view through its parents to the first view holding iv_right,
        // which is the battle item, so both covers are taken from that same item.
        while (item.findViewById(com.dralerel.live.R.id.iv_right) == null) {
            item = (View) item.getParent();
        }
        View cover = item.findViewById(com.dralerel.live.R.id.iv_left);
        View other = item.findViewById(com.dralerel.live.R.id.iv_right);
        int[] l = new int[2];
        int[] r = new int[2];
        cover.getLocationInWindow(l);
        other.getLocationInWindow(r);
        // Same top edge, the left cover ending at or before the right one starts, and a height
        // over half the width: a 200-wide cover must be over 100 tall.
        assertTrue("the two covers show side by side: " + cover.getWidth() + "x" + cover.getHeight(), l[1] == r[1]
                && l[0] + cover.getWidth() <= r[0] && cover.getHeight() > cover.getWidth() / 2);
        HomeLiveTest.png(main.getWindow().getDecorView(), "live_pk_tab");
        Ui.tap(cover);
        // The wait's result is ignored; the assertNotNull below reports a room that never opens.
        Ui.waitUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null, 3000);
        Intent next = Shadows.shadowOf(main).peekNextStartedActivity();
        assertNotNull("a room opens", next);
        assertEquals(LiveActivity.class.getName(), next.getComponent().getClassName());
        // The extras are matched through their string form, which must hold the left room's id.
        assertTrue("it is the tapped side's room: " + next.getExtras(), next.getExtras().toString().contains(left));
    }

    /** The Call sub-tab lists the hosts who are on air, and no one else; tapping a host offers the call. */
    @Test
    public void callTabListsTheHostsOnAir() {
        room("Dalia", "Dalia talks");
        String gone = room("Emilio", "Emilio talks");
        // Emilio's room is created and then ended, so he exists as a user but is off air.
        LiveSeed.endRoom(AppTestRunner.server(), gone);
        MainActivity main = subTab("Sofia", "Call");

        assertTrue("the host shows: " + Ui.texts(main), Ui.waitUntil(() -> shows(main, "Dalia"), 10000));
        assertFalse("a host off air is not listed", shows(main, "Emilio"));
        HomeLiveTest.png(main.getWindow().getDecorView(), "live_call_tab");

        View card = Ui.find(main.getWindow().getDecorView(), "Dalia");
        // The same climb, up to the card that holds iv_cover.
        while (card.findViewById(com.dralerel.live.R.id.iv_cover) == null) {
            card = (View) card.getParent();
        }
        Ui.tap(card.findViewById(com.dralerel.live.R.id.iv_cover));
        // The latest dialog, once it is showing, is taken as the call offer.
        assertTrue("tapping the host offers the call", Ui.waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 10000));
        HomeLiveTest.png(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "live_call_offer");
    }
}

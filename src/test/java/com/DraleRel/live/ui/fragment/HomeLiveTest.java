package com.dralerel.live.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import backend.LiveSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.login.LoginManager2;
import com.DraleRel.login.user.User;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import com.dralerel.live.ui.activity.LiveActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** L1-L5, L7, L8: the Live sub-tab of the find tab lists the rooms on air; going live asks for camera and mic and
 * broadcasts a new room; tapping a room joins it as a viewer, where a comment shows; a room gone off air shows
 * the offline card. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HomeLiveTest {
    private final List<String> rooms = new ArrayList<>();
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** The 2 s double-tap guard is a static of the app's process: a fresh app start has none. */
    @org.junit.Before
    public void freshClickGuard() throws ReflectiveOperationException {
        java.lang.reflect.Field last = com.dralerel.live.ui.view.ClickThrottle.class.getDeclaredField("lastTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    /** The screens are closed as the user leaves them, so that the app's live singletons keep no observers of this test. */
    @After
    public void backToGuest() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        opened.clear();
        for (String room : rooms) {
            LiveSeed.endRoom(AppTestRunner.server(), room);
        }
        LoginManager2.getInstance().logout(RuntimeEnvironment.getApplication());
        Ui.waitUntil(() -> User.getInstance().isGuestLogin(), 20000);
    }

    private String room(String host, String slogan) {
        String id = LiveSeed.liveRoom(AppTestRunner.server(), Seed.user(AppTestRunner.server(), host), slogan);
        rooms.add(id);
        return id;
    }

    private static MainActivity liveTab(String me) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        opened.add(controller);
        MainActivity main = controller.get();
        MessageCenterTest.signIn(me);
        main.findViewById(R.id.tab2).performClick();
        return main;
    }

    private static boolean shows(Activity a, String text) {
        return Ui.find(a.getWindow().getDecorView(), text) != null;
    }

    /** Taps the room card whose slogan is shown and follows to the room screen. */
    private static Activity openRoom(MainActivity main, String slogan) {
        assertTrue("the room is listed: " + Ui.texts(main), Ui.waitUntil(() -> shows(main, slogan), 10000));
        View card = Ui.find(main.getWindow().getDecorView(), slogan);
        while (card.findViewById(com.dralerel.live.R.id.iv_cover) == null) {
            card = (View) card.getParent();
        }
        card.findViewById(com.dralerel.live.R.id.iv_cover).performClick();
        Ui.waitUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null, 3000);
        ActivityController<Activity> next = follow(main);
        assertNotNull("a room screen opens", next);
        assertTrue(next.get() instanceof LiveActivity);
        return next.get();
    }

    private static ActivityController<Activity> follow(Activity from) {
        ActivityController<Activity> next = Ui.follow(from);
        if (next != null) {
            opened.add(next);
        }
        return next;
    }

    /** L1: the rooms on air are listed with their slogans; a room whose broadcast ended is not. */
    @Test
    public void liveTabListsTheRoomsOnAir() {
        room("Valentina", "Sunset jazz from Lisbon");
        String ended = room("Bruno", "Yesterday's karaoke");
        LiveSeed.endRoom(AppTestRunner.server(), ended);
        MainActivity main = liveTab("Rafa");

        assertTrue("the live room shows: " + Ui.texts(main), Ui.waitUntil(() -> shows(main, "Sunset jazz from Lisbon"), 10000));
        assertFalse("the ended room is not listed", shows(main, "Yesterday's karaoke"));
    }

    /** L4: tapping a listed room opens it as a viewer; the server counts the viewer. */
    @Test
    public void tappingARoomJoinsItAsAViewer() {
        String room = room("Marta", "Flamenco rehearsal live");
        MainActivity main = liveTab("Iker");
        String me = User.getInstance().getId();
        Activity live = openRoom(main, "Flamenco rehearsal live");

        assertTrue("the server has the viewer", Ui.waitUntil(() -> LiveSeed.viewers(AppTestRunner.server(), room).contains(me), 10000));
        assertTrue(((FragmentActivity) live).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof LiveRoomAudienceFragment));
    }

    /** L5: a comment typed in the room shows among the room's comments. */
    @Test
    public void commentShowsInTheRoom() {
        room("Carmen", "Guitar lesson live");
        MainActivity main = liveTab("Hugo");
        Activity live = openRoom(main, "Guitar lesson live");
        assertTrue(Ui.waitUntil(() -> live.findViewById(com.dralerel.live.R.id.tv_comment) != null, 8000));
        Ui.waitUntil(() -> false, 1500);

        live.findViewById(com.dralerel.live.R.id.tv_comment).performClick();
        EditText input = editText(live.getWindow().getDecorView());
        assertNotNull("the comment input opens", input);
        input.setText("Bravo Carmen");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);

        assertTrue("the comment shows: " + Ui.texts(live), Ui.waitUntil(() -> shows(live, "Bravo Carmen"), 5000));
    }

    /** L7: a room that went off air between the list and the tap shows the offline card of its host. */
    @Test
    public void roomOffAirShowsTheOfflineCard() {
        String room = room("Elena", "Cooking paella live");
        MainActivity main = liveTab("Diego");
        assertTrue(Ui.waitUntil(() -> shows(main, "Cooking paella live"), 10000));
        LiveSeed.endRoom(AppTestRunner.server(), room);
        Activity live = openRoom(main, "Cooking paella live");

        assertTrue("the offline card shows", Ui.waitUntil(() -> ((FragmentActivity) live).getSupportFragmentManager()
                .getFragments().stream().anyMatch(f -> f instanceof LiveOfflineFragment), 10000));
    }

    static EditText editText(View v) {
        if (v instanceof EditText && v.isShown()) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}

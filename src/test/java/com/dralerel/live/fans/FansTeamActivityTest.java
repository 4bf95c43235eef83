/*
 * Runs the fans-team flows in a live room against the test server, first as a viewer and then as
 * the host. teamPage creates a room, signs in as a viewer, opens the room from the Live tab list
 * and follows the room's fans button to the team page. It stores the room id so the @After step
 * can end the room. The viewer tests join, or fail to join, and check membership and coins on the
 * server. The host test goes live itself, renames the team through the editor dialog and invites a
 * follower who is not yet a member.
 */
package com.dralerel.live.fans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import backend.LiveSeed;
import backend.Seed;
import backend.VipSeed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.login.user.User;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Screens;
import com.DraleRel.testing.Ui;
import com.dralerel.live.fans.dialog.FansTeamSuccessDialog;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

/** In a room, a viewer's fans-team button opens the host's team page; joining makes the viewer a member and sends the joining gift's coins;
 * the host's page renames the team and opens the invite page. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FansTeamActivityTest {
    /**
     * Id of the room this test created, or null if none was made; set by teamPage and by the host
     * test so endRoom can close it.
     */
    private String room;

    /** The 2 s double-tap guard is a static of the app's process: a fresh app start has none. */
    @Before
    public void freshClickGuard() throws ReflectiveOperationException {
        java.lang.reflect.Field last = com.dralerel.live.ui.view.ClickThrottle.class.getDeclaredField("lastTime");
        last.setAccessible(true);
        // Long.MIN_VALUE / 2 puts the last click far in the past, while a positive clock reading
        // minus it still fits in a long; subtracting Long.MIN_VALUE itself would overflow to a
        // negative gap.
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    @After
    public void endRoom() {
        // Null when a test failed before a room existed.
        if (room != null) {
            LiveSeed.endRoom(AppTestRunner.server(), room);
        }
    }

    /** As a signed-in viewer of the host's room, taps the room's fans-team button; returns the team page. */
    private Activity teamPage(String host, String me) {
        // The room title is what the Live tab list is searched for below.
        room = LiveSeed.liveRoom(AppTestRunner.server(), host, "Paloma sings boleros");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        Screens.add(home);
        MainActivity main = home.get();
        MessageCenterTest.signIn(me);
        main.findViewById(R.id.tab2).performClick();
        assertTrue("the room is listed", Ui.waitUntil(() -> Ui.find(main.getWindow().getDecorView(), "Paloma sings boleros") != null, 10000));
        View card = Ui.find(main.getWindow().getDecorView(), "Paloma sings boleros");
        // The title text sits inside the card; parents are climbed until one holds the cover view
        // to tap.
        while (card.findViewById(R.id.iv_cover) == null) {
            card = (View) card.getParent();
        }
        Ui.tap(card.findViewById(R.id.iv_cover));
        // Waits up to 3 s for the tap to start the room screen.
        Ui.waitUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null, 3000);
        ActivityController<Activity> roomScreen = Ui.follow(main);
        Screens.add(roomScreen);
        Activity live = roomScreen.get();
        assertTrue("the fans button shows", Ui.waitUntil(() -> live.findViewById(R.id.iv_fans) != null
                && live.findViewById(R.id.iv_fans).isShown(), 10000));

        Ui.tap(live.findViewById(R.id.iv_fans));
        Ui.waitUntil(() -> Shadows.shadowOf(live).peekNextStartedActivity() != null, 3000);
        ActivityController<Activity> teamScreen = Ui.follow(live);
        assertNotNull("the fans team page opens", teamScreen);
        Screens.add(teamScreen);
        Activity team = teamScreen.get();
        // The join button and the host's team name must both show before the page is returned.
        assertTrue("the team and its join button show: " + Ui.texts(team), Ui.waitUntil(() -> team.findViewById(R.id.btn_joint) != null
                && team.findViewById(R.id.btn_joint).isShown() && Ui.texts(team).contains("Paloma's fans"), 10000));
        return team;
    }

    @Test
    public void viewerJoinsTheHostsFansTeam() {
        String host = Seed.user(AppTestRunner.server(), "Paloma");
        Activity team = teamPage(host, "Ruben");
        String me = User.getInstance().getId();
        long coins = LiveSeed.coins(AppTestRunner.server(), me);

        team.findViewById(R.id.btn_joint).performClick();
        assertTrue("a member on the server", Ui.waitUntil(() -> VipSeed.inFansTeam(AppTestRunner.server(), me, host), 10000));
        // The joining gift costs one coin here, so the balance drops by exactly 1.
        assertEquals("the joining gift (a Rose) is paid", coins - 1, LiveSeed.coins(AppTestRunner.server(), me));
        assertTrue("the welcome dialog shows the team", Ui.waitUntil(() -> shown(FansTeamSuccessDialog.class) != null
                && Ui.texts(shown(FansTeamSuccessDialog.class).getWindow().getDecorView()).contains("Paloma's fans"), 10000));
        // Confirming the welcome dialog turns the page from the join button to the member list
        // pager.
        shown(FansTeamSuccessDialog.class).findViewById(R.id.btn_ok).performClick();
        assertTrue("the page turns to the team list: " + Ui.texts(team), Ui.waitUntil(() -> team.findViewById(R.id.btn_joint) == null
                && team.findViewById(R.id.fans_list_pager) != null, 10000));
    }

    /** Without the coins of the joining gift the server refuses and the page offers a recharge; the viewer can try again. */
    @Test
    public void joiningWithoutCoinsOffersARecharge() {
        String host = Seed.user(AppTestRunner.server(), "Paloma");
        Activity team = teamPage(host, "Ruben");
        String me = User.getInstance().getId();
        // A zero balance makes the server refuse the join.
        VipSeed.setCoins(AppTestRunner.server(), me, 0);

        team.findViewById(R.id.btn_joint).performClick();
        String noCoins = team.getString(R.string.joint_fansteam_nomore_coins);
        assertTrue("the recharge offer shows", Ui.waitUntil(() -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && Ui.texts(d.getWindow().getDecorView()).contains(noCoins)), 10000));
        assertFalse(VipSeed.inFansTeam(AppTestRunner.server(), me, host));
        // After the refusal the join button is enabled again for a retry.
        assertTrue("the join button works again", team.findViewById(R.id.btn_joint).isEnabled());
    }

    /** The host goes live and opens the room's fans page: it lists the team's member, the pen renames the team on the server,
     * "Invite fans" lists his followers, a member with Chat, the others with Invite, which the server sends on. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void hostRenamesTheTeamAndOpensInviteFans() throws Exception {
        new com.dralerel.live.ui.fragment.HomeLiveTest().noLiveTabOfEarlierTests();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        Screens.add(home);
        MainActivity main = home.get();
        MessageCenterTest.signIn("Paloma");
        String me = User.getInstance().getId();
        String ana = Seed.user(AppTestRunner.server(), "Ana");
        String bea = Seed.user(AppTestRunner.server(), "Bea");
        // Both users follow the host, but only the first joins the team, so the invite list shows
        // one member and one follower to invite.
        backend.HomeSeed.follow(AppTestRunner.server(), ana, me);
        backend.HomeSeed.follow(AppTestRunner.server(), bea, me);
        VipSeed.joinFansTeam(AppTestRunner.server(), ana, me);
        Ui.tap(main.findViewById(R.id.tab2));
        // Camera and audio permissions are granted before going live.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
        // The centre tab only goes live once the main screen's centre source is the Live fragment.
        assertTrue("the centre button goes live", Ui.waitUntil(() -> fieldOf(main, "centerTabSource")
                instanceof com.dralerel.live.ui.fragment.HomeLiveFragment, 10000));
        Ui.tap(main.findViewById(R.id.tab_center));
        Ui.waitUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null, 3000);
        ActivityController<Activity> roomScreen = Ui.follow(main);
        Screens.add(roomScreen);
        Activity live = roomScreen.get();
        assertTrue(Ui.waitUntil(() -> Ui.find(live.getWindow().getDecorView(), "Go live") != null, 10000));
        Ui.tap(live.getWindow().getDecorView(), "Go live");
        // Gives the confirmation dialog half a second to show before its OK is tapped.
        Ui.waitUntil(() -> false, 500);
        Ui.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), live.getString(R.string.ok));
        assertTrue("on air", Ui.waitUntil(() -> live.findViewById(R.id.iv_fans) != null && live.findViewById(R.id.iv_fans).isShown(), 10000));
        // roomOf gives a value with ':' separators; the part before the first one is the room id
        // kept for endRoom.
        room = LiveSeed.roomOf(AppTestRunner.server(), me).split(":")[0];
        // Waits past the 2 s double-tap guard, so the fans button tap that follows is not dropped
        // as a repeat of the earlier taps.
        Ui.waitUntil(() -> false, 2100);

        Ui.tap(live.findViewById(R.id.iv_fans));
        ActivityController<Activity> teamScreen = Ui.follow(live);
        assertNotNull("the host's fans page opens", teamScreen);
        Screens.add(teamScreen);
        Activity team = teamScreen.get();
        assertTrue(Ui.waitUntil(() -> team.findViewById(R.id.nameplate_editor) != null && team.findViewById(R.id.nameplate_editor).isShown(), 10000));
        assertTrue("the member page lists the team: " + Ui.texts(team), Ui.waitUntil(() -> Ui.find(team.getWindow().getDecorView(), "Ana") != null, 10000));
        Ui.tap(team.findViewById(R.id.nameplate_editor));
        // The editor is taken as the most recently shown dialog, since the pen tap just opened it.
        Dialog editor = ShadowDialog.getLatestDialog();
        assertTrue("the editor has its title: " + Ui.texts(editor.getWindow().getDecorView()), Ui.waitUntil(() ->
                editor.findViewById(R.id.title).isShown() && editor.findViewById(R.id.title).getHeight() > 0, 10000));
        Ui.savePng(editor.getWindow().getDecorView(), "fans_nameplate_editor");
        ((android.widget.EditText) editor.findViewById(R.id.editor)).setText("Palomitas");
        Ui.tap(editor.findViewById(R.id.btn_ok));
        // Reads the server model directly: its users map is keyed by user id, and each user holds
        // fansGroupName.
        assertTrue("renamed on the server", Ui.waitUntil(() -> "Palomitas".equals(fieldOf(((java.util.Map<?, ?>) fieldOf(
                fieldOf(AppTestRunner.server(), "model"), "users")).get(me), "fansGroupName")), 10000));
        assertTrue("and on the page", Ui.waitUntil(() -> Ui.texts(team).contains("Palomitas"), 10000));

        Ui.tap(team.getWindow().getDecorView(), team.getString(R.string.fans_list_invite_fans));
        ActivityController<Activity> inviteScreen = Ui.follow(team);
        assertNotNull("the invite page opens", inviteScreen);
        Screens.add(inviteScreen);
        Activity invite = inviteScreen.get();
        assertTrue("the followers are listed: " + Ui.texts(invite), Ui.waitUntil(() -> Ui.find(invite.getWindow().getDecorView(), "Bea") != null, 10000));
        Ui.savePng(invite, "fans_invite");
        // A follower already in the team offers Chat; a follower outside it offers Invite.
        assertEquals("a member offers Chat", invite.getString(R.string.chat), ((android.widget.TextView) row(invite, "Ana")
                .findViewById(R.id.btn_do_event)).getText().toString());
        android.widget.TextView inviteBea = row(invite, "Bea").findViewById(R.id.btn_do_event);
        assertEquals(invite.getString(R.string.invite), inviteBea.getText().toString());
        Ui.tap(inviteBea);
        // Tapping Invite must make the server send the other follower a notice naming the host and
        // the new team name.
        assertTrue("the server sent Bea the host's invitation", Ui.waitUntil(
                () -> LiveSeed.notices(AppTestRunner.server(), bea).stream().anyMatch(n -> n.contains("Paloma invites you to join Palomitas")), 10000));
        Ui.tap(invite.findViewById(R.id.fans_list_invite_calcel));
        // The cancel button closes the invite page.
        assertTrue(invite.isFinishing());
    }

    /** The list row that shows the name. */
    private static View row(Activity page, String name) {
        // Climbs from the text view holding the name to the first ancestor that contains the row's
        // action button.
        View v = Ui.find(page.getWindow().getDecorView(), name);
        while (v.findViewById(R.id.btn_do_event) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Turns reflection's checked exception into an unchecked one so the helper fits inside
     * waitUntil lambdas.
     */
    private static Object fieldOf(Object owner, String name) {
        try {
            return Ui.field(owner, name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The dialog of that type showing now, or null. */
    private static Dialog shown(Class<? extends Dialog> type) {
        // Returns the first shown dialog of the type that is still showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return d;
            }
        }
        return null;
    }
}

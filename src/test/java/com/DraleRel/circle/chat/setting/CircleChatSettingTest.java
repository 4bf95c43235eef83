/*
 * Tests the group chat's settings screen. openSettings seeds the IM team with either the user or
 * Marta as owner, joins the user through the server and opens the circle's chat tab. It waits
 * until the user is a team member, then taps the settings button and follows the activity it
 * starts. Each test acts on that screen and checks the outcome through the IM team service, server
 * seed helpers, toasts, dialogs or the activity result. openSettings sets me, martaIm and screen,
 * which the tests read afterwards.
 */
package com.DraleRel.circle.chat.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import backend.ChatSeed;
import backend.CircleChatSeed;
import backend.HomeSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.circle.CircleDetailActivity;
import com.DraleRel.circle.chat.report.ChatReportActivity;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Screens;
import com.DraleRel.testing.Ui;
import com.netease.nimlib.local.LocalImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The group chat's settings, opened from the chat tab's settings button: notifications, quitting, the announcement. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleChatSettingTest {

    /**
     * The user's IM account; cutting the wegoo_ prefix gives the server id used in server calls.
     */
    private String me;
    private String martaIm;
    /**
     * The circle detail screen behind the settings, kept so the settings' result can be handed to
     * it.
     */
    private CircleDetailActivity screen;

    /** Signs in, opens the circle's chat tab (the user joins the group, or is its owner) and its settings button. */
    private CircleChatSettingActivity openSettings(String circle, String name, boolean owner) {
        String marta = Seed.user(AppTestRunner.server(), "Marta");
        martaIm = "wegoo_" + marta;
        LocalImServer.putUser(martaIm, "Marta", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        me = MessageCenterTest.signIn("Pablo");
        // When owner is true, the user creates the team and Marta joins as a normal member.
        // Otherwise Marta owns it and the user joins through the circle below. Either way the team
        // ends with two members, which the wait further down checks.
        LocalImServer.createTeam(circle, name, owner ? me : "wegoo_" + marta);
        if (owner) {
            LocalImServer.joinTeam(circle, "wegoo_" + marta, TeamMemberType.Normal);
        }
        CircleChatSeed.join(AppTestRunner.server(), circle, me.substring("wegoo_".length()));

        Navigator.openCircleDetail(main, circle, "", "", false);
        ActivityController<CircleDetailActivity> detail = Ui.follow(main);
        Screens.add(detail);
        screen = detail.get();
        View tabs = screen.findViewById(R.id.detail_header_indicator);
        String chat = screen.getString(R.string.circle_chat);
        assertTrue("chat tab", Ui.waitUntil(() -> Ui.find(tabs, chat) != null, 10000));
        Ui.tap(tabs, chat);
        assertTrue("in the group", Ui.waitUntil(() -> screen.findViewById(R.id.opt_chat).isShown()
                && NIMClient.getService(TeamService.class).queryTeamMemberBlock(circle, me) != null, 10000));

        Ui.tap(screen.findViewById(R.id.opt_chat));
        ActivityController<CircleChatSettingActivity> settingsScreen = Ui.follow(screen);
        assertNotNull("settings open", settingsScreen);
        Screens.add(settingsScreen);
        CircleChatSettingActivity settings = settingsScreen.get();
        assertTrue("group and its two members: " + Ui.texts(settings), Ui.waitUntil(
                () -> Ui.texts(settings).contains(name) && Ui.texts(settings).contains("2"), 10000));
        return settings;
    }

    @Test
    public void memberUnmutesTheGroupThenQuitsItAndTheCircleScreenCloses() throws Exception {
        String circle = ChatSeed.circle(AppTestRunner.server(), Seed.user(AppTestRunner.server(), "Ana"), "Gatos de Toledo", "Fotos de gatos");
        CircleChatSettingActivity settings = openSettings(circle, "Gatos de Toledo", false);

        // joining the group muted it: the switch shows that, and a tap turns the group's notifications on
        Switch mute = settings.findViewById(R.id.mute_switch);
        // A checked switch stands for a muted group, and its label is the mute string.
        assertTrue("shown muted", mute.isChecked());
        assertEquals(settings.getString(R.string.mute), mute.getText().toString());
        Ui.savePng(settings, "circle_chat_settings");
        Ui.tap(mute);
        // TeamMessageNotifyTypeEnum.All means every message notifies, so the group is no longer
        // muted.
        assertTrue("notifications on in the IM", Ui.waitUntil(() -> NIMClient.getService(TeamService.class)
                .queryTeamBlock(circle).getMessageNotifyType() == TeamMessageNotifyTypeEnum.All, 10000));

        Ui.tap(settings.findViewById(R.id.tv_leave));
        // Leaving asks for confirmation, so the Confirm text is tapped in the latest dialog.
        Ui.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.Confirm));
        assertTrue("left the group in the IM", Ui.waitUntil(
                () -> NIMClient.getService(TeamService.class).queryTeamMemberBlock(circle, me) == null, 10000));
        assertTrue("settings close", Ui.waitUntil(settings::isFinishing, 10000));
        // The circle screen must receive this exact code back in order to close.
        assertEquals(556, shadowOf(settings).getResultCode());

        // The finishing activity's result is handed to the circle screen by hand: its code, and
        // the intent it was started with.
        shadowOf(screen).receiveResult(settings.getIntent(),
                shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertTrue("the circle screen closes too", screen.isFinishing());
    }

    @Test
    public void ownerRewritesTheAnnouncement() {
        String circle = ChatSeed.circle(AppTestRunner.server(), Seed.user(AppTestRunner.server(), "Ana"), "Gatos de Lugo", "Fotos de gatos");
        CircleChatSettingActivity settings = openSettings(circle, "Gatos de Lugo", true);

        Ui.tap(settings.findViewById(R.id.announcement));
        // The announcement page replaces the content inside the same settings activity, so its
        // views are looked up on settings.
        assertTrue("announcement page", Ui.waitUntil(() -> settings.findViewById(R.id.content) != null, 10000));
        EditText text = settings.findViewById(R.id.content);
        assertTrue("owner may edit", text.isEnabled());
        text.setText("Concurso el sabado");
        // On this page the editor view serves as the save button.
        View save = settings.findViewById(R.id.editor);
        assertTrue("save offered", save.isShown() && save.isEnabled());
        Ui.tap(save);
        assertTrue("announcement in the IM: " + NIMClient.getService(TeamService.class).queryTeamBlock(circle).getAnnouncement(),
                NIMClient.getService(TeamService.class).queryTeamBlock(circle).getAnnouncement().startsWith("Concurso el sabado#$"));
        assertTrue("back on the info page, showing it: " + Ui.texts(settings), Ui.waitUntil(
                () -> Ui.texts(settings).contains("Concurso el sabado") && settings.findViewById(R.id.team_name).isShown(), 10000));
    }

    @Test
    public void memberOnlyReadsTheAnnouncement() {
        String circle = ChatSeed.circle(AppTestRunner.server(), Seed.user(AppTestRunner.server(), "Ana"), "Gatos de Vigo", "Fotos de gatos");
        CircleChatSettingActivity settings = openSettings(circle, "Gatos de Vigo", false);
        // Set after the settings have opened. The announcement page reads it when tapped and shows
        // only the text before #$.
        LocalImServer.setTeamInfo(circle, "", "Sin spam#$1700000000000", "{}");

        Ui.tap(settings.findViewById(R.id.announcement));
        assertTrue("announcement page", Ui.waitUntil(() -> settings.findViewById(R.id.content) != null, 10000));
        EditText text = settings.findViewById(R.id.content);
        assertEquals("Sin spam", text.getText().toString());
        assertFalse("member may not edit", text.isEnabled());
        // isShown is false for a hidden view and also for one inside a hidden parent.
        assertFalse("no save", settings.findViewById(R.id.editor).isShown());
    }

    @Test
    public void ownerMutesThenRemovesAMemberFromTheMemberList() throws Exception {
        String circle = ChatSeed.circle(AppTestRunner.server(), Seed.user(AppTestRunner.server(), "Ana"), "Gatos de Leon", "Fotos de gatos");
        CircleChatSettingActivity settings = openSettings(circle, "Gatos de Leon", true);

        Ui.tap(settings.findViewById(R.id.tv_member));
        assertTrue("member list, the owner under the name the server holds: " + Ui.texts(settings), Ui.waitUntil(
                () -> Ui.find(settings.getWindow().getDecorView(), "Marta") != null && Ui.texts(settings).contains("Pablo"), 10000));
        Ui.savePng(settings, "circle_chat_members");
        View row = Ui.find(settings.getWindow().getDecorView(), "Marta");
        // Climbs from the name's text view up to the list row, the child directly under the
        // RecyclerView, so that the mute and delete buttons are found in Marta's row only.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        Ui.tap(row.findViewById(R.id.tv_mute));
        // Read once, right after the tap, without polling.
        assertTrue("muted in the IM", NIMClient.getService(TeamService.class).queryTeamMemberBlock(circle, martaIm).isMute());

        Ui.tap(row.findViewById(R.id.tv_delete));
        Ui.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.Confirm));
        assertTrue("removed in the IM", Ui.waitUntil(
                () -> NIMClient.getService(TeamService.class).queryTeamMemberBlock(circle, martaIm) == null, 10000));
        assertTrue("row gone", Ui.waitUntil(() -> Ui.find(settings.getWindow().getDecorView(), "Marta") == null, 10000));
        // Back returns from the member list to the info page, whose count must drop to 1.
        settings.onBackPressed();
        assertTrue("one member left: " + Ui.texts(settings), Ui.waitUntil(
                () -> "1".contentEquals(((android.widget.TextView) settings.findViewById(R.id.member_count)).getText()), 10000));
    }

    /** A group report from the settings reaches the server with the group it reports. */
    @Test
    public void memberReportsTheGroup() {
        String circle = ChatSeed.circle(AppTestRunner.server(), Seed.user(AppTestRunner.server(), "Ana"), "Gatos de Ronda", "Fotos de gatos");
        CircleChatSettingActivity settings = openSettings(circle, "Gatos de Ronda", false);

        Ui.tap(settings.findViewById(R.id.tv_report));
        // Report starts a separate activity, which is built here from the captured intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ChatReportActivity> reportScreen = Screens.add(Robolectric.buildActivity(ChatReportActivity.class, next).setup());
        ChatReportActivity report = reportScreen.get();
        ((EditText) report.findViewById(R.id.chat_report_content)).setText("Spam");
        Ui.tap(report.findViewById(R.id.feedback_submit));
        // Polls the server for a report of kind chat, filed under the user's server id, about this
        // circle, with this content.
        assertTrue("report of the group on the server", Ui.waitUntil(() -> CircleChatSeed.reported(
                AppTestRunner.server(), "chat", me.substring("wegoo_".length()), circle, "Spam"), 10000));
    }

    @Test
    public void ownerInvitesAFollowedFriendIntoTheGroup() {
        String circle = ChatSeed.circle(AppTestRunner.server(), Seed.user(AppTestRunner.server(), "Ana"), "Gatos de Cadiz", "Fotos de gatos");
        String lucia = Seed.user(AppTestRunner.server(), "Lucia");
        LocalImServer.putUser("wegoo_" + lucia, "Lucia", "");
        CircleChatSettingActivity settings = openSettings(circle, "Gatos de Cadiz", true);
        // The follow is seeded after the settings open; the invite list loads only when it is
        // tapped, so it still sees Lucia.
        HomeSeed.follow(AppTestRunner.server(), me.substring("wegoo_".length()), lucia);

        Ui.tap(settings.findViewById(R.id.tv_member));
        assertTrue("member list", Ui.waitUntil(() -> Ui.find(settings.getWindow().getDecorView(), "Marta") != null, 10000));
        // The invite entry on the member page is found by its text.
        Ui.tap(settings.getWindow().getDecorView(), settings.getString(R.string.invite_friend));
        assertTrue("people I follow: " + Ui.texts(settings),
                Ui.waitUntil(() -> Ui.find(settings.getWindow().getDecorView(), "Lucia") != null, 10000));
        Ui.tap(settings.getWindow().getDecorView(), "Lucia");
        // Here the editor view confirms the chosen friends.
        Ui.tap(settings.findViewById(R.id.editor));
        assertTrue("Lucia in the group", Ui.waitUntil(() -> NIMClient.getService(TeamService.class)
                .queryTeamMemberBlock(circle, "wegoo_" + lucia) != null, 10000));
        assertEquals(settings.getString(R.string.invite_succ), ShadowToast.getTextOfLatestToast());
    }
}

package com.DraleRel.circle.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import backend.ChatSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.chat.P2PChatTest;
import com.DraleRel.circle.CircleDetailActivity;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Screens;
import com.DraleRel.testing.Ui;
import com.netease.nimlib.local.LocalIm;
import com.netease.nimlib.local.LocalImServer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

/** M5: the circle's group chat tab. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h800dp")
public class CircleChatTest {

    /** Opens the circle as a member signed in and switches to its chat tab. */
    static CircleDetailActivity openChatTab(MainActivity main, String circle) {
        Navigator.openCircleDetail(main, circle, "", "", false);
        ActivityController<CircleDetailActivity> detail = Ui.follow(main);
        assertNotNull(detail);
        Screens.add(detail);
        CircleDetailActivity screen = detail.get();
        String chat = screen.getString(R.string.circle_chat);
        View tabs = screen.findViewById(R.id.detail_header_indicator);
        assertTrue("chat tab: " + Ui.texts(tabs), Ui.waitUntil(() -> Ui.find(tabs, chat) != null, 10000));
        ((View) Ui.find(tabs, chat).getParent()).performClick();
        assertTrue("chat tab opens with its settings button",
                Ui.waitUntil(() -> screen.findViewById(R.id.opt_chat).isShown(), 10000));
        return screen;
    }

    @Test
    public void memberSendsAndReceivesInTheGroup() {
        String marta = Seed.user(AppTestRunner.server(), "Marta");
        String circle = ChatSeed.circle(AppTestRunner.server(), marta, "Gatos de Sevilla", "Fotos de gatos");
        String martaIm = "wegoo_" + marta;
        LocalImServer.putUser(martaIm, "Marta", "");
        LocalImServer.createTeam(circle, "Gatos de Sevilla", martaIm);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String me = MessageCenterTest.signIn("Pablo");
        backend.CircleChatSeed.join(AppTestRunner.server(), circle, me.substring("wegoo_".length()));

        CircleDetailActivity screen = openChatTab(main, circle);
        ((EditText) screen.findViewById(R.id.et_input)).setText("Hola gatos");
        screen.findViewById(R.id.iv_send).performClick();
        assertTrue("sent text shows: " + Ui.texts(screen), Ui.waitUntil(() -> Ui.texts(screen).contains("Hola gatos"), 5000));
        assertTrue("Marta got it", Ui.waitUntil(() -> P2PChatTest.imMessage(martaIm, SessionTypeEnum.Team, circle, "Hola gatos") != null, 5000));

        LocalImServer.sendAs(martaIm, MessageBuilder.createTextMessage(circle, SessionTypeEnum.Team, "Bienvenido"));
        assertTrue("received text shows: " + Ui.texts(screen), Ui.waitUntil(() -> Ui.texts(screen).contains("Bienvenido"), 5000));
    }

    @Test
    public void aFullGroupRefusesTheJoinWithADialog() {
        String marta = Seed.user(AppTestRunner.server(), "Marta");
        String circle = ChatSeed.circle(AppTestRunner.server(), marta, "Gatos de Soria", "Fotos de gatos");
        LocalImServer.createTeam(circle, "Gatos de Soria", "wegoo_" + marta);
        for (int i = 1; i < 2000; i++) {
            LocalImServer.joinTeam(circle, "fan" + i, TeamMemberType.Normal);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String me = MessageCenterTest.signIn("Pablo");
        backend.CircleChatSeed.join(AppTestRunner.server(), circle, me.substring("wegoo_".length()));

        Navigator.openCircleDetail(main, circle, "", "", false);
        ActivityController<CircleDetailActivity> detail = Ui.follow(main);
        Screens.add(detail);
        CircleDetailActivity screen = detail.get();
        View tabs = screen.findViewById(R.id.detail_header_indicator);
        String chat = screen.getString(R.string.circle_chat);
        assertTrue("chat tab", Ui.waitUntil(() -> Ui.find(tabs, chat) != null, 10000));
        Ui.tap(tabs, chat);
        String full = screen.getString(R.string.team_full_title);
        assertTrue("team-full dialog", Ui.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && Ui.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), full) != null, 10000));
        assertFalse("not in the group", LocalIm.get().getAccount() == null
                || com.netease.nimlib.sdk.NIMClient.getService(com.netease.nimlib.sdk.team.TeamService.class)
                        .queryTeamMemberBlock(circle, me) != null);
        assertFalse("chat tab stays closed", screen.findViewById(R.id.opt_chat).isShown());
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.circle_pager)).getCurrentItem());
    }
}

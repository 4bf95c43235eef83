/*
 * Tests the circle's group chat tab from end to end. chatOfMartasCircle seeds a circle owned by
 * Marta, mirrors it as an IM team with the circle id, signs the user in and joins them on the
 * server. openChatTab then navigates to the circle and switches to its chat tab. Tests send
 * through the input, inject messages as Marta through the local IM server, and check the screen's
 * texts, the popup menu, the clipboard, started activities and screenshots. circle and martaIm are
 * set by chatOfMartasCircle, so it must run before any step that reads them.
 */
package com.DraleRel.circle.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.EditText;
import backend.ChatSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.chat.P2PChatTest;
import com.DraleRel.circle.CircleDetailActivity;
import com.DraleRel.circle.chat.report.ChatReportActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The circle's group chat tab. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        // The tab's label exists only once the circle has loaded, so it is polled before the tap.
        assertTrue("chat tab: " + Ui.texts(tabs), Ui.waitUntil(() -> Ui.find(tabs, chat) != null, 10000));
        Ui.tap(tabs, chat);
        // The pager slides to the chat page as the screen draws its frames, which Robolectric doesn't always do: draw them.
        View window = screen.getWindow().getDecorView();
        // An offscreen bitmap the size of the window. Each poll draws the window into it to drive
        // the frames.
        android.graphics.Canvas frame = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        assertTrue("chat tab opens with its settings button and its input in view", Ui.waitUntil(() -> {
            window.draw(frame);
            // The settings button must be shown, and the input must have some visible area;
            // getGlobalVisibleRect returns false when a view is entirely clipped or outside the
            // window.
            return screen.findViewById(R.id.opt_chat).isShown() && screen.findViewById(R.id.et_input).getGlobalVisibleRect(new Rect());
        }, 10000));
        return screen;
    }

    @Test
    public void memberSendsAndReceivesInTheGroup() throws Exception {
        CircleDetailActivity screen = chatOfMartasCircle("Gatos de Sevilla");
        // the chat tab's title: its member count under "Chat" and the red underline, neither clipped
        View count = Ui.find(screen.findViewById(R.id.detail_header_indicator), "(2)");
        Rect shown = new Rect();
        // Comparing the visible height with the full height catches partial clipping, which
        // getGlobalVisibleRect alone would still report as visible.
        assertTrue("count in full", count != null && count.getGlobalVisibleRect(shown) && shown.height() == count.getHeight());
        // The underline is looked up in the count's parent, the same tab item, not across the
        // whole indicator.
        View line = ((View) count.getParent()).findViewById(R.id.index);
        assertTrue("underline in full", line.getGlobalVisibleRect(shown) && shown.height() == line.getHeight());
        ((EditText) screen.findViewById(R.id.et_input)).setText("Hola gatos");
        Ui.tap(screen.findViewById(R.id.iv_send));
        assertTrue("sent text shows: " + Ui.texts(screen), Ui.waitUntil(() -> Ui.texts(screen).contains("Hola gatos"), 10000));
        // Looks up, as Marta, a team message with this text; non-null means the local IM server
        // delivered it to her.
        assertTrue("Marta got it", Ui.waitUntil(() -> P2PChatTest.imMessage(martaIm, SessionTypeEnum.Team, circle, "Hola gatos") != null, 10000));

        // sendAs injects the message as Marta, so the screen gets it as a received message.
        LocalImServer.sendAs(martaIm, MessageBuilder.createTextMessage(circle, SessionTypeEnum.Team, "Bienvenido"));
        assertTrue("received text shows: " + Ui.texts(screen), Ui.waitUntil(() -> Ui.texts(screen).contains("Bienvenido"), 10000));
        assertTrue("both messages in view", Ui.waitUntil(() -> inView(screen, "Hola gatos") && inView(screen, "Bienvenido"), 10000));
        Ui.savePng(screen, "circle_chat");
    }

    /**
     * True when a view with the text exists and some part of it is on screen.
     */
    private static boolean inView(CircleDetailActivity screen, String text) {
        View view = Ui.find(screen.getWindow().getDecorView(), text);
        return view != null && view.getGlobalVisibleRect(new Rect());
    }

    /** Long-pressing a message opens its menu: copy and report another's message, recall one's own. */
    @Test
    public void longPressMenuCopiesReportsAndRecalls() throws Exception {
        CircleDetailActivity screen = chatOfMartasCircle("Gatos de Jaen");
        ((EditText) screen.findViewById(R.id.et_input)).setText("Hola gatos");
        Ui.tap(screen.findViewById(R.id.iv_send));
        LocalImServer.sendAs(martaIm, MessageBuilder.createTextMessage(circle, SessionTypeEnum.Team, "Bienvenido"));
        assertTrue(Ui.waitUntil(() -> Ui.texts(screen).contains("Bienvenido") && Ui.texts(screen).contains("Hola gatos"), 10000));

        // longPress returns the popup menu's content view, and the copy item is tapped inside it.
        View menu = longPress(screen, "Bienvenido");
        Ui.savePng(screen, "circle_chat_menu");
        Ui.tap(menu, screen.getString(R.string.Copy));
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must hold the message text unchanged.
        assertEquals("Bienvenido", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Ui.tap(longPress(screen, "Bienvenido"), screen.getString(R.string.group_report));
        // Report starts another activity, so the check reads the next started intent instead of
        // building that screen.
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatReportActivity.class.getName(), report.getComponent().getClassName());

        // Recall is offered on the user's own message; afterwards its text must leave the screen.
        Ui.tap(longPress(screen, "Hola gatos"), screen.getString(R.string.msg_revoke));
        assertTrue("recalled: " + Ui.texts(screen), Ui.waitUntil(() -> !Ui.texts(screen).contains("Hola gatos"), 10000));

        // a reply quotes the message in my bubble, on the right beside my avatar
        Ui.tap(longPress(screen, "Bienvenido"), screen.getString(R.string.Reply));
        // The condition never holds, so this only waits out the 300 millisecond timeout before
        // typing.
        Ui.waitUntil(() -> false, 300);
        ((EditText) screen.findViewById(R.id.et_input)).append("Gracias");
        Ui.tap(screen.findViewById(R.id.iv_send));
        // Bienvenido counts twice: once as Marta's message and once as the quote inside the reply.
        assertTrue("reply quotes Bienvenido: " + Ui.texts(screen), Ui.waitUntil(() -> inView(screen, "Gracias")
                && java.util.Collections.frequency(Ui.texts(screen), "Bienvenido") == 2, 10000));
        int[] at = new int[2];
        Ui.find(screen.getWindow().getDecorView(), "Gracias").getLocationInWindow(at);
        // The reply's left edge must lie past a third of the window width; in a window 1080 pixels
        // wide, for example, beyond 360.
        assertTrue("my reply on the right: " + at[0], at[0] > screen.getWindow().getDecorView().getWidth() / 3);
        Ui.savePng(screen, "circle_chat_reply");
    }

    /** A member who joins shows as a notice in the chat, whatever words their nickname holds. */
    @Test
    public void aJoiningMemberShowsAsANotice() throws Exception {
        CircleDetailActivity screen = chatOfMartasCircle("Gatos de Lugo");
        LocalImServer.putUser("wegoo_nico", "Nico guest", "");
        LocalImServer.joinTeam(circle, "wegoo_nico", TeamMemberType.Normal);
        // The notice is formatted from the same string resource with the nickname filled in, so
        // the check compares the exact text the app should build.
        String notice = screen.getString(R.string.join_chat_noti, "Nico guest");
        assertTrue("notice shows: " + Ui.texts(screen), Ui.waitUntil(() -> inView(screen, notice), 10000));
    }

    /** A video another member sends plays from its https address, as the server gave it. */
    @Test
    public void aReceivedVideoPlaysFromItsHttpsAddress() throws Exception {
        CircleDetailActivity screen = chatOfMartasCircle("Gatos de Cuenca");
        // A video message with no local file, a duration of 15000 and a size of 640 by 360. Its
        // remote url is set on the attachment afterwards.
        com.netease.nimlib.sdk.msg.model.IMMessage video = MessageBuilder.createVideoMessage(circle, SessionTypeEnum.Team, null, 15000, 640, 360, "gato.mp4");
        // The address uses the test server's host, and the player's intent must carry it
        // unchanged.
        String url = "https://" + AppTestRunner.server().host() + "/files/gato.mp4";
        ((com.netease.nimlib.sdk.msg.attachment.VideoAttachment) video.getAttachment()).setUrl(url);
        LocalImServer.sendAs(martaIm, video);
        assertTrue("the video shows", Ui.waitUntil(() -> {
            View play = screen.findViewById(R.id.iv_play);
            return play != null && play.getGlobalVisibleRect(new Rect());
        }, 10000));
        Ui.tap(screen.findViewById(R.id.iv_play));
        // Tapping play starts a player activity, and the video info in its extras must hold the
        // same url.
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the player opens", player);
        assertEquals(url, ((com.DraleRel.bean.video.LemonVideoItem) com.DraleRel.navigation.MediaArgs.getVideoInfo(player.getExtras())).videourl);
    }

    /**
     * Id of the circle, also used as its IM team id; chatOfMartasCircle sets it.
     */
    private String circle;
    /**
     * Marta's IM account: her server id with the wegoo_ prefix.
     */
    private String martaIm;

    /** The chat tab of Marta's circle, which the user signed in has joined. */
    private CircleDetailActivity chatOfMartasCircle(String name) {
        String marta = Seed.user(AppTestRunner.server(), "Marta");
        circle = ChatSeed.circle(AppTestRunner.server(), marta, name, "Fotos de gatos");
        martaIm = "wegoo_" + marta;
        LocalImServer.putUser(martaIm, "Marta", "");
        // The IM team takes the circle id as its team id, the same id that openChatTab opens the
        // circle with.
        LocalImServer.createTeam(circle, name, martaIm);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String me = MessageCenterTest.signIn("Pablo");
        // The server's join takes the bare id, so the wegoo_ prefix is cut from the IM account.
        backend.CircleChatSeed.join(AppTestRunner.server(), circle, me.substring("wegoo_".length()));
        return openChatTab(main, circle);
    }

    /** Long-presses the message text the screen shows (as a finger can reach it); returns the menu that opens. */
    private static View longPress(CircleDetailActivity screen, String text) {
        // Waits until the text is in view, so the long press lands on a view a finger could reach.
        assertTrue("a finger reaches " + text, Ui.waitUntil(() -> inView(screen, text), 10000));
        Ui.find(screen.getWindow().getDecorView(), text).performLongClick();
        // The menu is taken as the latest popup window the application has shown.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("menu shows", menu != null && menu.isShowing());
        return menu.getContentView();
    }

    @Test
    public void aFullGroupRefusesTheJoinWithADialog() {
        String marta = Seed.user(AppTestRunner.server(), "Marta");
        String circle = ChatSeed.circle(AppTestRunner.server(), marta, "Gatos de Soria", "Fotos de gatos");
        LocalImServer.createTeam(circle, "Gatos de Soria", "wegoo_" + marta);
        // The loop starts at 1, so with the owner the team holds 2000 members before the user
        // tries to join.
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
        // Passes only when an account is signed in and the IM has no member record for the user in
        // this team.
        assertFalse("not in the group", LocalIm.get().getAccount() == null
                || com.netease.nimlib.sdk.NIMClient.getService(com.netease.nimlib.sdk.team.TeamService.class)
                        .queryTeamMemberBlock(circle, me) != null);
        assertFalse("chat tab stays closed", screen.findViewById(R.id.opt_chat).isShown());
        // The pager stays on its first page, index 0, so the chat page never opened.
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.circle_pager)).getCurrentItem());
    }
}

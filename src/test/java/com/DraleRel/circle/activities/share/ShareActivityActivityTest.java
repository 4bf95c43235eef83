/*
 * Tests sharing an activity card into group chats. openPicker seeds the groups in the local IM
 * server, routes a vote link to the activity web page and calls the page's JavaScript bridge as
 * the web content would. It then follows the group picker that the page starts. The tests choose
 * groups and press send, then check the toast, whether the picker finishes, which teams hold a
 * card with the title, and the share count on the server. openPicker sets me, and serverExtension
 * only has effect if it is set before openPicker runs.
 */
package com.DraleRel.circle.activities.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import backend.CircleChatSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.chat.P2PChatTest;
import com.DraleRel.circle.chat.attachment.ShareActivityAttachment;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Screens;
import com.DraleRel.testing.Ui;
import com.DraleRel.webview.WebViewWrapper;
import com.DraleRel.webview.activitywebview.ActivityJavascripInterface;
import com.DraleRel.webview.activitywebview.ActivityWebViewActivity;
import com.netease.nimlib.local.LocalImServer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

/** An activity page's "share inside" picks up to three of the user's group chats and posts the activity card into them. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h800dp")
public class ShareActivityActivityTest {

    /**
     * Server id of the groups' owner, seeded before each test.
     */
    private String marta;
    /**
     * IM account of the signed-in user; openPicker sets it and the holdsCard checks read it.
     */
    private String me;
    /** Whether the groups carry the server's extension (their t_id); a group made without one has none. */
    private boolean serverExtension = true;

    @Before
    public void circleOwner() {
        marta = Seed.user(AppTestRunner.server(), "Marta");
    }

    /** Signs in as a member of the groups (id, name) and opens the group picker as the activity page's "share inside" does. */
    private ShareActivityActivity openPicker(int vote, String title, String... groups) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        me = MessageCenterTest.signIn("Pablo");
        // groups is read in pairs: index g is a team id and g + 1 its name. An odd count throws on
        // the last id, and the last name is what the picker's wait looks for.
        for (int g = 0; g < groups.length; g += 2) {
            LocalImServer.createTeam(groups[g], groups[g + 1], "wegoo_" + marta);
            LocalImServer.joinTeam(groups[g], me, TeamMemberType.Normal);
            if (serverExtension) {
                // The t_id comes from the loop index: the first pair (g=0) gets "30" and the
                // second (g=2) gets "32", so each group in one call gets a distinct value.
                LocalImServer.setTeamInfo(groups[g], "", "", "{\"t_id\":\"" + (30 + g) + "\"}");
            }
        }

        Application app = RuntimeEnvironment.getApplication();
        assertTrue(SchemeRouter.openScheme(app, "wgris://com.dralerel.wegoo/activity?type=vote&id=" + vote));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The routed intent names no class. Resolving it through the package manager fills in the
        // activity so that Robolectric can build it.
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<ActivityWebViewActivity> pageScreen = Robolectric.buildActivity(ActivityWebViewActivity.class, intent).setup();
        Screens.add(pageScreen);
        ActivityWebViewActivity page = pageScreen.get();
        ActivityJavascripInterface bridge = (ActivityJavascripInterface) shadowOf(
                Ui.find(page.getWindow().getDecorView(), WebViewWrapper.class)).getJavascriptInterface("dralerelWebview");
        // Calling the bridge directly skips the page's script. The JSON carries the title that
        // holdsCard later matches, and an empty topic_id.
        bridge.shareInside("{\"id\":" + vote + ",\"type\":\"vote\",\"title\":\"" + title + "\",\"topic_id\":\"\"}");

        ActivityController<ShareActivityActivity> pickerScreen = Ui.follow(page);
        assertNotNull("group picker opens", pickerScreen);
        Screens.add(pickerScreen);
        ShareActivityActivity picker = pickerScreen.get();
        // The wait is for the last group's name rather than the first, so the list must have
        // loaded every seeded group.
        assertTrue("my groups: " + Ui.texts(picker), Ui.waitUntil(
                () -> Ui.texts(picker).contains(groups[groups.length - 1]), 10000));
        return picker;
    }

    @Test
    public void activityCardGoesIntoTheChosenGroupOnlyAndNoChoiceIsRefused() {
        int vote = CircleChatSeed.activity(AppTestRunner.server(), "", marta, "Mejor gato del mes");
        ShareActivityActivity picker = openPicker(vote, "Mejor gato del mes", "team-lobos", "Lobos", "team-gatos", "Gatos");

        // Sending with nothing chosen must show the first tip toast and leave the picker open.
        picker.findViewById(R.id.send).performClick();
        assertEquals("nothing chosen", picker.getString(R.string.share_tip_1), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        Ui.tap(picker.getWindow().getDecorView(), "Gatos");
        picker.findViewById(R.id.send).performClick();
        assertEquals(picker.getString(R.string.activity_share_succ), ShadowToast.getTextOfLatestToast());
        assertTrue("picker closes", picker.isFinishing());
        assertTrue("card in the chosen group", Ui.waitUntil(() -> holdsCard(me, "team-gatos", "Mejor gato del mes"), 10000));
        // Read once, after the chosen group already holds its card.
        assertFalse("nothing in the other group", holdsCard(me, "team-lobos", "Mejor gato del mes"));
        assertTrue("share counted on the server",
                Ui.waitUntil(() -> CircleChatSeed.activityShares(AppTestRunner.server(), vote) == 1, 10000));
    }

    @Test
    public void aFourthGroupCannotBeChosen() {
        int vote = CircleChatSeed.activity(AppTestRunner.server(), "", marta, "Foto del dia");
        ShareActivityActivity picker = openPicker(vote, "Foto del dia",
                "team-a", "Arcos", "team-b", "Bosques", "team-c", "Cuevas", "team-d", "Dunas");
        // Four groups are tapped in order. The fourth must be refused, which leaves the second tip
        // as the latest toast and only the first three chosen.
        for (String group : new String[]{"Arcos", "Bosques", "Cuevas", "Dunas"}) {
            Ui.tap(picker.getWindow().getDecorView(), group);
        }
        assertEquals(picker.getString(R.string.share_tip_2), ShadowToast.getTextOfLatestToast());

        picker.findViewById(R.id.send).performClick();
        assertTrue("cards in the first three", Ui.waitUntil(() -> holdsCard(me, "team-a", "Foto del dia")
                && holdsCard(me, "team-b", "Foto del dia") && holdsCard(me, "team-c", "Foto del dia"), 10000));
        assertFalse("none in the fourth", holdsCard(me, "team-d", "Foto del dia"));
        assertTrue("counted three times",
                Ui.waitUntil(() -> CircleChatSeed.activityShares(AppTestRunner.server(), vote) == 3, 10000));
    }

    @Test
    public void aGroupWithoutServerExtensionIsListedAndTakesTheCard() {
        int vote = CircleChatSeed.activity(AppTestRunner.server(), "", marta, "Paseo del domingo");
        // Set before openPicker, so that no t_id extension is written for this group.
        serverExtension = false;
        ShareActivityActivity picker = openPicker(vote, "Paseo del domingo", "team-rio", "Rio");

        Ui.tap(picker.getWindow().getDecorView(), "Rio");
        picker.findViewById(R.id.send).performClick();
        assertTrue("card in the group", Ui.waitUntil(() -> holdsCard(me, "team-rio", "Paseo del domingo"), 10000));
    }

    /** Whether the IM stand-in holds, for the owner, an activity card with the title in the team. */
    static boolean holdsCard(String owner, String teamId, String title) {
        // imMessage yields a matching team message or null. A match needs both the activity
        // attachment type and the exact title, so other cards in the team don't count.
        return P2PChatTest.imMessage(owner, SessionTypeEnum.Team, teamId, m -> m.getAttachment() instanceof ShareActivityAttachment
                && title.equals(((ShareActivityAttachment) m.getAttachment()).getShareItem().info.title)) != null;
    }
}

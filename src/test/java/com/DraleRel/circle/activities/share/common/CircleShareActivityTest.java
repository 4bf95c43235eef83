/*
 * Routes a circleshare link that carries a cover, content and an encoded target scheme, checks
 * that it resolves to CircleShareActivity, and builds that picker from the routed intent. Once
 * both seeded groups are listed, the test picks one and sends. It expects the success toast, the
 * picker finishing, and a share card only in the chosen team whose content and scheme match the
 * link's parameters. The card helper reads that attachment back from the IM messages for an owner
 * and team.
 */
package com.DraleRel.circle.activities.share.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.chat.P2PChatTest;
import com.DraleRel.circle.chat.attachment.CircleShareAttachment;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Screens;
import com.DraleRel.testing.Ui;
import com.netease.nimlib.local.LocalImServer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

/** A circle-share link opens the group picker and posts its card (cover, text, link) into the chosen group. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CircleShareActivityTest {

    @Test
    public void shareLinkPostsItsCardIntoTheChosenGroup() {
        String marta = Seed.user(AppTestRunner.server(), "Marta");
        Robolectric.buildActivity(MainActivity.class).setup().get();
        String me = MessageCenterTest.signIn("Pablo");
        LocalImServer.createTeam("team-rios", "Rios", "wegoo_" + marta);
        LocalImServer.joinTeam("team-rios", me, TeamMemberType.Normal);
        // Each team gets a t_id extension, as the server's groups carry one.
        LocalImServer.setTeamInfo("team-rios", "", "", "{\"t_id\":\"41\"}");
        LocalImServer.createTeam("team-mares", "Mares", "wegoo_" + marta);
        LocalImServer.joinTeam("team-mares", me, TeamMemberType.Normal);
        LocalImServer.setTeamInfo("team-mares", "", "", "{\"t_id\":\"42\"}");

        Application app = RuntimeEnvironment.getApplication();
        String target = "wgris://com.dralerel.wegoo/circle?topicid=42";
        // The target scheme has its own query string, so it is URI-encoded as a parameter. The
        // card must give it back decoded, equal to target.
        assertTrue(SchemeRouter.openScheme(app, "wgris://com.dralerel.wegoo/circleshare?cover=c.jpg&content="
                + Uri.encode("Concurso de fotos") + "&scheme=" + Uri.encode(target)));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The routed intent names no class. Resolving it through the package manager fills one in,
        // which the next line checks before the activity is built.
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        assertEquals(CircleShareActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CircleShareActivity> pickerScreen = Robolectric.buildActivity(CircleShareActivity.class, intent).setup();
        Screens.add(pickerScreen);
        CircleShareActivity picker = pickerScreen.get();
        assertTrue("my groups: " + Ui.texts(picker), Ui.waitUntil(
                () -> Ui.texts(picker).contains("Rios") && Ui.texts(picker).contains("Mares"), 10000));

        Ui.tap(picker.getWindow().getDecorView(), "Mares");
        picker.findViewById(R.id.send).performClick();
        assertEquals(picker.getString(R.string.activity_share_succ), ShadowToast.getTextOfLatestToast());
        assertTrue("picker closes", picker.isFinishing());
        // waitUntil only reports whether the condition held, so after up to five seconds the card
        // is read once more to get its value.
        CircleShareInfo card = Ui.waitUntil(() -> card(me, "team-mares") != null, 5000) ? card(me, "team-mares") : null;
        assertNotNull("card in the chosen group", card);
        assertEquals("Concurso de fotos", card.getContent());
        assertEquals(target, card.getScheme());
        // The unchosen team must hold no share card at all.
        assertEquals(null, card(me, "team-rios"));
    }

    /** The share card the IM stand-in holds, for the owner, in the team, or null. */
    static CircleShareInfo card(String owner, String teamId) {
        IMMessage m = P2PChatTest.imMessage(owner, SessionTypeEnum.Team, teamId, x -> x.getAttachment() instanceof CircleShareAttachment);
        // Only messages with a CircleShareAttachment match, so the cast holds. A null message
        // means no card.
        return m == null ? null : ((CircleShareAttachment) m.getAttachment()).getCircleShareItem();
    }
}

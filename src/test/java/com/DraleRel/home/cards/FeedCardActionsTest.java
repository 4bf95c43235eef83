/*
 * Checks home-feed card actions against the test server: like, a double like, a like on a removed
 * post, report and delete through the more menu, and sharing to a messaging app package. Each test
 * seeds users and posts, opens MainActivity through showCard, which stores it in main, and finds
 * the card row by its text with card. Tests that need a user sign in through
 * MessageCenterTest.signIn, act on the card's views or on dialogs caught by ShadowDialog, and wait
 * for CardSeed to report the server's record. The share tests read the intents main started.
 */
package com.DraleRel.home.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import backend.CardSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.home.view.FeedBottomLeftButtons;
import com.DraleRel.login.user.User;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.share.report.FeedReportActivity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The like, more-menu report and delete of a home-feed card, signed in, as the server sees them. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FeedCardActionsTest {

    /**
     * Set by showCard; the share tests read the intents this activity started.
     */
    private MainActivity main;

    /**
     * Builds a fresh main screen on each call and waits up to 15 seconds for the post text to
     * load.
     */
    private View showCard(String text) {
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        assertTrue(Ui.waitUntil(() -> Ui.find(main.getWindow().getDecorView(), text) != null, 15000));
        return card(main.getWindow().getDecorView(), text);
    }

    /** The card (list row) that shows the text. */
    static View card(View root, String text) {
        // Climbs from the text to the first ancestor that holds a more_iv button, which is the
        // card row; returns null when the text is not found.
        View v = Ui.find(root, text);
        while (v != null && v.findViewById(R.id.more_iv) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void likeOnACardReachesTheServerAndShowsTheCount() {
        String ana = Seed.user(AppTestRunner.server(), "Ana");
        String post = Seed.textPost(AppTestRunner.server(), ana, "Ana climbed the hill");
        // The card is bound before sign-in; the like made afterwards is expected under the
        // signed-in user's id.
        View card = showCard("Ana climbed the hill");
        MessageCenterTest.signIn("Lia");
        String me = User.getInstance().getId();

        TextView like = card.findViewById(R.id.zan);
        // The count reads 0 before the click and 1 once the server has the like; the two waits
        // separate the request from the redrawn count.
        assertEquals("0", like.getText().toString());
        like.performClick();
        assertTrue("the like reaches the server", Ui.waitUntil(() -> CardSeed.likers(AppTestRunner.server(), post).contains(me), 10000));
        assertTrue(Ui.waitUntil(() -> "1".equals(like.getText().toString()), 10000));

    }

    @Test
    public void doubleTapOnLikeBeforeTheAnswerLikesOnce() {
        String ana = Seed.user(AppTestRunner.server(), "Ana");
        String post = Seed.textPost(AppTestRunner.server(), ana, "Ana baked rye bread");
        View card = showCard("Ana baked rye bread");
        MessageCenterTest.signIn("Lia");
        String me = User.getInstance().getId();

        TextView like = card.findViewById(R.id.zan);
        // Two clicks with no wait between them, so the second comes before any answer to the
        // first.
        like.performClick();
        like.performClick();
        // Waits until no request is in flight, so a second like or an undo would already have
        // landed.
        assertTrue(Ui.networkIdle(10000));
        assertTrue("the like reaches the server", CardSeed.likers(AppTestRunner.server(), post).contains(me));
        // The like must show as 1: the second click neither counted twice nor took the like back.
        assertEquals("1", like.getText().toString());
    }

    @Test
    public void likeOfAPostGoneFromTheServerShowsTheRefusal() {
        String ana = Seed.user(AppTestRunner.server(), "Ana");
        String post = Seed.textPost(AppTestRunner.server(), ana, "Ana lost her umbrella");
        View card = showCard("Ana lost her umbrella");
        MessageCenterTest.signIn("Lia");
        // The post is removed after its card is bound, so the card still offers a like that the
        // server refuses.
        CardSeed.remove(AppTestRunner.server(), post);

        TextView like = card.findViewById(R.id.zan);
        like.performClick();
        // The server's refusal text is shown as a toast, and the count falls back to, or stays at,
        // 0.
        assertTrue(Ui.waitUntil(() -> "post not found".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
        assertTrue(Ui.waitUntil(() -> "0".equals(like.getText().toString()), 10000));
    }

    @Test
    public void reportFromTheMoreMenuReachesTheServer() {
        String ana = Seed.user(AppTestRunner.server(), "Ana");
        String post = Seed.textPost(AppTestRunner.server(), ana, "Ana sells cheap watches");
        View card = showCard("Ana sells cheap watches");
        MessageCenterTest.signIn("Lia");
        String me = User.getInstance().getId();

        // The more button opens a sheet dialog, the latest one ShadowDialog holds.
        card.findViewById(R.id.more_iv).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull("the share sheet opens", sheet);
        // The sheet lists share targets and, because the post is another user's, no Delete.
        assertTrue(Ui.texts(sheet.getWindow().getDecorView()).toString(), Ui.texts(sheet.getWindow().getDecorView()).contains("WhatsApp"));
        assertFalse("no delete on another's post", Ui.texts(sheet.getWindow().getDecorView()).contains("Delete"));
        Ui.tap(sheet.getWindow().getDecorView(), "Report");
        // The report page is started asynchronously; Ui.follow builds it once an intent is there.
        Ui.waitUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null, 3000);
        ActivityController<Activity> next = Ui.follow(main);
        assertNotNull("the report page opens", next);
        Activity report = next.get();
        assertTrue(report instanceof FeedReportActivity);

        // The reasons load within 10 seconds; on failure the message lists the page's texts.
        assertTrue("the reasons show: " + Ui.texts(report), Ui.waitUntil(() -> Ui.find(report.getWindow().getDecorView(), "Violence or gore") != null, 10000));
        Ui.tap(report.getWindow().getDecorView(), "Violence or gore");
        report.findViewById(R.id.report_btn).performClick();
        assertEquals("Report done", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertTrue(report.isFinishing());
        // A report record starts with the reporter's id and a bar, and must carry the chosen
        // reason and the rp_op_id value the test expects.
        assertTrue("the server has the report", Ui.waitUntil(() -> CardSeed.reports(AppTestRunner.server(), post).stream()
                .anyMatch(r -> r.startsWith(me + "|") && r.contains("\"rp_op_id\":\"2\"") && r.contains("Violence or gore")), 10000));
    }

    @Test
    public void ownPostDeletedFromTheMoreMenu() {
        // A main screen is set up before signing in; showCard builds its own one later.
        Robolectric.buildActivity(MainActivity.class).setup();
        MessageCenterTest.signIn("Nora");
        String me = User.getInstance().getId();
        // The post is seeded under the signed-in user's own id, so the sheet offers Delete.
        String post = Seed.textPost(AppTestRunner.server(), me, "Nora typed this by mistake");
        View card = showCard("Nora typed this by mistake");

        card.findViewById(R.id.more_iv).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        Ui.tap(sheet.getWindow().getDecorView(), "Delete");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Delete opens a second dialog for confirmation, so the latest dialog must now differ from
        // the sheet.
        assertTrue(confirm != sheet);
        Ui.tap(confirm.getWindow().getDecorView(), "Confirm");
        assertTrue("the server drops it", Ui.waitUntil(() -> CardSeed.deleted(AppTestRunner.server(), post), 10000));
        assertTrue(Ui.waitUntil(() -> "Deleted".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
    }

    /** The card's share button sends the post's link to WhatsApp and the server counts the share. */
    @Test
    public void shareOnACardSendsTheLinkToWhatsApp() {
        String ana = Seed.user(AppTestRunner.server(), "Ana");
        String post = Seed.textPost(AppTestRunner.server(), ana, "Ana found a four-leaf clover");
        // Installs a package under the messaging app's name in the shadow package manager, so the
        // share path finds the app present.
        android.content.pm.PackageInfo whatsApp = new android.content.pm.PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        View card = showCard("Ana found a four-leaf clover");
        TextView share = card.findViewById(R.id.share_whatsapp_tv);
        // The seeded post starts with no shares.
        assertEquals("0", share.getText().toString());

        share.performClick();
        // The server must count exactly one share; the activity's started list may hold other
        // intents besides the share.
        assertTrue("the server counts the share", Ui.waitUntil(() -> CardSeed.shares(AppTestRunner.server(), post) == 1, 10000));
        Intent sent = Shadows.shadowOf(main).getNextStartedActivity();
        // Takes started intents until it finds a chooser whose wrapped intent targets that
        // package; any other start is skipped, and null means none was found.
        while (sent != null && !(Intent.ACTION_CHOOSER.equals(sent.getAction())
                && "com.whatsapp".equals(((Intent) sent.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage()))) {
            sent = Shadows.shadowOf(main).getNextStartedActivity();
        }
        assertNotNull("WhatsApp is asked to share", sent);
        sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
        // the post's share link, shortened through Dynamic Links
        String link = sent.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is a short link, which, once resolved, must end in /share/ followed by
        // the post id.
        assertTrue(link, String.valueOf(com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance()
                .resolve(android.net.Uri.parse(link))).endsWith("/share/" + post));
        assertTrue(Ui.waitUntil(() -> "1".equals(share.getText().toString()), 10000));
    }

    /** Turning share on for a card shows the post's share count. */
    @Test
    public void enablingShareShowsTheShareCount() {
        String ana = Seed.user(AppTestRunner.server(), "Ana");
        // The post is seeded with three shares before its card is shown.
        CardSeed.shared(AppTestRunner.server(), Seed.textPost(AppTestRunner.server(), ana, "Ana baked bread"), 3);
        View card = showCard("Ana baked bread");
        TextView share = card.findViewById(R.id.share_whatsapp_tv);
        assertEquals("3", share.getText().toString());

        ((FeedBottomLeftButtons) card.findViewById(R.id.bottom_button_left_layout)).setEnableShare(true);
        assertEquals("3", share.getText().toString());
    }

    /** Cancelling the share while its link is still being made shares nothing. */
    @Test
    public void shareCancelledWhileItsLinkIsMadeSendsNothing() {
        String ana = Seed.user(AppTestRunner.server(), "Ana");
        String post = Seed.textPost(AppTestRunner.server(), ana, "Ana planted tulips");
        android.content.pm.PackageInfo whatsApp = new android.content.pm.PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        View card = showCard("Ana planted tulips");

        card.findViewById(R.id.share_whatsapp_tv).performClick();
        // While the link is being made a waiting dialog is up; its download_cancel button cancels
        // the share.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertNotNull("the link wait shows", waiting);
        waiting.findViewById(R.id.download_cancel).performClick();
        // A fixed four-second pause, since the condition never holds, gives a late link time to
        // arrive before the check.
        Ui.waitUntil(() -> false, 4000);
        // Drains every intent main started; none of them may be a chooser.
        for (Intent i = Shadows.shadowOf(main).getNextStartedActivity(); i != null; i = Shadows.shadowOf(main).getNextStartedActivity()) {
            assertFalse("no share is started", Intent.ACTION_CHOOSER.equals(i.getAction()));
        }
        // Cancelling must also leave the server's share count at 0.
        assertEquals("the server counts no share", 0, CardSeed.shares(AppTestRunner.server(), post));
    }
}

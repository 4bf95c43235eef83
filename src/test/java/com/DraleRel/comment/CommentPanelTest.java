/*
 * Exercises a post's comment features through the real screens against the test server. Each test
 * creates users, a post and comments on the server, starts the main screen or the comment page
 * directly, signs in where an action needs a user, and then polls the screen or the server until
 * the expected change appears. The static helpers are shared with other tests: followImplicit
 * builds whatever activity a screen started last, and listTexts reads every row of every shown
 * list by scrolling each one into view.
 */
package com.DraleRel.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import backend.DetailSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.login.user.User;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

/** The comment panel of a post: replies shown under a comment, "reply" opens the comment's page with all its replies
 * where a reply is sent; liking a comment; an empty comment is refused. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentPanelTest {

    /** A comment's first replies show under it; "reply" opens the comment's page with all replies, where a reply is sent. */
    @Test
    public void replyingToACommentOnItsPageReachesTheServer() throws Exception {
        String ana = Seed.user(AppTestRunner.server(), "Ana");
        String bea = Seed.user(AppTestRunner.server(), "Bea");
        String post = Seed.textPost(AppTestRunner.server(), ana, "Ana found a kitten");
        String c1 = DetailSeed.comment(AppTestRunner.server(), post, bea, "So cute kitten");
        DetailSeed.reply(AppTestRunner.server(), post, c1, ana, "Her name is Mia");
        DetailSeed.reply(AppTestRunner.server(), post, c1, bea, "Mia is lovely");
        DetailSeed.reply(AppTestRunner.server(), post, c1, ana, "She sleeps a lot");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        MessageCenterTest.signIn("Carla");
        Activity d = open(main, post);
        // Three replies exist; the panel must show the comment, a preview of its replies and a
        // link counting all three, and the next assertion checks that the third reply is left out
        // of the preview.
        assertTrue(Ui.texts(d).toString(), Ui.waitUntil(() -> Ui.texts(d).contains("So cute kitten")
                && Ui.texts(d).contains("Mia is lovely") && Ui.texts(d).contains("View all 3 replies"), 10000));
        assertFalse("only the first replies show", Ui.texts(d).contains("She sleeps a lot"));

        // The comment list is found inside the detail list; scrolling it 200 pixels brings the
        // comment's buttons on screen so the "Reply" text can be found and tapped.
        d.findViewById(R.id.detail_recycler).findViewById(R.id.bun_recycler).scrollBy(0, 200); // the user scrolls down to the comment's buttons
        Ui.tap(Ui.find(d.getWindow().getDecorView(), "Reply"));
        // The reply button may start its page through an implicit intent, so the started intent is
        // resolved against the manifest instead of being followed by class name.
        Activity page = followImplicit(d);
        assertTrue(page instanceof CommentDetailActivity);
        assertTrue("all replies show: " + listTexts(page), Ui.waitUntil(() -> listTexts(page).contains("She sleeps a lot")
                && listTexts(page).contains("Her name is Mia"), 10000));
        // A condition that never holds makes this call wait out its 500 ms, giving the page time
        // to settle before the screenshot.
        Ui.waitUntil(() -> false, 500);
        Ui.savePng(page, "comment_detail");
        EditText input = page.findViewById(R.id.comment_edit_view);
        assertNotNull("the reply editor is open", input);
        input.setText("Give Mia a hug");
        Ui.tap(page.findViewById(R.id.send_comment));
        // Checking the server first and the list second tells a reply that was never sent apart
        // from one that was sent but not shown.
        assertTrue("the server has the reply", Ui.waitUntil(() -> DetailSeed.replyTexts(AppTestRunner.server(), c1)
                .contains("Give Mia a hug"), 10000));
        assertTrue("the reply shows: " + listTexts(page), Ui.waitUntil(() -> listTexts(page).contains("Give Mia a hug"), 10000));
    }

    /** Liking a comment reaches the server; an empty comment is refused before it is sent; a second visit shows the comment guide. */
    @Test
    public void likingACommentReachesTheServerAndAnEmptyCommentIsRefused() throws Exception {
        String ana = Seed.user(AppTestRunner.server(), "Ana");
        String post = Seed.textPost(AppTestRunner.server(), ana, "Ana planted tulips");
        String c1 = DetailSeed.comment(AppTestRunner.server(), post, ana, "Red and yellow ones");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        MessageCenterTest.signIn("Dora");
        // The signed-in user's id is kept so it can be found among the comment's likers on the
        // server.
        String me = User.getInstance().getId();
        Activity d = open(main, post);
        assertTrue(Ui.texts(d).toString(), Ui.waitUntil(() -> Ui.texts(d).contains("Red and yellow ones"), 10000));

        Ui.tap(d.findViewById(R.id.detail_recycler).findViewById(R.id.zan2));
        assertTrue("the like reaches the server", Ui.waitUntil(() -> DetailSeed.commentLikes(AppTestRunner.server(), c1).contains(me), 10000));

        Ui.tap(d.findViewById(R.id.comment_bottom).findViewById(R.id.edit_text));
        Ui.waitUntil(() -> false, 500);
        EditText input = d.findViewById(R.id.comment_edit_view);
        // Only spaces: the text is blank once trimmed, and sending it must be refused with a
        // toast.
        input.setText("   ");
        Ui.tap(d.findViewById(R.id.send_comment));
        Ui.waitUntil(() -> false, 1500);
        assertEquals("Write something first", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A count of one, the comment created above, shows that the blank text never reached the
        // server.
        assertEquals("nothing is sent", 1, DetailSeed.commentCount(AppTestRunner.server(), post));

        // opened on its comments and come back to a second time, the post shows a guide to the input; a tap on it closes it
        Navigator.openHomeItem(main, post, HomeItemType.TYPE_TEXT, true);
        ActivityController<Activity> onComments = Ui.follow(main);
        Activity second = onComments.get();
        assertTrue(Ui.waitUntil(() -> Ui.texts(second).contains("Ana planted tulips"), 10000));
        // Each pause and resume cycle is one departure from and return to the screen.
        onComments.pause().resume().pause().resume();
        // The guide is looked up by its string resource, so the check holds whatever its wording.
        String guide = second.getString(R.string.layout_comment_guide);
        assertTrue("the guide shows", Ui.waitUntil(() -> Ui.find(second.getWindow().getDecorView(), guide) != null, 10000));
        Ui.savePng(second, "comment_guide");
        Ui.tap(second.getWindow().getDecorView(), guide);
        assertNull(Ui.find(second.getWindow().getDecorView(), guide));
    }

    /** On a comment's page the bar at the bottom shows the comment's like with its icon above the count. */
    @Test
    public void theCommentPageBarShowsItsLikeIconAboveTheCount() throws Exception {
        String ana = Seed.user(AppTestRunner.server(), "Ana");
        String post = Seed.textPost(AppTestRunner.server(), ana, "Ana baked bread");
        String c1 = DetailSeed.comment(AppTestRunner.server(), post, ana, "Rye and honey");
        // The main screen is set up and dropped; the comment page is then started on its own with
        // an explicit intent built from its bundle, with the comment id passed in two of its
        // places.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class)
                .putExtras(CommentDetailActivity.getIntentBundle(RuntimeEnvironment.getApplication(), post, c1, "", false, c1, false));
        Activity page = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
        assertTrue("the comment shows: " + listTexts(page), Ui.waitUntil(() -> listTexts(page).contains("Rye and honey"), 10000));
        TextView like = page.findViewById(R.id.comment_bottom).findViewById(R.id.zan2);
        // getCompoundDrawables returns left, top, right and bottom in that order, so index 1 is
        // the icon above the count and index 2 the one to its right.
        assertTrue("the like shows", Ui.waitUntil(() -> like.isShown() && like.getCompoundDrawables()[1] != null, 10000));
        assertNull("no icon beside the count", like.getCompoundDrawables()[2]);
    }

    /**
     * Opens the post as a text item and builds whichever activity the main screen started, failing
     * if none was started.
     */
    private static Activity open(MainActivity main, String post) {
        Navigator.openHomeItem(main, post, HomeItemType.TYPE_TEXT, false);
        ActivityController<Activity> detail = Ui.follow(main);
        assertNotNull("the detail opens", detail);
        return detail.get();
    }

    /** Starts the activity the given one started last, resolving an implicit (scheme) intent as Android would. */
    static Activity followImplicit(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // followed at most once.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("an activity is started", next);
        // An intent without a component names no class; the package manager picks the manifest
        // activity that matches it, and its package and class are set on the intent so the class
        // can be loaded by name.
        if (next.getComponent() == null) {
            ResolveInfo info = from.getPackageManager().resolveActivity(next, 0);
            assertNotNull("the manifest takes " + next, info);
            next.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        }
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The texts of every row of the screen's lists, scrolling through them as the user would. */
    public static java.util.List<String> listTexts(Activity a) {
        java.util.List<String> out = new java.util.ArrayList<>();
        collectLists(a.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Depth-first walk: a shown RecyclerView is read in full and not descended into, so lists
     * inside its rows are read through the rows' own texts; any other view group is searched child
     * by child.
     */
    private static void collectLists(View v, java.util.List<String> out) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView && v.isShown()) {
            androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) v;
            // The adapter position of the first child is the top row the user sees; the max with
            // zero covers the negative no-position value, and an empty list gives zero. For five
            // rows opened at row two, rows zero to four are read and the list returns to row two.
            int shown = rv.getChildCount() > 0 ? Math.max(0, rv.getChildAdapterPosition(rv.getChildAt(0))) : 0;
            // The item count is read again on each pass, so rows added while scrolling, such as a
            // further page, are read too.
            for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
                rv.scrollToPosition(i);
                // Idling the main looper runs the pending layout, so the row scrolled to is bound
                // before it is looked up; a row still not laid out is skipped.
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                View row = rv.getLayoutManager().findViewByPosition(i);
                if (row != null) {
                    out.addAll(Ui.texts(row));
                }
            }
            // the list goes back to the row the user saw, so that the screen (and its PNG) stays as opened
            rv.scrollToPosition(shown);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            return;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectLists(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}

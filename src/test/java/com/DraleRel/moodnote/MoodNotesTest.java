/*
 * Tests the mood feature end to end against the test server: the mood page reached through a
 * scheme link, the cards on it, the editor, and the mood space. moodPage builds the main screen,
 * routes the link, and rebuilds the mood page from the recorded intent. moodEditor continues from
 * there: it signs in and opens the editor, and it keeps the page in a field so a test can return
 * to it after publishing. Seeds go to the server before or after the page opens, and most checks
 * poll the views or the server with a timeout instead of assuming an order.
 */
package com.DraleRel.moodnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import backend.CardSeed;
import backend.DetailSeed;
import backend.HomeSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.detail.MoodDetailActivity;
import com.DraleRel.find.SchemeActivity;
import com.DraleRel.login.LoginActivity;
import com.DraleRel.login.user.User;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The mood page link, mood cards, mood publish and mood space. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoodNotesTest {

    /**
     * Set by moodPage; holds the main screen the mood page was opened from.
     */
    private MainActivity main;

    /** The mood page, opened as a server link (SchemeRouter) opens it from the main screen. */
    private Activity moodPage() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SchemeRouter.openScheme(main, "wgris://com.dralerel.wegoo/moodpage");
        Intent next;
        // Routing may start other activities first; they are drained until the one with the mood
        // page action turns up, and null here means none matched.
        do {
            next = Shadows.shadowOf(main).getNextStartedActivity();
        } while (next != null && !getString(R.string.action_mood_page).equals(next.getAction()));
        assertNotNull("the mood page opens", next);
        // The mood page runs in SchemeActivity, built from the matched intent.
        return Robolectric.buildActivity(SchemeActivity.class, next).setup().get();
    }

    private static String getString(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /**
     * Climbs from the text to the nearest ancestor holding a favour button, which is the card;
     * returns null if the text is not on screen or no ancestor has that button.
     */
    static View card(View root, String text) {
        View v = Ui.find(root, text);
        while (v != null && v.findViewById(R.id.btn_favor) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void moodPageLinkListsMoodsAndOneOpensItsDetail() throws Exception {
        String ana = Seed.user(AppTestRunner.server(), "Ana");
        String mood = HomeSeed.mood(AppTestRunner.server(), ana, 1, "Feeling blue about the rain today");
        // A comment on the mood, so the detail page can be checked for both the mood and its
        // comment.
        DetailSeed.comment(AppTestRunner.server(), mood, ana, "It will pass soon");
        Activity page = moodPage();
        View root = page.getWindow().getDecorView();
        assertTrue(Ui.texts(root).toString(), Ui.waitUntil(() -> Ui.find(root, "Feeling blue about the rain today") != null, 10000));

        Ui.tap(root, "Feeling blue about the rain today");
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertNotNull("the mood opens", next);
        assertEquals(MoodDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(MoodDetailActivity.class, next).setup().get();
        // the mood heads its comments
        boolean shown = Ui.waitUntil(() -> Ui.texts(detail).contains("Feeling blue about the rain today")
                && Ui.texts(detail).contains("It will pass soon"), 8000);
        // The screenshot comes before the assert, so it is saved even when the texts never show.
        Ui.savePng(detail, "mood_detail");
        assertTrue(Ui.texts(detail).toString(), shown);
    }

    @Test
    public void guestChatOnAMoodAsksToSignIn() {
        // No signIn here, so the page runs as a guest.
        String ana = Seed.user(AppTestRunner.server(), "Ana");
        HomeSeed.mood(AppTestRunner.server(), ana, 2, "Nobody answers my calls lately");
        Activity page = moodPage();
        View root = page.getWindow().getDecorView();
        assertTrue(Ui.waitUntil(() -> Ui.find(root, "Nobody answers my calls lately") != null, 10000));

        // The chat button is looked up inside the card found from the mood's text, so it belongs
        // to that mood.
        card(root, "Nobody answers my calls lately").findViewById(R.id.btn_chat).performClick();
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertNotNull("sign-in opens", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInFavouriteOfAMoodReachesTheServerAndShowsInFavorites() {
        String ana = Seed.user(AppTestRunner.server(), "Ana");
        String mood = HomeSeed.mood(AppTestRunner.server(), ana, 1, "Grateful for my grandmother's soup");
        Activity page = moodPage();
        // The user signs in with the page already open; me is read only afterwards, from the
        // signed-in User.
        MessageCenterTest.signIn("Lia");
        String me = User.getInstance().getId();
        View root = page.getWindow().getDecorView();
        assertTrue(Ui.waitUntil(() -> Ui.find(root, "Grateful for my grandmother's soup") != null, 10000));

        TextView favour = card(root, "Grateful for my grandmother's soup").findViewById(R.id.btn_favor);
        favour.performClick();
        // The server's collector list for the mood is polled until it holds the user id.
        assertTrue("the favourite reaches the server", Ui.waitUntil(() -> CardSeed.collectors(AppTestRunner.server(), mood).contains(me), 10000));
        // The card's favour count then reads 1, since this is the only favourite.
        assertTrue(Ui.waitUntil(() -> "1".equals(favour.getText().toString()), 10000));

        Ui.tap(root, "Favorites");
        ActivityController<Activity> space = Ui.follow(page);
        assertNotNull("the mood space opens", space);
        View spaceRoot = space.get().getWindow().getDecorView();
        assertTrue("favourites list it: " + Ui.texts(spaceRoot), Ui.waitUntil(() -> Ui.find(spaceRoot, "Grateful for my grandmother's soup") != null, 10000));
    }

    /** The mood editor opened from the mood page's "Write a mood", signed in. */
    private Activity moodEditor() {
        Activity page = moodPage();
        MessageCenterTest.signIn("Lia");
        View root = page.getWindow().getDecorView();
        assertTrue(Ui.waitUntil(() -> Ui.find(root, "Write a mood") != null, 10000));
        Ui.tap(root, "Write a mood");
        ActivityController<Activity> pub = Ui.follow(page);
        assertNotNull("the mood editor opens", pub);
        assertTrue(pub.get() instanceof MoodPublishActivity);
        // The page is kept in the page field so a test can tap it after the editor closes; only
        // tests that call moodEditor have it set.
        this.page = page;
        return pub.get();
    }

    private Activity page;

    @Test
    public void moodWrittenOnTheMoodPageReachesTheServerAndShowsInMyMoods() throws Exception {
        // Another user's mood, so the check below can confirm that the space lists only the user's
        // own moods.
        HomeSeed.mood(AppTestRunner.server(), Seed.user(AppTestRunner.server(), "Ana"), 2, "Ana is not me at all");
        Activity editor = moodEditor();
        String me = User.getInstance().getId();
        editor.findViewById(R.id.mood_happy).performClick();
        ((TextView) editor.findViewById(R.id.tv_editor)).setText("Passed my driving test today");
        editor.findViewById(R.id.btn_pulish).performClick();
        assertTrue("the server has it", Ui.waitUntil(() -> !CardSeed.moodsBy(AppTestRunner.server(), me, "Passed my driving test today").isEmpty(), 10000));
        // Moods come back as |-separated records; the first field is 1 after the happy choice was
        // tapped.
        assertEquals("1", CardSeed.moodsBy(AppTestRunner.server(), me, "Passed my driving test today").get(0).split("\\|")[0]);
        // A successful publish closes the editor.
        assertTrue("the editor closes", Ui.waitUntil(editor::isFinishing, 10000));

        Ui.tap(page.getWindow().getDecorView(), "My moods");
        ActivityController<Activity> space = Ui.follow(page);
        assertNotNull("the mood space opens", space);
        View spaceRoot = space.get().getWindow().getDecorView();
        assertTrue("my moods list it: " + Ui.texts(spaceRoot), Ui.waitUntil(() -> Ui.find(spaceRoot, "Passed my driving test today") != null, 10000));
        Ui.savePng(space.get(), "mood_space");
        assertFalse(Ui.texts(spaceRoot).toString(), Ui.texts(spaceRoot).contains("Ana is not me at all"));
        View header = space.get().findViewById(R.id.name);
        // Climbs to the direct child of the space's RecyclerView that contains the name label,
        // which is the header row.
        while (!(header.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            header = (View) header.getParent();
        }
        assertEquals("the header is as wide as the list", ((View) header.getParent()).getWidth(), header.getWidth());
    }

    /** In my moods the first mood of a day carries the day's date; a later one of the same day shows none. */
    @Test
    public void moodSpaceShowsTheDateOnTheFirstMoodOfADay() {
        Activity page = moodPage();
        MessageCenterTest.signIn("Lia");
        String me = User.getInstance().getId();
        HomeSeed.mood(AppTestRunner.server(), me, 1, "Coffee with my sister");
        // A 50 ms pause, so the two moods get different times on the same day and the second one
        // is the newer.
        Ui.waitUntil(() -> false, 50);
        HomeSeed.mood(AppTestRunner.server(), me, 1, "Sunny walk by the river");
        View root = page.getWindow().getDecorView();
        assertTrue(Ui.waitUntil(() -> Ui.find(root, "My moods") != null, 10000));
        Ui.tap(root, "My moods");
        ActivityController<Activity> space = Ui.follow(page);
        assertNotNull("the mood space opens", space);
        View spaceRoot = space.get().getWindow().getDecorView();
        assertTrue("my moods list them: " + Ui.texts(spaceRoot), Ui.waitUntil(() -> Ui.find(spaceRoot, "Sunny walk by the river") != null
                && Ui.find(spaceRoot, "Coffee with my sister") != null, 10000));
        // The newest mood, listed first for the day, carries the date; the older one keeps its
        // label INVISIBLE.
        assertEquals("the newest mood shows the date", View.VISIBLE, dateOf(spaceRoot, "Sunny walk by the river").getVisibility());
        assertEquals("the same day's older mood shows none", View.INVISIBLE, dateOf(spaceRoot, "Coffee with my sister").getVisibility());
    }

    /** The date label of the mood space row showing the text. */
    private static View dateOf(View root, String text) {
        View v = Ui.find(root, text);
        // The text must already be shown, because v is not checked for null here, unlike in card.
        while (v.findViewById(R.id.tv_date) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(R.id.tv_date);
    }

    @Test
    public void emptyOrShortMoodIsRefused() {
        Activity editor = moodEditor();
        String me = User.getInstance().getId();
        editor.findViewById(R.id.btn_pulish).performClick();
        // Publishing with no text shows this toast straight away.
        assertEquals("Write something first", String.valueOf(ShadowToast.getTextOfLatestToast()));
        ((TextView) editor.findViewById(R.id.tv_editor)).setText("meh");
        editor.findViewById(R.id.btn_pulish).performClick();
        assertEquals("The text is too short", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // A one-second pause gives any publish request time to reach the server before the check
        // that nothing arrived.
        Ui.waitUntil(() -> false, 1000);
        assertTrue(CardSeed.moodsBy(AppTestRunner.server(), me, "meh").isEmpty());
        assertFalse(editor.isFinishing());
        // A refused publish keeps the editor open and its button enabled.
        assertTrue("publish stays available", editor.findViewById(R.id.btn_pulish).isEnabled());
    }

    @Test
    public void guestPublishingAMoodIsAskedToSignIn() {
        Activity page = moodPage();
        View root = page.getWindow().getDecorView();
        assertTrue(Ui.waitUntil(() -> Ui.find(root, "Write a mood") != null, 10000));
        Ui.tap(root, "Write a mood");
        // No sign-in, so the editor runs as a guest.
        Activity editor = Ui.follow(page).get();
        editor.findViewById(R.id.mood_unhappy).performClick();
        ((TextView) editor.findViewById(R.id.tv_editor)).setText("Guest wrote about the storm");
        editor.findViewById(R.id.btn_pulish).performClick();

        Intent next = Shadows.shadowOf(editor).getNextStartedActivity();
        assertNotNull("sign-in opens", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The button is not left disabled while the user is sent to sign in.
        assertTrue("publish stays available", editor.findViewById(R.id.btn_pulish).isEnabled());
    }
}

/*
 * Robolectric tests drive the search screen against the server that AppTestRunner provides. Each
 * test first seeds users, posts, circles or searched terms, then opens the screen either from the
 * home search icon or through Navigator.openSearch. Results arrive asynchronously, so the tests
 * poll the view texts with Ui.waitUntil. The searchLog helper reads the server model's list of
 * received queries, so a test can check what was actually sent. The recommendLists helper collects
 * the hot-word fragments so a test can count them or check that they are hidden.
 */
package com.DraleRel.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import backend.ChatSeed;
import backend.PeopleSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.search.recommend.RecommendFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

/** Search from the home tab's search icon: hot words, a typed search with its All / Users / Topics results. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SearchActivityTest {

    /**
     * Returns a snapshot of the queries the server recorded, read by reflection from its model
     * object. Locking on the model while copying keeps the list from changing mid-copy. The copy
     * lets a caller compare sizes before and after an action without later additions showing up in
     * it.
     */
    @SuppressWarnings("unchecked")
    private static java.util.List<String> searchLog() {
        try {
            Object model = Ui.field(AppTestRunner.server(), "model");
            synchronized (model) {
                return new java.util.ArrayList<>((java.util.List<String>) Ui.field(model, "searchLog"));
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an unchecked exception, so callers, including lambdas
            // passed to Ui.waitUntil, need not declare them.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void typedSearchShowsPostsUsersAndTopics() throws Exception {
        // Both users share the first name, as does the post text and the circle's name, so one
        // typed query can match a post, users and a topic.
        String quill = Seed.user(AppTestRunner.server(), "Quillon Vasquez");
        Seed.user(AppTestRunner.server(), "Quillon Marsh");
        Seed.textPost(AppTestRunner.server(), quill, "Quillon rowed across the lake");
        ChatSeed.circle(AppTestRunner.server(), quill, "Quillon rowing club", "oars and boats");
        // Seeds a searched term so the hot-word list has a known entry to wait for.
        PeopleSeed.searched(AppTestRunner.server(), "harbour lights", 3);

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // The search entry view may not exist right after setup, so the test waits for it rather
        // than looking it up at once.
        assertTrue(Ui.waitUntil(() -> main.findViewById(R.id.new_search_entry) != null, 15000));
        main.findViewById(R.id.new_search_entry).performClick();
        // Ui.follow builds a controller for the activity the click started; the null check below
        // covers the case where nothing was started.
        ActivityController<Activity> search = Ui.follow(main);
        assertNotNull("the search screen opens", search);
        Activity s = search.get();
        assertTrue("hot words show: " + Ui.texts(s), Ui.waitUntil(() -> Ui.texts(s).contains("harbour lights"), 10000));

        EditText input = s.findViewById(R.id.et_search);
        input.setText("Quillon");
        // Sending the IME search action plays the keyboard's search key; only this, not the
        // setText above, starts the search.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue("the post shows: " + Ui.texts(s), Ui.waitUntil(() -> Ui.texts(s).contains("Quillon rowed across the lake"), 10000));
        // Checked after the post has shown, so the query has already reached the server by then.
        assertTrue("the server got the query", searchLog().contains("Quillon"));

        // The result tabs are found by their label text, and the tap goes to the found view.
        Ui.tap(Ui.find(s.getWindow().getDecorView(), "User"));
        assertTrue("the user shows: " + Ui.texts(s), Ui.waitUntil(() -> Ui.texts(s).contains("Quillon Marsh"), 10000));
        Ui.tap(Ui.find(s.getWindow().getDecorView(), "Topic"));
        assertTrue("the topic shows: " + Ui.texts(s), Ui.waitUntil(() -> Ui.texts(s).contains("Quillon rowing club"), 10000));

        // closing the results brings back the hot list, now with the search in the history
        s.findViewById(R.id.iv_cancel).performClick();
        // Requiring the post text to be absent shows the results were closed, not just joined by
        // the history list.
        assertTrue("history shows: " + Ui.texts(s), Ui.waitUntil(() -> Ui.texts(s).contains("Search history")
                && Ui.texts(s).contains("Quillon") && !Ui.texts(s).contains("Quillon rowed across the lake"), 10000));
    }

    /** A typed fragment lists suggestions; a tapped topic suggestion opens the results on the Topic tab. An empty search sends nothing. */
    @Test
    public void suggestionOpensItsResultsAndEmptySearchIsIgnored() throws Exception {
        String owner = Seed.user(AppTestRunner.server(), "Ottoline");
        ChatSeed.circle(AppTestRunner.server(), owner, "Zebrafinch keepers", "small birds");
        // Navigator.openSearch only starts an intent on the application; the test takes that
        // intent back from the shadow and builds the activity from it, so the screen gets exactly
        // what the app sends.
        Navigator.openSearch(RuntimeEnvironment.getApplication());
        Activity s = Robolectric.buildActivity(SearchActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        EditText input = s.findViewById(R.id.et_search);
        // Counted before the empty search, so any query it sent would show as growth of the log.
        int searches = searchLog().size();

        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty search has no visible effect to wait for, so the test lets a second pass before
        // asserting that nothing happened.
        Ui.waitUntil(() -> false, 1000);
        // F_RESULT is the tag the result fragment is looked up by; no fragment under it means no
        // results were shown.
        assertNull("no results for an empty search", ((FragmentActivity) s).getSupportFragmentManager().findFragmentByTag("F_RESULT"));
        assertEquals("nothing sent", searches, searchLog().size());

        // A partial word with no search action: only the suggestion list should react.
        input.setText("Zebrafin");
        assertTrue("the suggestion shows: " + Ui.texts(s), Ui.waitUntil(() -> Ui.texts(s).contains("Zebrafinch keepers"), 10000));
        Ui.tap(Ui.find(s.getWindow().getDecorView(), "Zebrafinch keepers"));
        // The tapped suggestion's full name must reach the server as the query, and the circle's
        // description must then appear on the results.
        assertTrue("the topic result shows: " + Ui.texts(s), Ui.waitUntil(() -> searchLog().contains("Zebrafinch keepers")
                && Ui.texts(s).contains("small birds"), 10000));
        // The input field now holds the chosen suggestion rather than the typed fragment.
        assertEquals("Zebrafinch keepers", input.getText().toString());
    }

    /** Turning the phone recreates the search screen: the hot words come back once, and a typed search then hides them behind its results. */
    @Test
    public void recreatedSearchScreenKeepsOneHotListThatASearchHides() throws Exception {
        Seed.textPost(AppTestRunner.server(), Seed.user(AppTestRunner.server(), "Marisol"), "Marisol paints the harbour");
        PeopleSeed.searched(AppTestRunner.server(), "harbour lights", 3);
        Navigator.openSearch(RuntimeEnvironment.getApplication());
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        assertTrue("hot words show", Ui.waitUntil(() -> Ui.texts(search.get()).contains("harbour lights"), 10000));

        // recreate() runs the destroy and create cycle of a configuration change, where restored
        // and newly added hot-word fragments could both exist; hence the count below.
        search.recreate();
        SearchActivity s = search.get();
        assertTrue("hot words show again: " + Ui.texts(s), Ui.waitUntil(() -> Ui.texts(s).contains("harbour lights"), 10000));
        // Exactly one RecommendFragment may be attached after recreation.
        assertEquals("one hot-word list", 1, recommendLists(s).size());

        EditText input = s.findViewById(R.id.et_search);
        input.setText("Marisol");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue("the post shows: " + Ui.texts(s), Ui.waitUntil(() -> Ui.texts(s).contains("Marisol paints the harbour"), 10000));
        // Every hot-word list found, not just the first, must be hidden once the results show.
        for (Fragment list : recommendLists(s)) {
            assertTrue("the hot words are hidden behind the results", list.isHidden());
        }
    }

    /**
     * Filters the fragment manager's current fragments down to RecommendFragment instances; the
     * result is empty when none is attached.
     */
    private static java.util.List<Fragment> recommendLists(FragmentActivity s) {
        java.util.List<Fragment> lists = new java.util.ArrayList<>();
        for (Fragment f : s.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecommendFragment) {
                lists.add(f);
            }
        }
        return lists;
    }
}

package com.DraleRel.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import com.DraleRel.navigation.Navigator;
import org.robolectric.shadows.ShadowToast;
import backend.PeopleSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

/** The socializing tab's city entry opens the nearby circles, whose rows open the circle. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SocialActivityTest {

    @Test
    public void cityEntryListsNearbyCirclesThatOpen() {
        // Seeding comes before the activity is built so that the first load of the nearby list
        // already holds the circle. The returned circle id is checked later in the detail intent's
        // extras.
        String owner = Seed.user(AppTestRunner.server(), "Wilhelmina");
        String circle = PeopleSeed.nearbyCircle(AppTestRunner.server(), owner, "Harbourside neighbours", "Old Port");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // The tab is found by its label string, and waiting up to 15 s covers the main screen's
        // setup before the tap.
        assertTrue(Ui.waitUntil(() -> Ui.find(main.getWindow().getDecorView(), main.getString(R.string.tab_name_socializing)) != null, 15000));
        Ui.tap(Ui.find(main.getWindow().getDecorView(), main.getString(R.string.tab_name_socializing)));
        // Both null and shown are checked, because the entry can exist before it is visible, and
        // clicking a hidden view would test nothing a user could do.
        assertTrue("the city entry shows", Ui.waitUntil(() -> main.findViewById(R.id.view_ontcity_entry) != null
                && main.findViewById(R.id.view_ontcity_entry).isShown(), 15000));

        main.findViewById(R.id.view_ontcity_entry).performClick();
        // Ui.follow builds the activity that main started and returns its controller; null means
        // the click started nothing.
        ActivityController<Activity> social = Ui.follow(main);
        assertNotNull("the nearby circles open", social);
        Activity s = social.get();
        assertTrue(s instanceof SocialActivity);
        // The list fills from the server after setup, so its texts are polled; the failure message
        // carries the texts seen at that moment.
        assertTrue("the circle shows: " + Ui.texts(s), Ui.waitUntil(() -> Ui.texts(s).contains("Harbourside neighbours"), 10000));

        Ui.tap(Ui.find(s.getWindow().getDecorView(), "Harbourside neighbours"));
        // Under Robolectric the tap only records the started intent, so the circle detail screen
        // is checked by its component and extras without being built.
        Intent next = Shadows.shadowOf(s).getNextStartedActivity();
        assertNotNull("the circle opens", next);
        assertEquals(com.DraleRel.circle.CircleDetailActivity.class.getName(), next.getComponent().getClassName());
        // Matching on the extras' string form avoids depending on the extra's key; it passes if
        // the circle id appears in any extra.
        assertTrue(next.getExtras().toString(), next.getExtras().toString().contains(circle));
    }

    /** The socializing tab's second entry opens the private groups guide, which lists the priced groups. */
    @Test
    public void secondEntryListsPrivateGroups() {
        String owner = Seed.user(AppTestRunner.server(), "Xanthe");
        PeopleSeed.privateCircle(AppTestRunner.server(), owner, "Midnight chess masters", 30);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        assertTrue(Ui.waitUntil(() -> Ui.find(main.getWindow().getDecorView(), main.getString(R.string.tab_name_socializing)) != null, 15000));
        Ui.tap(Ui.find(main.getWindow().getDecorView(), main.getString(R.string.tab_name_socializing)));
        assertTrue("the entry shows", Ui.waitUntil(() -> main.findViewById(R.id.view_create_onecity_entry) != null
                && main.findViewById(R.id.view_create_onecity_entry).isShown(), 15000));

        main.findViewById(R.id.view_create_onecity_entry).performClick();
        ActivityController<Activity> guide = Ui.follow(main);
        assertNotNull("the private groups open", guide);
        Activity g = guide.get();
        // pageType is read straight from the activity; 3 is the value this entry sets for the
        // private groups guide.
        assertEquals(3, ((SocialActivity) g).pageType);
        assertTrue("the group shows: " + Ui.texts(g), Ui.waitUntil(() -> Ui.texts(g).contains("Midnight chess masters"), 10000));
    }

    /** The nearby list's create button opens the city-group form; creating with an empty name is refused. */
    @Test
    public void cityGroupFormRefusesAnEmptyName() {
        // Navigator only starts an intent on the application. The test takes that intent back from
        // the shadow application and builds SocialActivity from it, without the main screen.
        Navigator.openNearbyGroups(RuntimeEnvironment.getApplication());
        Activity list = Robolectric.buildActivity(SocialActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ViewGroup title = list.findViewById(R.id.title_layout);
        // The create button is taken as the title bar's last child, so a change in that layout's
        // child order would click something else.
        title.getChildAt(title.getChildCount() - 1).performClick();
        ActivityController<Activity> create = Ui.follow(list);
        assertNotNull("the form opens", create);
        Activity form = create.get();
        // The form is another SocialActivity, told apart by pageType 2.
        assertEquals(2, ((SocialActivity) form).pageType);
        assertTrue("the form shows: " + Ui.texts(form), Ui.waitUntil(() -> form.findViewById(R.id.create_commit) != null
                && form.findViewById(R.id.edtor_name).isShown(), 10000));
        // The count is taken after the form shows and before the submit, so topics of type 1
        // seeded or created earlier fall in both counts alike.
        int circles = circlesOfType(1);

        form.findViewById(R.id.create_commit).performClick();
        // A condition that is never true makes waitUntil a plain 1 s wait, which lets the submit's
        // handling and its toast run.
        Ui.waitUntil(() -> false, 1000);
        // ShadowToast only reports the latest toast, so any toast shown after the refusal would
        // fail this check.
        assertEquals(form.getString(R.string.social_toast_no_topic_name), ShadowToast.getTextOfLatestToast());
        assertEquals("nothing created", circles, circlesOfType(1));
    }

    /** The topic-publish deep link picks the page from its type: 4 is the private-group form. */
    @Test
    public void deepLinkOpensThePageOfItsType() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // buildActionUri makes the app's URI for the topic-publish action with the query type=4.
        // openScheme routes it, and the shadow application records the intent it starts.
        com.DraleRel.navigation.SchemeRouter.openScheme(app,
                com.DraleRel.navigation.SchemeRouter.buildActionUri(app, R.string.action_topic_publish, "type=4"));
        Intent link = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull("the link opens a screen", link);
        Activity page = Robolectric.buildActivity(SocialActivity.class, link).setup().get();
        assertEquals(4, ((SocialActivity) page).pageType);
        // The form is recognised by its title string and its commit button, polled because the
        // page fills in after setup.
        assertTrue("the private-group form shows: " + Ui.texts(page), Ui.waitUntil(() ->
                Ui.texts(page).contains(page.getString(R.string.social_title_create_simi))
                        && page.findViewById(R.id.create_commit) != null, 10000));
    }

    /**
     * Counts the server's topics of one type by reading the backend's model and its topics map
     * through Ui.field. The server's classes sit outside the sandbox, so this sees what the app's
     * requests stored.
     */
    private static int circlesOfType(int type) {
        try {
            Object model = Ui.field(AppTestRunner.server(), "model");
            // Iterating under a lock on model keeps another thread that holds the same lock from
            // changing the map mid-loop.
            synchronized (model) {
                int n = 0;
                for (Object t : ((java.util.Map<?, ?>) Ui.field(model, "topics")).values()) {
                    // A topic without a type field makes Ui.field throw, which ends in the
                    // IllegalStateException below instead of being skipped.
                    if ((int) Ui.field(t, "type") == type) {
                        n++;
                    }
                }
                return n;
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an unchecked exception, so the test fails outright and
            // callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Drives the first-start interest guide end to end against the test server that AppTestRunner
 * provides. Each flow seeds users or circles on the server, waits for the app's guest login and
 * sets the SHOW_INTEREST_GUIDE preference. It then launches the splash with the launcher intent,
 * follows it into InterestGuideActivity, clicks through the pages and reads back what the server
 * stored. openMain follows the guide into the main screen and waits for the preloaded feed to
 * drain. clickVisible picks a button on the ViewPager page in view, since several pages carry the
 * same id. Two further tests measure and draw the age ruler on its own.
 */
package com.DraleRel.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import backend.ChatSeed;
import backend.CoreSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.guide.view.RuleView;
import com.DraleRel.login.user.User;
import com.DraleRel.splash.SplashActivity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import com.peldavo.gids.baselibs.utils.SpUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** On the first start the splash opens the interest guide; its three steps reach user/interest/save. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class InterestGuideTest {

    @Test
    public void firstStartGuideSavesGenderInterestAndFollowsOnTheServer() {
        Application app = RuntimeEnvironment.getApplication();
        String author = Seed.user(AppTestRunner.server(), "Guia Autora");
        String topic = ChatSeed.circle(AppTestRunner.server(), author, "Cocina guia", "recetas");
        // Asserts that the app signs in as a guest on its own within 20 seconds; the guide's
        // answers are later read back under this user's id.
        assertTrue(Ui.waitUntil(() -> User.getInstance().isGuestLogin(), 20000));
        // First start of the app on this device.
        SpUtils.put("dralerel_config", "SHOW_INTEREST_GUIDE", true);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The splash starts its next screen asynchronously, so the test waits up to 15 seconds for
        // a started intent before checking which activity it names.
        assertTrue(Ui.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 15000));
        assertEquals(InterestGuideActivity.class.getName(),
                shadowOf(splash).peekNextStartedActivity().getComponent().getClassName());
        // Ui.follow builds the activity the splash asked to start, giving a live guide to click
        // through.
        InterestGuideActivity guide = (InterestGuideActivity) Ui.follow(splash).get();
        ViewPager pager = guide.findViewById(R.id.view_pager);

        // Step 1: gender is required.
        ShadowToast.reset();
        // Clicking next with no gender chosen must leave the pager on page 0 and show the
        // choose_gender toast.
        guide.findViewById(R.id.next_step).performClick();
        assertEquals(guide.getString(R.string.choose_gender), ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());
        guide.findViewById(R.id.boy_layout).performClick();
        guide.findViewById(R.id.next_step).performClick();
        assertEquals(1, pager.getCurrentItem());

        // Step 2: pick the seeded topic among the server's interests.
        RecyclerView topics = guide.findViewById(R.id.recycler);
        // Topics load from the server, so the seeded circle's title may take up to 10 seconds to
        // appear in the list.
        assertTrue(Ui.waitUntil(() -> Ui.find(topics, "Cocina guia") != null, 10000));
        // Clicking done here must be refused, because no topic has been chosen yet.
        clickVisible(guide, R.id.done);
        assertEquals("an interest is required", guide.getString(R.string.choose_interest), ShadowToast.getTextOfLatestToast());
        assertEquals(1, pager.getCurrentItem());
        ((android.view.View) Ui.find(topics, "Cocina guia").getParent()).performClick();
        clickVisible(guide, R.id.done);
        assertEquals(2, pager.getCurrentItem());

        // Step 3: the recommended authors come preselected; done submits the guide.
        RecyclerView authors = guide.findViewById(R.id.rv_author);
        // The recommended authors also come from the server, so the seeded author's name is
        // awaited before done is clicked.
        assertTrue(Ui.waitUntil(() -> Ui.find(authors, "Guia Autora") != null, 10000));
        android.view.View authorPage = authors;
        // Climbs from the authors list to the pager's direct child, which is the third page, so
        // that page's own done button is clicked and not one from another page.
        while (authorPage.getParent() != pager) {
            authorPage = (android.view.View) authorPage.getParent();
        }
        authorPage.findViewById(R.id.done).performClick();

        // Done on the last page finishes the guide and starts the main screen.
        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(guide).peekNextStartedActivity().getComponent().getClassName());
        openMain(guide);
        String me = User.getInstance().getId();
        // The save reaches the server asynchronously; topic is the id ChatSeed.circle returned, so
        // the answers must list exactly that one topic.
        assertTrue(Ui.waitUntil(() -> CoreSeed.interestAnswers(AppTestRunner.server(), me).contains("topics=[" + topic + "]"), 10000));
        String saved = CoreSeed.interestAnswers(AppTestRunner.server(), me);
        // gender=1 comes from the boy_layout click, and age=20 is expected although the test never
        // moves the age ruler.
        assertTrue(saved, saved.startsWith("gender=1 age=20 "));
        // The seeded author appears in the saved answers though never tapped, since recommended
        // authors come preselected.
        assertTrue(saved, saved.contains(author));
    }

    @Test
    public void skipOnTheFirstStepGoesToMain() {
        Application app = RuntimeEnvironment.getApplication();
        // Seeds one circle with its own author so the guide has an interest to list; the returned
        // ids are not needed here.
        ChatSeed.circle(AppTestRunner.server(), Seed.user(AppTestRunner.server(), "Guia Salto"), "Viajes guia", "");
        assertTrue(Ui.waitUntil(() -> User.getInstance().isGuestLogin(), 20000));
        SpUtils.put("dralerel_config", "SHOW_INTEREST_GUIDE", true);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertTrue(Ui.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 15000));
        InterestGuideActivity guide = (InterestGuideActivity) Ui.follow(splash).get();

        // Skip on the first page leaves the guide without choosing a gender.
        guide.findViewById(R.id.skip).performClick();

        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(guide).peekNextStartedActivity().getComponent().getClassName());
        openMain(guide);
        // The guide shows once: the next start goes straight on.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertTrue(Ui.waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null, 15000));
        assertEquals(MainActivity.class.getName(), shadowOf(again).peekNextStartedActivity().getComponent().getClassName());
        openMain(again);
    }

    @Test
    public void genderChosenAfterTheGuideIsRecreatedIsSaved() {
        Application app = RuntimeEnvironment.getApplication();
        ChatSeed.circle(AppTestRunner.server(), Seed.user(AppTestRunner.server(), "Guia Giro"), "Giro guia", "");
        assertTrue(Ui.waitUntil(() -> User.getInstance().isGuestLogin(), 20000));
        SpUtils.put("dralerel_config", "SHOW_INTEREST_GUIDE", true);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertTrue(Ui.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 15000));
        // The screen turns, so Android builds the guide again from its saved state.
        InterestGuideActivity guide = Ui.<InterestGuideActivity>follow(splash).recreate().get();

        guide.findViewById(R.id.boy_layout).performClick();
        guide.findViewById(R.id.next_step).performClick();
        // A gender chosen on the recreated guide must still let next advance to the second page.
        assertEquals(1, ((ViewPager) guide.findViewById(R.id.view_pager)).getCurrentItem());
        // Skipping from the second page must still send the gender already chosen.
        guide.findViewById(R.id.skip).performClick();

        assertTrue(guide.isFinishing());
        String me = User.getInstance().getId();
        // The current answers serve as the failure message; the wait accepts any answer string
        // that starts with gender=1.
        assertTrue(CoreSeed.interestAnswers(AppTestRunner.server(), me), Ui.waitUntil(
                () -> CoreSeed.interestAnswers(AppTestRunner.server(), me).startsWith("gender=1 "), 10000));
        openMain(guide);
    }

    /** The age ruler takes the height its scroll view gives it, without the spec's mode bits. */
    @Test
    public void ageRulerTakesTheGivenHeight() {
        // The ruler is built alone, outside any layout, with only the application context.
        RuleView ruler = new RuleView(RuntimeEnvironment.getApplication());
        // Width is unspecified and height is exactly 192. EXACTLY is the bit 1<<30 in a spec, so a
        // view that stored the raw spec would report 192 | 0x40000000, and
        // getMeasuredHeightAndState also keeps the too-small state bit; the assertion needs a
        // plain 192.
        ruler.measure(android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED),
                android.view.View.MeasureSpec.makeMeasureSpec(192, android.view.View.MeasureSpec.EXACTLY));
        assertEquals(192, ruler.getMeasuredHeightAndState());
    }

    /** On a screen of twice the density, each age label of the ruler stands centred over its long tick. */
    @Test
    @Config(qualifiers = "xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ageRulerLabelsStandOverTheirTicks() {
        RuleView ruler = new RuleView(RuntimeEnvironment.getApplication());
        ruler.measure(android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED),
                android.view.View.MeasureSpec.makeMeasureSpec(192, android.view.View.MeasureSpec.EXACTLY));
        // Lays the ruler out over its measured width and the 192 pixels so that draw has bounds.
        ruler.layout(0, 0, ruler.getMeasuredWidth(), 192);
        java.util.List<Float> ticks = new java.util.ArrayList<>();
        java.util.List<Float> labels = new java.util.ArrayList<>();
        // A Canvas subclass records calls instead of checking pixels: each drawLine adds its start
        // x as a tick, and each drawText adds its left x plus half the text's measured width, the
        // label's centre. Native graphics mode gives measureText real widths.
        ruler.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(ruler.getMeasuredWidth(), 192, android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, android.graphics.Paint paint) {
                ticks.add(startX);
            }

            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                labels.add(x + paint.measureText(text) / 2);
            }
        });
        assertEquals("10", 0, labels.get(0) - ticks.get(0), 1);
        assertEquals("60", 0, labels.get(5) - ticks.get(50), 1);
    }

    /** Each page has its own "done" button; the one on the shown page is clicked. */
    /** The main screen opens, as it does after the guide, and takes the home feed that the splash preloaded. */
    private static void openMain(Activity from) {
        // Ui.follow builds the activity that the given one started, here the main screen.
        Ui.follow(from);
        // Waits until the main screen has taken every feed the splash put in FeedPreloader's
        // queue.
        assertTrue(Ui.waitUntil(() -> com.DraleRel.preload.FeedPreloader.getInstance().feedQueue.isEmpty(), 10000));
        // Clears the application's record of started activities so later peeks in the test do not
        // see these intents.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static void clickVisible(Activity activity, int id) {
        // ViewPager keeps neighbouring pages as children, each with its own done button, so an
        // activity-wide findViewById could hit a page not in view.
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Falls back to the first child if no child lines up with the scroll.
        android.view.View page = pager.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.view.View child = pager.getChildAt(i);
            // A page is in view when its left edge equals the pager's scroll: with pages 480 wide
            // and item 1 shown, scrollX is 480 and the page laid at left 480 wins.
            if (child.getLeft() == pager.getScrollX()) {
                page = child;
            }
        }
        android.view.View button = page.findViewById(id);
        // Fails with an assertion when the shown page lacks the button, before any click is
        // attempted.
        assertNotNull(button);
        button.performClick();
    }
}

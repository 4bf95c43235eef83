/*
 * Each of the three tests seeds one assistant alert of a different kind on the server
 * (common_alert, common_toast, medal_alert), starts MainActivity and waits up to 20 seconds for
 * its notice poll to bring the pop-up. Dialog pop-ups are picked out of Robolectric's shown
 * dialogs by the seeded title, and only while showing on this MainActivity. The toast kind is
 * looked up as views in the window's decor instead. Before any button is clicked, the
 * started-activity queue is drained, so the next started intent can only be the one that button
 * launched.
 */
package com.DraleRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import backend.CoreSeed;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.setting.SettingDetailActivity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The assistant's notice poll brings a pop-up (dialog or top banner), which the main screen shows; its button opens the scheme. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AssistantPopupTest {

    @Test
    public void alertFromTheNoticePollShowsAndItsButtonOpensTheScheme() {
        Application app = RuntimeEnvironment.getApplication();
        CoreSeed.assistantAlert(AppTestRunner.server(), "common_alert", "Semana verde",
                "Activa el modo verde y gana puntos", SchemeRouter.buildGreenModeUri(app));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue("pop-up shown", Ui.waitUntil(() -> alertOn(main) != null, 20000));
        Dialog alert = alertOn(main);
        assertEquals("Activa el modo verde y gana puntos",
                ((TextView) alert.findViewById(R.id.tv_content)).getText().toString());
        assertTrue(CoreSeed.alertHandedOut(AppTestRunner.server(), "Semana verde"));
        // getNextStartedActivity removes one intent per call, so this empty loop discards
        // everything started so far. After it, the queue is empty.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request of the start, if any
        }

        alert.findViewById(R.id.tv_positive).performClick();

        assertTrue(!alert.isShowing());
        // The intent carries the green-mode scheme. Resolving it through the package manager maps
        // it to the activity that handles it, which must be SettingDetailActivity.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SettingDetailActivity.class.getName(),
                app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
    }

    @Test
    public void toastAlertSlidesDownOverTheScreenAndItsButtonOpensTheScheme() {
        Application app = RuntimeEnvironment.getApplication();
        CoreSeed.assistantAlert(AppTestRunner.server(), "common_toast", "Regalo diario",
                "Recoge tus monedas de hoy", SchemeRouter.buildGreenModeUri(app));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        View decor = main.getWindow().getDecorView();
        assertTrue("banner shown", Ui.waitUntil(() -> Ui.find(decor, "Regalo diario") != null, 20000));
        assertNotNull(Ui.find(decor, "Recoge tus monedas de hoy"));
        // A toast alert must appear only as a banner in the window. Dialogs shown on other
        // contexts, or already dismissed, do not count against this.
        assertTrue("no dialog for a toast", ShadowDialog.getShownDialogs().stream().noneMatch(d -> shownOn(d) == main && d.isShowing()));
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request of the start, if any
        }

        // The banner's button is found by its label, so the test depends on that English text.
        Ui.find(decor, "Open").performClick();

        // After the click, the banner title is no longer anywhere in the decor's view tree.
        assertNull("banner gone", Ui.find(decor, "Regalo diario"));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SettingDetailActivity.class.getName(),
                app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
    }

    @Test
    public void medalAlertShowsTheMedalAndAcceptingOnlyThanks() {
        // The empty scheme means the medal has nothing to open. Accepting it should only show a
        // thank-you toast.
        CoreSeed.assistantAlert(AppTestRunner.server(), "medal_alert", "Medalla de oro", "Por 30 dias seguidos", "");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue("medal shown", Ui.waitUntil(() -> medalOn(main) != null, 20000));
        Dialog medal = medalOn(main);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request of the start, if any
        }
        medal.findViewById(R.id.tv_accept).performClick();

        assertEquals(main.getString(R.string.medal_accept_tip), ShadowToast.getTextOfLatestToast());
        // Accepting the medal starts no activity at all, unlike the alert and toast buttons.
        assertNull("opens nothing", shadowOf(main).getNextStartedActivity());
    }

    /**
     * Same search as alertOn, but a medal dialog is matched by its tv_title text instead of
     * tv_head.
     */
    private static Dialog medalOn(MainActivity main) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(R.id.tv_title);
            if (d.isShowing() && shownOn(d) == main && title != null && "Medalla de oro".equals(title.getText().toString())) {
                return d;
            }
        }
        return null;
    }

    /** The showing pop-up of this screen with the seeded title, or null. */
    private static Dialog alertOn(MainActivity main) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView head = d.findViewById(R.id.tv_head);
            if (d.isShowing() && shownOn(d) == main && head != null
                    && "Semana verde".equals(head.getText().toString())) {
                return d;
            }
        }
        return null;
    }

    /**
     * A dialog's context may be a wrapper, such as a theme wrapper, around the activity. This
     * unwraps base contexts until it reaches an Activity. If it meets a context that is not a
     * wrapper, it returns that context, which then never equals main.
     */
    private static android.content.Context shownOn(Dialog d) {
        android.content.Context c = d.getContext();
        while (!(c instanceof android.app.Activity) && c instanceof android.content.ContextWrapper) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c;
    }
}

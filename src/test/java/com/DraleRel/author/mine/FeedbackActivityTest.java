/*
 * Tests the feedback form reached from the settings screen. After signing in, a blank text is sent
 * and must be refused with a toast and leave the server's count unchanged; a real text with an
 * email is then sent and must arrive on the server, close the form and show the success toast. The
 * feedbacks helper reads the server's stored reports by reflection and is the single source for
 * both counts.
 */
package com.DraleRel.author.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import com.DraleRel.R;
import com.DraleRel.login.user.User;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.setting.SetupActivity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

/** The feedback form from the settings screen sends its text to users/publishFeedback; an empty text is refused. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FeedbackActivityTest {

    @Test
    public void feedbackReachesTheServerAndEmptyTextIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A main screen is set up before signing in and opening settings.
        Robolectric.buildActivity(com.DraleRel.MainActivity.class).setup();
        MessageCenterTest.signIn("Feodora");
        String me = User.getInstance().getId();
        Navigator.openSetup(app);
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        setup.findViewById(R.id.feedback_label).performClick();
        ActivityController<Activity> form = Ui.follow(setup);
        assertNotNull("the feedback form opens", form);
        Activity f = form.get();
        assertTrue(f instanceof FeedbackActivity);
        // The count before any submit is the baseline both checks compare against.
        int before = feedbacks(me).size();

        ((EditText) f.findViewById(R.id.feedback_content)).setText("   ");
        f.findViewById(R.id.feedback_submit).performClick();
        // Fixed 1.5 s pause, so a request sent by mistake would reach the server before the count
        // is read.
        Ui.waitUntil(() -> false, 1500);
        assertEquals(f.getString(R.string.feedback_content_can_not_be_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("nothing sent", before, feedbacks(me).size());
        assertFalse(f.isFinishing());

        ((EditText) f.findViewById(R.id.feedback_content)).setText("The video stops after ten seconds");
        ((EditText) f.findViewById(R.id.feedback_email)).setText("feodora@example.org");
        f.findViewById(R.id.feedback_submit).performClick();
        assertTrue("the server has it", Ui.waitUntil(() -> feedbacks(me).size() == before + 1, 10000));
        // The new report is expected at index before, right after the ones that existed.
        String sent = feedbacks(me).get(before);
        assertTrue(sent, sent.contains("The video stops after ten seconds") && sent.contains("feodora@example.org"));
        // Success closes the form and then shows the success toast.
        assertTrue("the form closes", Ui.waitUntil(f::isFinishing, 10000));
        assertEquals(f.getString(R.string.feedback_submit_success), ShadowToast.getTextOfLatestToast());
    }

    /** What the server holds as the user's feedback (the fields it got). */
    private static List<String> feedbacks(String uid) {
        // Collects the content of every report of kind "feedback" for this user id, in the
        // server's list order.
        try {
            List<String> out = new ArrayList<>();
            Object model = Ui.field(AppTestRunner.server(), "model");
            // The model's monitor is held while the report list is walked.
            synchronized (model) {
                for (Object r : (List<?>) Ui.field(model, "reports")) {
                    if ("feedback".equals(Ui.field(r, "kind")) && uid.equals(Ui.field(r, "uid"))) {
                        out.add((String) Ui.field(r, "content"));
                    }
                }
            }
            return out;
        } catch (ReflectiveOperationException e) {
            // Reflection errors become unchecked so the helper works inside waitUntil lambdas.
            throw new IllegalStateException(e);
        }
    }
}

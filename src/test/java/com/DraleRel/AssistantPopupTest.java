package com.DraleRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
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

/** C9: the assistant's notice poll brings a pop-up, which the main screen shows; its button opens the scheme. */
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
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request of the start, if any
        }

        alert.findViewById(R.id.tv_positive).performClick();

        assertTrue(!alert.isShowing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SettingDetailActivity.class.getName(),
                app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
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

    private static android.content.Context shownOn(Dialog d) {
        android.content.Context c = d.getContext();
        while (!(c instanceof android.app.Activity) && c instanceof android.content.ContextWrapper) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c;
    }
}

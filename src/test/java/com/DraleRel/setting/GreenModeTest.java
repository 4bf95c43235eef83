/*
 * Robolectric tests open the settings screen through Navigator.openSetup and follow its green-mode
 * row to the detail page. Before SettingDetailActivity is built from the row's intent, the intent
 * gets the class that the package manager resolves for it. The first test flips the switch and
 * checks three things: the page's label, the row's status on the still-open settings screen, and
 * the saved state on a reopened page. It then switches green mode back off, because the setting
 * outlives the test within the process. The second test checks that the page lays out its three
 * rule texts.
 */
package com.DraleRel.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;
import com.DraleRel.R;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** The settings row "Green mode" opens its page; its switch turns green mode on and the row says so. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GreenModeTest {

    @Test
    public void greenModeRowOpensThePageWhoseSwitchTurnsItOn() {
        Application app = RuntimeEnvironment.getApplication();
        Navigator.openSetup(app);
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The row is an included layout, so its status and title are looked up inside
        // child_setting; the same ids in other rows cannot be picked by mistake.
        TextView status = setup.findViewById(R.id.child_setting).findViewById(R.id.status);
        assertEquals(setup.getString(R.string.green_mode_title),
                ((TextView) setup.findViewById(R.id.child_setting).findViewById(R.id.title)).getText().toString());
        // Green mode must start off; the first test keeps this true for later tests by switching
        // it back at its end.
        assertEquals(setup.getString(R.string.open_status_close), status.getText().toString());

        Ui.tap(setup.findViewById(R.id.child_setting));
        Intent page = shadowOf(setup).getNextStartedActivity();
        // The class is set from what the package manager resolves for the intent, so the activity
        // built is the one Android would start.
        page.setClassName(app, app.getPackageManager().resolveActivity(page, 0).activityInfo.name);
        SettingDetailActivity detail = Robolectric.buildActivity(SettingDetailActivity.class, page).setup().get();
        CheckBox green = detail.findViewById(R.id.green_switch);
        assertFalse(green.isChecked());
        // While unchecked, the switch label shows the green_mode_title_open text; once checked it
        // shows green_mode_title_close.
        assertEquals(detail.getString(R.string.green_mode_title_open), green.getText().toString());

        Ui.tap(green);

        assertEquals(detail.getString(R.string.green_mode_title_close), green.getText().toString());
        // The settings screen behind the page updates its status on its own, so the test polls it
        // rather than reading it at once.
        assertTrue(Ui.waitUntil(() -> setup.getString(R.string.open_status_open).equals(status.getText().toString()), 10000));
        detail.finish();
        // The same intent builds a fresh page, which shows the checked state was stored and not
        // only held in the first page's view.
        SettingDetailActivity reopened = Robolectric.buildActivity(SettingDetailActivity.class, page).setup().get();
        assertTrue(((CheckBox) reopened.findViewById(R.id.green_switch)).isChecked());
        // Back to off for the next test of the process.
        Ui.tap(reopened.findViewById(R.id.green_switch));
    }

    /** The green-mode page shows its three rules above the report line. */
    @Test
    public void greenModePageShowsItsThreeRules() {
        Application app = RuntimeEnvironment.getApplication();
        Navigator.openSetup(app);
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Ui.tap(setup.findViewById(R.id.child_setting));
        Intent page = shadowOf(setup).getNextStartedActivity();
        page.setClassName(app, app.getPackageManager().resolveActivity(page, 0).activityInfo.name);
        SettingDetailActivity detail = Robolectric.buildActivity(SettingDetailActivity.class, page).setup().get();

        // Each rule must be found by its exact text and have a nonzero height, which rules out a
        // view that exists but is collapsed.
        for (int rule : new int[] {R.string.green_model_content1, R.string.green_model_content2, R.string.green_model_content3}) {
            TextView shown = Ui.find(detail.getWindow().getDecorView(), detail.getString(rule));
            assertTrue("rule shown: " + Ui.texts(detail), shown != null && shown.getHeight() > 0);
        }
    }
}

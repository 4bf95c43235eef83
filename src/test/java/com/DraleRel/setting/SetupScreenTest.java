/*
 * Robolectric tests open the settings screen from the intent Navigator.openSetup starts, after
 * waiting for the guest login so that start-up defaults are in place. One test turns the
 * mobile-data autoplay switch off and reopens the screen to see the choice kept, with
 * SettingPrefs.canAutoPlay following it. It then turns autoplay back on for later tests. The other
 * test writes a file into the cache folder and taps clear cache. It expects the tip toast, the
 * file gone and the size label reading 0K.
 */
package com.DraleRel.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.CompoundButton;
import android.widget.TextView;
import com.DraleRel.R;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

/** The settings screen's autoplay switch (mobile data) and cache clearing, opened as the Me tab opens it. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SetupScreenTest {

    /**
     * The result of the login wait is ignored, so a slow start only delays the test; the extra
     * second with a never-true condition lets the start settle before the screen is built.
     */
    private static SetupActivity openSetup() {
        // The start (guest login, default settings) has settled.
        Ui.waitUntil(() -> com.DraleRel.login.user.User.getInstance().isGuestLogin(), 20000);
        Ui.waitUntil(() -> false, 1000);
        Application app = RuntimeEnvironment.getApplication();
        Navigator.openSetup(app);
        return Robolectric.buildActivity(SetupActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void mobileAutoplayOffStaysOffAndStopsAutoplay() {
        SetupActivity setup = openSetup();
        // The device is on mobile data.
        CompoundButton mobile = setup.findViewById(R.id.mobile_auto_switch);
        assertTrue("on by default", mobile.isChecked());
        assertTrue(SettingPrefs.canAutoPlay());

        Ui.tap(mobile);
        // Finishing this screen before opening another shows that the off state is read back from
        // storage, not from this screen's views.
        setup.finish();

        CompoundButton again = openSetup().findViewById(R.id.mobile_auto_switch);
        assertFalse(again.isChecked());
        assertFalse("feed videos no longer start by themselves", SettingPrefs.canAutoPlay());
        // Restores the default so later tests in the same process start with autoplay on.
        Ui.tap(again);
        assertTrue(SettingPrefs.canAutoPlay());
    }

    @Test
    public void clearCacheEmptiesTheCacheAndShowsTheNewSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File cached = new File(app.getCacheDir(), "setup-test-cache.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // A file of 300 × 1024 bytes makes sure the shown cache size is not 0K before
            // clearing.
            out.write(new byte[300 * 1024]);
        }
        SetupActivity setup = openSetup();
        TextView size = setup.findViewById(R.id.cache_size_text);
        assertNotEquals("0K", size.getText().toString());
        // Clears earlier toasts so the check below sees only the one from clearing.
        ShadowToast.reset();

        Ui.tap(setup.findViewById(R.id.clear_cache_area));

        assertTrue(Ui.waitUntil(() -> setup.getString(R.string.clear_cache_tip).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(cached.exists());
        // Read once the tip toast has shown, by which point the size label has already been
        // updated.
        assertEquals("0K", size.getText().toString());
    }
}

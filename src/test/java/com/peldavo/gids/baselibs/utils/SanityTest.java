package com.peldavo.gids.baselibs.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SanityTest {
    @Test
    public void loadsResources() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("wgris", app.getString(com.DraleRel.R.string.action_data_schme_wegoo));
    }
}

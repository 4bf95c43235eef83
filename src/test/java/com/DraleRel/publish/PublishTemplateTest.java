package com.DraleRel.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;
import backend.PublishSeed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.publish.activity.PublishActivity;
import com.DraleRel.publish.newedition.template.TemplateSelectorActivity;
import com.DraleRel.publish.newedition.template.material.TemplateMaterialActivity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** P5: the MV template gallery reached from the publish screen's album page. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PublishTemplateTest {

    @Test
    public void templateGalleryShowsTheServersTemplatesAndOpensTheChosenOne() {
        int beach = PublishSeed.template(AppTestRunner.server(), "Beach day", 4);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessageCenterTest.signIn("Tere");
        main.findViewById(R.id.tab_center).performClick();
        PublishActivity publish = Ui.<PublishActivity>follow(main).get();

        publish.findViewById(R.id.tv_edit).performClick();
        TemplateSelectorActivity templates = Ui.<TemplateSelectorActivity>follow(publish).get();
        assertTrue("template shown: " + Ui.texts(templates), Ui.waitUntil(
                () -> Ui.find(templates.getWindow().getDecorView(), "Beach day") != null, 10000));
        System.out.println("[P5] " + Ui.texts(templates));

        templates.findViewById(R.id.tv_select).performClick();
        Intent material = shadowOf(templates).getNextStartedActivity();
        assertEquals(TemplateMaterialActivity.class.getName(), material.getComponent().getClassName());
        assertEquals(beach, material.getIntExtra("TEMPLATE_ID", -1));
    }
}

/*
 * Follows the template path of the publish screen. A template seeded on the server with two photos
 * is shown in the template gallery reached from the album page's tv_edit button. Selecting it
 * starts the material screen with the template id, two device pictures are picked there and the
 * work is made. The gallery's works fragment then lists it, after the material screen's result is
 * handed back by hand with receiveResult.
 */
package com.DraleRel.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import backend.PublishSeed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.publish.activity.PublishActivity;
import com.DraleRel.publish.newedition.template.TemplateSelectorActivity;
import com.DraleRel.publish.newedition.template.material.TemplateMaterialActivity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

/**
 * The MV template gallery reached from the publish screen's album page; the chosen template's photos
 * are uploaded, the server makes the work, and "My works" lists it.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PublishTemplateTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void templateGalleryOpensTheChosenTemplateWhosePhotosMakeAListedWork() throws Exception {
        // Seeds a template that takes 2 photos and returns its id, compared below with the
        // TEMPLATE_ID extra; -1 there would mean the extra was missing.
        int beach = PublishSeed.template(AppTestRunner.server(), "Beach day", 2);
        DeviceGallery.addPicture("Camera", "mv_one");
        DeviceGallery.addPicture("Camera", "mv_two");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessageCenterTest.signIn("Tere");
        Ui.tap(main.findViewById(R.id.tab_center));
        PublishActivity publish = Ui.<PublishActivity>follow(main).get();
        assertTrue("album page", Ui.waitUntil(() -> publish.findViewById(R.id.tv_edit) != null, 10000));
        Ui.savePng(publish, "album_page");
        Ui.tap(publish.findViewById(R.id.tv_edit));
        TemplateSelectorActivity templates = Ui.<TemplateSelectorActivity>follow(publish).get();
        assertTrue("template shown: " + Ui.texts(templates), Ui.waitUntil(
                () -> Ui.find(templates.getWindow().getDecorView(), "Beach day") != null, 10000));
        // Prints the gallery's texts to the test output.
        System.out.println(Ui.texts(templates));

        Ui.savePng(templates, "templates");
        // the whole name, and what the template takes
        TextView name = Ui.find(templates.getWindow().getDecorView(), "Beach day");
        // Room left for text: a 300 px view with 16 px padding on each side leaves 268 px, which
        // must be at least the drawn width of the name so that it is shown whole.
        int room = name.getWidth() - name.getTotalPaddingLeft() - name.getTotalPaddingRight();
        assertTrue(room + " px", room >= name.getPaint().measureText("Beach day"));
        assertTrue(Ui.texts(templates).toString(), Ui.texts(templates).contains("2 photos"));
        Ui.tap(templates.findViewById(R.id.tv_select));
        // The start is read but not launched; the material screen is built from this intent just
        // below.
        Intent material = shadowOf(templates).getNextStartedActivity();
        assertEquals(TemplateMaterialActivity.class.getName(), material.getComponent().getClassName());
        assertEquals(beach, material.getIntExtra("TEMPLATE_ID", -1));

        TemplateMaterialActivity photos = Robolectric.buildActivity(TemplateMaterialActivity.class, material).setup().get();
        Ui.tap(photos.findViewById(R.id.tv_add_material));
        RecyclerView album = photos.findViewById(R.id.rv_album);
        // Two pictures match the template's 2 photos, and both are tapped before the work is
        // created.
        assertTrue("album: " + album.getChildCount(), Ui.waitUntil(() -> album.getChildCount() == 2, 10000));
        Ui.tap(album.getChildAt(0));
        Ui.tap(album.getChildAt(1));
        Ui.tap(photos.findViewById(R.id.tv_create));
        assertTrue("the work is made", Ui.waitUntil(photos::isFinishing, 20000));
        // The material screen's result goes to the gallery that started it, which then shows the
        // work.
        shadowOf(templates).receiveResult(material, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        // My works is the view of the gallery's composeFragment field.
        View works = ((Fragment) Ui.field(templates, "composeFragment")).getView();
        assertTrue("my works: " + Ui.texts(works), Ui.waitUntil(() -> Ui.find(works, "Beach day") != null, 10000));
        Ui.savePng(templates, "my_works");
    }

    @After
    public void clearGallery() {
        DeviceGallery.clear();
    }
}

/*
 * Robolectric tests of UserInfoEditActivity, opened the way Navigator.openUserInfoEdit launches
 * it. openEdit turns the intent queued on the application into a running activity, and
 * pickSexAndBirthday drives the two picker dialogs. The tests check the results by reading the
 * test server's in-memory model through reflection, via userField and following, under the model's
 * lock. One test saves the profile, including a refused blank name. One follows the avatar sheet
 * to the camera permission request. One checks that finishing the first-login edit opens the
 * recommended authors once and that "follow all" reaches the server.
 */
package com.DraleRel.author.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import backend.PeopleSeed;
import android.app.Application;
import android.app.Dialog;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import com.DraleRel.R;
import com.DraleRel.author.recommend.AuthorRecommendActivity;
import com.DraleRel.login.user.User;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import java.util.Collection;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing the own profile (name, sex, birthday) reaches user/profile, an empty name is refused; the avatar's
 * sheet opens its photo and its take-photo item asks for the camera;
 * after the first edit (first login) the recommended authors sheet follows the picked users. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoEditActivityTest {

    /** The edit screen as the Me tab (from 2) or the first login (from 1) opens it. */
    private static Activity openEdit(int from) {
        Application app = RuntimeEnvironment.getApplication();
        // Launching from the application queues the intent on the application's shadow instead of
        // starting the activity, so the next line picks it up with its extras intact.
        Navigator.openUserInfoEdit(app, from);
        // setup() drives the activity through create, start and resume, as a real launch would.
        return Robolectric.buildActivity(UserInfoEditActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Picks male in the sex picker and the date in the birthday picker, as a user does. */
    private static void pickSexAndBirthday(Activity edit, int year, int month0, int day) {
        Ui.tap(edit.findViewById(R.id.sex_text));
        Dialog sex = ShadowDialog.getLatestDialog();
        NumberPicker picker = sex.findViewById(R.id.sex_picker);
        picker.setValue(1);
        Ui.tap(sex.findViewById(R.id.date_picker_ok));
        Ui.tap(edit.findViewById(R.id.age_text));
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.date_picker)).updateDate(year, month0, day);
        Ui.tap(date.findViewById(R.id.date_picker_ok));
        // The condition never holds, so the call serves as a 300 ms pause that lets the dialog
        // results settle.
        Ui.waitUntil(() -> false, 300);
    }

    @Test
    public void profileEditReachesTheServerAndEmptyNameIsRefused() throws Exception {
        Robolectric.buildActivity(com.DraleRel.MainActivity.class).setup();
        MessageCenterTest.signIn("Eulalia");
        String me = User.getInstance().getId();
        PeopleSeed.photo(AppTestRunner.server(), me, "res/eulalia.png");
        Activity edit = openEdit(2);
        // This waits for the profile request to finish, so the name field holds the server's value
        // before it is read.
        Ui.networkIdle(10000);
        EditText name = edit.findViewById(R.id.name_text);
        assertEquals("Eulalia", name.getText().toString());

        Ui.tap(edit.findViewById(R.id.default_avatar));
        Ui.waitUntil(() -> false, 500);
        // The popup is looked up through the application's shadow, which returns the most recently
        // created popup window.
        android.widget.PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the avatar's sheet shows", sheet != null && sheet.isShowing());
        Ui.savePng(sheet.getContentView(), "avatar_sheet");
        Ui.tap(sheet.getContentView(), edit.getString(R.string.avatar_big_view));
        assertFalse(sheet.isShowing());
        assertEquals("the photo opens", com.DraleRel.media.FullScreenMediaActivity.class.getName(),
                shadowOf(edit).getNextStartedActivity().getComponent().getClassName());

        pickSexAndBirthday(edit, 1994, 2, 7);
        assertEquals(edit.getString(R.string.male), ((TextView) edit.findViewById(R.id.sex_text)).getText().toString());
        assertEquals("1994-3-7", ((TextView) edit.findViewById(R.id.age_text)).getText().toString());

        // Two spaces count as empty, so the save is refused with a toast, the server keeps the old
        // name and the screen stays open.
        name.setText("  ");
        Ui.tap(edit.findViewById(R.id.user_save));
        Ui.waitUntil(() -> false, 1000);
        assertEquals(edit.getString(R.string.name_can_not_be_empty), ShadowToast.getTextOfLatestToast());
        // The name is read from the server's model, not the screen, so this proves no update
        // request changed it.
        assertEquals("Eulalia", userField(me, "name"));
        assertFalse(edit.isFinishing());

        name.setText("Eulalia Brandt");
        Ui.tap(edit.findViewById(R.id.user_save));
        // The server is polled until the new name arrives. The gender and birthday checks then
        // confirm they were sent in the same save.
        assertTrue("the profile reaches the server", Ui.waitUntil(() -> "Eulalia Brandt".equals(userField(me, "name")), 10000));
        assertEquals(2, userField(me, "gender"));
        assertEquals("1994-3-7", userField(me, "birthday"));
        assertTrue("the screen closes", Ui.waitUntil(edit::isFinishing, 10000));
        assertEquals(edit.getString(R.string.modify_user_info_success), ShadowToast.getTextOfLatestToast());
    }

    /** The avatar's "change photo" sheet: its take-photo item goes to the camera, asking first for its permission. */
    @Test
    public void avatarTakePhotoAsksForTheCamera() throws Exception {
        Robolectric.buildActivity(com.DraleRel.MainActivity.class).setup();
        MessageCenterTest.signIn("Leocadia");
        PeopleSeed.photo(AppTestRunner.server(), User.getInstance().getId(), "res/eulalia.png");
        Activity edit = openEdit(2);
        Ui.networkIdle(10000);
        Ui.tap(edit.findViewById(R.id.default_avatar));
        Ui.waitUntil(() -> false, 500);
        Ui.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), edit.getString(R.string.change_pic));
        Ui.waitUntil(() -> false, 500);
        Ui.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), edit.getString(R.string.take_photo));
        // The shadow records the last permission request the activity made. It is null if no
        // request was made.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(edit).getLastRequestedPermission();
        assertNotNull("a permission is asked for", asked);
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(android.Manifest.permission.CAMERA));
    }

    @Test
    public void firstEditOpensRecommendedAuthorsWhoseFollowAllReachesTheServer() throws Exception {
        // Three named accounts exist before launch, so the recommended authors list has candidates
        // other than the test's own accounts.
        for (String n : new String[] {"Ines", "Joaquin", "Lorena"}) {
            backend.Seed.user(AppTestRunner.server(), n);
        }
        Robolectric.buildActivity(com.DraleRel.MainActivity.class).setup();
        assertTrue(Ui.waitUntil(() -> User.getInstance().isGuestLogin(), 15000));
        String guest = User.getInstance().getName();
        MessageCenterTest.signIn("Marcelo");
        String me = User.getInstance().getId();
        PeopleSeed.photo(AppTestRunner.server(), me, "res/marcelo.png");
        // A from value of 1 takes the first-login path, which is finished with done_bt instead of
        // user_save.
        Activity edit = openEdit(1);
        pickSexAndBirthday(edit, 1990, 5, 1);
        Ui.tap(edit.findViewById(R.id.done_bt));
        assertTrue("the edit closes", Ui.waitUntil(edit::isFinishing, 10000));

        ActivityController<Activity> sheet = Ui.follow(edit);
        assertNotNull("the recommended authors open", sheet);
        Activity r = sheet.get();
        assertTrue(r instanceof AuthorRecommendActivity);
        assertTrue("authors show: " + Ui.texts(r), Ui.waitUntil(() -> shownNames(r) > 0, 10000));
        // The number of authors shown is fixed here. "Follow all" must produce exactly this many
        // follows on the server.
        int shown = shownNames(r);
        Ui.savePng(r, "recommended_authors");
        assertFalse("named accounts, no guest: " + Ui.texts(r), Ui.texts(r).contains(guest));
        Ui.tap(r.findViewById(R.id.btn_follow_all));
        // following(me) is re-read on each poll, until the account follows as many users as were
        // shown.
        assertTrue("the follows reach the server", Ui.waitUntil(() -> following(me).size() == shown, 10000));

        // the sheet comes once: a second first-edit finish opens nothing
        Activity again = openEdit(1);
        // The second first-login edit is left with back, and then every intent it queued is
        // drained.
        Ui.tap(again.findViewById(R.id.back));
        assertTrue(again.isFinishing());
        // Each getNextStartedActivity call removes one intent, so the loop ends when the queue is
        // empty.
        for (android.content.Intent next = shadowOf(again).getNextStartedActivity(); next != null;
                next = shadowOf(again).getNextStartedActivity()) {
            assertFalse("no second sheet", next.getComponent() != null
                    && next.getComponent().getClassName().equals(AuthorRecommendActivity.class.getName()));
        }
    }

    /**
     * Counts the rows of content_layout that are shown and have a user_name view with non-blank
     * text. A hidden row, or a row without a name, does not count. For example, 4 children with
     * one hidden give 3.
     */
    private static int shownNames(Activity r) {
        int n = 0;
        android.view.ViewGroup grid = r.findViewById(R.id.content_layout);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.user_name);
            if (name != null && grid.getChildAt(i).isShown() && name.getText().length() > 0) {
                n++;
            }
        }
        return n;
    }

    /**
     * Reads one field of the user entry stored under uid in the model's "users" map. It holds the
     * model's lock so the read does not overlap the server's own updates. Reflection failures are
     * rethrown unchecked, so waitUntil lambdas can call this.
     */
    private static Object userField(String uid, String field) {
        try {
            Object model = Ui.field(AppTestRunner.server(), "model");
            synchronized (model) {
                return Ui.field(((Map<?, ?>) Ui.field(model, "users")).get(uid), field);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Collection<?> following(String uid) {
        // Copies the collection into a new list, so the caller counts from a copy instead of the
        // model's own collection.
        return new java.util.ArrayList<>((Collection<?>) userField(uid, "following"));
    }
}

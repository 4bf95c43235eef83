/*
 * Seeds a circle owned by another user, signs in a second user who joins it on the server, opens
 * the circle's detail screen and waits for the joined label. Tapping the more button opens a
 * dialog whose texts must include two share targets and that same label. Tapping the label there
 * must end the membership on the server and dismiss the dialog.
 */
package com.DraleRel.circle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import backend.ChatSeed;
import backend.CircleChatSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Screens;
import com.DraleRel.testing.Ui;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

/** The circle's share sheet lists the share targets and its "joined" item leaves the circle. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CircleShareMenuTest {
    @Test
    public void shareSheetLeavesTheCircle() {
        String owner = Seed.user(AppTestRunner.server(), "Alba");
        String circle = ChatSeed.circle(AppTestRunner.server(), owner, "Huertos de Murcia", "Tomates");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // signIn returns the IM account. Cutting the wegoo_ prefix leaves the bare server id that
        // the server's join and membership calls take, the same form Seed.user returns.
        String me = MessageCenterTest.signIn("Pablo").substring("wegoo_".length());
        CircleChatSeed.join(AppTestRunner.server(), circle, me);

        Navigator.openCircleDetail(main, circle, "", "", false);
        // Ui.follow picks up the activity that MainActivity started. Screens.add registers it and
        // returns the controller, so null here means no detail screen was started.
        ActivityController<CircleDetailActivity> detail = Screens.add(Ui.follow(main));
        assertNotNull(detail);
        CircleDetailActivity screen = detail.get();
        String joined = screen.getString(R.string.circle_joined);
        // The joined label appears only after the screen has loaded the circle and seen the
        // membership, so this check polls for up to ten seconds.
        assertTrue("circle shows joined: " + Ui.texts(screen), Ui.waitUntil(() -> Ui.texts(screen).contains(joined), 10000));

        Ui.tap(screen.findViewById(R.id.more));
        // The sheet is taken as the latest dialog Robolectric has seen, so it must be read right
        // after the tap.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull("share sheet opens", sheet);
        View sheetRoot = sheet.getWindow().getDecorView();
        List<String> items = Ui.texts(sheetRoot);
        assertTrue("share targets: " + items, items.contains("WhatsApp") && items.contains("Facebook"));
        // Tapping by text on the sheet's root, not on the detail screen, reaches the joined item
        // inside the sheet.
        Ui.tap(sheetRoot, joined);
        assertTrue("left on the server", Ui.waitUntil(() -> !ChatSeed.isMember(AppTestRunner.server(), circle, me), 10000));
        assertFalse(sheet.isShowing());
    }
}

/*
 * Loads two authors one after the other into the same header while a third user, Severina, is
 * signed in. The name view must end up showing the second author, which proves the header replaces
 * the first profile instead of keeping it.
 */
package com.DraleRel.author.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;

/** An author header given a second author shows that author's profile as the server holds it. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AuthorInfoViewTest {

    @Test
    public void secondAuthorLoadsItsOwnProfile() {
        String quirina = Seed.user(AppTestRunner.server(), "Quirina");
        String rodolfo = Seed.user(AppTestRunner.server(), "Rodolfo");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessageCenterTest.signIn("Severina");
        AuthorInfoView header = new AuthorInfoView(main, null);
        TextView name = header.findViewById(R.id.author_name);
        // AuthorInfo.From gets empty strings after the uid, so the name the header shows can only
        // come from the profile it loads.
        header.setAuthorInfo(AuthorInfo.From(quirina, "", ""));
        // Both rounds follow the same order, setAuthorInfo and then setIdentity.
        header.setIdentity(2);
        assertTrue(Ui.waitUntil(() -> "Quirina".equals(name.getText().toString()), 10000));

        header.setAuthorInfo(AuthorInfo.From(rodolfo, "", ""));
        header.setIdentity(2);
        // After the first round the name already reads "Quirina", so this wait passes at once
        // unless the header empties the name first. The equality check that follows then fails if
        // the old name is still shown.
        assertTrue("a profile comes", Ui.waitUntil(() -> name.getText().length() > 0, 10000));
        assertEquals("Rodolfo", name.getText().toString());
    }
}

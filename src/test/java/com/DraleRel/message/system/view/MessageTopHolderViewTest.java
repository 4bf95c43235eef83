/*
 * Exercises the header of the messages tab against server data: the interaction counters by kind,
 * the assistant notice, a counter's tap, and the banner link. The test signs in and lets the
 * sign-in requests finish. It then seeds two comments, one like, a notice and a banner, opens the
 * tab, and polls the views until they reflect the seed. bannerPage serves as a poll condition and
 * returns null until the banner's first page can take a tap.
 */
package com.DraleRel.message.system.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import backend.CircleChatSeed;
import backend.HomeSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.banner.view.LemonBannerView;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.message.system.InteractiveMessageActivity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

/** The messages tab's top part: unread counters per kind, the assistant's latest notice, a counter opening its list, the banner. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageTopHolderViewTest {

    @Test
    public void countersAndAssistantShowWhatTheServerHoldsAndACounterOpensItsList() throws Exception {
        String lucia = Seed.user(AppTestRunner.server(), "Lucia");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String me = MessageCenterTest.signIn("Pablo").substring("wegoo_".length());
        // the counters the sign-in asked for come in before the new messages (answered later, they would show the older counts)
        Ui.networkIdle(10000);
        CircleChatSeed.message(AppTestRunner.server(), "comment", me, lucia);
        CircleChatSeed.message(AppTestRunner.server(), "comment", me, lucia);
        // Two comment messages and one like: the comment counter should read 2 and the like
        // counter should show, while follow and share, never seeded, stay hidden.
        CircleChatSeed.message(AppTestRunner.server(), "like", me, lucia);
        CircleChatSeed.notice(AppTestRunner.server(), me, "Equipo", "Bienvenido a la comunidad");
        HomeSeed.banner(AppTestRunner.server(), "message", "wgris://com.dralerel.wegoo/settingdetail");

        Ui.tap(main.findViewById(R.id.tab4));
        assertTrue("assistant notice: " + Ui.texts(main),
                Ui.waitUntil(() -> Ui.texts(main).contains("Bienvenido a la comunidad"), 10000));
        // The screenshot is taken as soon as the notice shows and before the layout asserts, so a
        // failing run still leaves the image.
        Ui.savePng(main, "messages_tab");
        MessageTopHolderView header = Ui.find(main.getWindow().getDecorView(), MessageTopHolderView.class);
        assertEquals("the header is as wide as the list", ((View) header.getParent()).getWidth(), header.getWidth());
        TextView comments = main.findViewById(R.id.comment_red);
        assertTrue("comment counter", Ui.waitUntil(() -> comments.getVisibility() == View.VISIBLE, 10000));
        assertEquals("2", comments.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.like_red).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.follow_red).getVisibility());
        // Hidden counters are INVISIBLE, not GONE, so they keep their space in the header.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.share_red).getVisibility());

        Ui.tap(main.findViewById(R.id.comment));
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(InteractiveMessageActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("comment", list.getStringExtra("type"));
        // Opening a list clears its counter.
        assertEquals(View.INVISIBLE, comments.getVisibility());

        View top = main.findViewById(R.id.message_top_layout);
        assertTrue("message banner", Ui.waitUntil(() -> bannerPage(top) != null, 10000));
        Ui.tap(bannerPage(top));
        assertEquals("com.dralerel.wegoo.settingdetail", shadowOf(main).getNextStartedActivity().getAction());
    }

    /** The banner's first page once it shows and can be tapped, or null. */
    private static View bannerPage(View top) {
        LemonBannerView banner = Ui.find(top, LemonBannerView.class);
        // A banner that is missing or not shown counts as not ready, so the wait keeps polling.
        if (banner == null || !banner.isShown()) {
            return null;
        }
        ViewPager pager = banner.findViewById(R.id.view_pager);
        // A first page without a click listener would not react to the tap, so it also counts as
        // not ready.
        return pager.getChildCount() > 0 && pager.getChildAt(0).hasOnClickListeners() ? pager.getChildAt(0) : null;
    }
}

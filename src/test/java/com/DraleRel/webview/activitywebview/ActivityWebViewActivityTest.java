/*
 * Routes an activity scheme of type vote through the scheme router and builds the web activity
 * that the recorded intent resolves to. It checks the vote URL with the vote id appended, the auth
 * header and the hidden title bar. It then calls the page's bridge to start the circle picker and
 * a further activity page.
 */
package com.DraleRel.webview.activitywebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import com.DraleRel.R;
import com.DraleRel.publish.activity.SelectCircleActivity;
import com.DraleRel.login.user.User;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import com.DraleRel.webview.WebViewWrapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowWebView;

/** A vote link opens the activity web page of the vote; the page picks circles and opens further activity pages. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ActivityWebViewActivityTest {

    @Test
    public void voteLinkOpensTheVotePageWhoseBridgePicksCircles() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Ui.waitUntil(() -> User.getInstance().isGuestLogin() || User.getInstance().isLogin(), 20000));
        Ui.waitUntil(() -> false, 1000); // the start's login settles
        shadowOf(app).checkActivities(true);

        // The id parameter 55 is appended to voteUrl, so voteUrl + "55" is the URL expected below.
        assertTrue(SchemeRouter.openScheme(app, "wgris://com.dralerel.wegoo/activity?type=vote&id=55"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Pinned to the resolved class because the router's intent is implicit.
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityWebViewActivity page = Robolectric.buildActivity(ActivityWebViewActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(Ui.find(page.getWindow().getDecorView(), WebViewWrapper.class));

        assertEquals(ActivityWebViewActivity.voteUrl + "55", web.getLastLoadedUrl());
        assertEquals(User.getInstance().getAuthToken(), web.getLastAdditionalHttpHeaders().get("QnmAuth"));
        assertEquals(View.GONE, page.findViewById(R.id.title_layout).getVisibility());

        ActivityJavascripInterface bridge = (ActivityJavascripInterface) web.getJavascriptInterface("dralerelWebview");
        // The page's max of 2 reaches the circle picker as its SELECTED_COUNT extra.
        bridge.chooseTopics("{\"max\":2}");
        Intent select = shadowOf(page).getNextStartedActivity();
        assertEquals(SelectCircleActivity.class.getName(), select.getComponent().getClassName());
        assertEquals(2, select.getIntExtra("SELECTED_COUNT", 0));

        // A further page opens as another activity web page, with the URL in url_content.
        bridge.openNewPage(ActivityWebViewActivity.luckyUrl);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ActivityWebViewActivity.luckyUrl, next.getStringExtra("url_content"));
    }
}

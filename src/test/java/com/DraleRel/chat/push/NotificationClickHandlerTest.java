/*
 * Checks both ends of IM push handling: the payload the app attaches to a sent chat message, and
 * the click handler the IM SDK calls when such a push is tapped. A tap that the handler claims
 * starts the splash from the application context. openedThroughTheSplash builds the splash from
 * that intent, follows up to three started screens to the main screen, and returns whatever the
 * main screen opens next. Queued intents without a component are drained before each read, so the
 * intent that gets checked is the one under test.
 */
package com.DraleRel.chat.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import backend.ChatSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.chat.LemonChatActivity;
import com.DraleRel.chat.P2PChatTest;
import com.DraleRel.circle.CircleDetailActivity;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.splash.SplashActivity;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Screens;
import com.DraleRel.testing.Ui;
import com.netease.nimlib.local.LocalIm;
import com.netease.nimlib.local.LocalImServer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.peldavo.gids.baselibs.utils.SpUtils;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

/**
 * A chat message carries the push payload the app builds; tapping the IM push it becomes (the IM SDK
 * calls the app's click handler with that payload) goes through the splash to the chat with the sender.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NotificationClickHandlerTest {

    @Test
    public void sentMessageCarriesThePayloadAndItsPushTapOpensTheChatWithTheSender() {
        Application app = RuntimeEnvironment.getApplication();
        String lucia = Seed.user(AppTestRunner.server(), "Lucia Push");
        // The IM account is "wegoo_" plus the server id; the message lookup below uses the
        // account.
        String luciaIm = "wegoo_" + lucia;
        LocalImServer.putUser(luciaIm, "Lucia Push", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String me = MessageCenterTest.signIn("Pablo Push");
        Navigator.openChatSession(main, 1, "Lucia Push", lucia, "user");
        ActivityController<LemonChatActivity> chat = Ui.follow(main);
        Screens.add(chat);
        ((EditText) chat.get().findViewById(R.id.et_input)).setText("Hola con push");
        chat.get().findViewById(R.id.iv_send).performClick();

        assertTrue("Lucia got it", Ui.waitUntil(() -> P2PChatTest.imMessage(luciaIm, SessionTypeEnum.P2P, me, "Hola con push") != null, 10000));
        Map<String, Object> payload = P2PChatTest.imMessage(luciaIm, SessionTypeEnum.P2P, me, "Hola con push").getPushPayload();
        assertNotNull(payload);
        // sessionID is the sender's own IM account, so on the receiver's side the tap leads to a
        // chat with the sender.
        assertEquals(me, payload.get("sessionID"));
        // The payload holds Objects, so the session type is read as a Number instead of assuming
        // an Integer or a Long.
        assertEquals(SessionTypeEnum.P2P.getValue(), ((Number) payload.get("sessionType")).intValue());

        // Lucia taps the push: the IM SDK hands the payload (as text) to the app's click handler.
        Map<String, String> delivered = new HashMap<>();
        // The SDK hands the payload over as strings, so every value is turned into its text form;
        // a null value stays null instead of becoming "null".
        for (Map.Entry<String, Object> e : payload.entrySet()) {
            delivered.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
        }
        // Empties the application's queue of started activities, so the next intent read is the
        // splash that the tap starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the earlier screens started (the permission request of the start)
        }
        // true means the app handled the tap itself.
        assertTrue(LocalIm.get().getMixPushHandler().onNotificationClicked(app, delivered));
        Intent toSplash = shadowOf(app).getNextStartedActivity();

        Intent chatIntent = openedThroughTheSplash(toSplash);
        assertEquals(LemonChatActivity.class.getName(), chatIntent.getComponent().getClassName());
        // The chat opens with the sender's account as its session and "push" as its origin.
        assertEquals(me, chatIntent.getStringExtra("session_id"));
        assertEquals("push", chatIntent.getStringExtra("session_from"));
    }

    @Test
    public void circlePushOpensTheCircleAndAPayloadWithoutSessionIsLeftToTheSdk() {
        Application app = RuntimeEnvironment.getApplication();
        String owner = Seed.user(AppTestRunner.server(), "Duena Circulo");
        String circle = ChatSeed.circle(AppTestRunner.server(), owner, "Circulo Push", "Hablamos de push");
        // Drained so that the null check below sees only what the click handler might start.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the app's start opened
        }
        // A payload without a session (an operator's push) is not the app's to handle.
        Map<String, String> noSession = new HashMap<>();
        noSession.put("nickName", "Operador");
        // Without a sessionID, the handler returns false and starts nothing, leaving the push to
        // the SDK.
        assertFalse(LocalIm.get().getMixPushHandler().onNotificationClicked(app, noSession));
        assertNull(shadowOf(app).getNextStartedActivity());

        // A message in the circle's group chat, as PushDataBuilder wrote its payload.
        Map<String, String> team = new HashMap<>();
        team.put("nickName", "Duena Circulo");
        team.put("sessionType", String.valueOf(SessionTypeEnum.Team.getValue()));
        // A team session's id is "team" followed by the circle id, and topicID carries the circle
        // id itself, which the circle screen receives as "topic_id".
        team.put("sessionID", "team" + circle);
        team.put("topicID", circle);
        assertTrue(LocalIm.get().getMixPushHandler().onNotificationClicked(app, team));

        Intent circleIntent = openedThroughTheSplash(shadowOf(app).getNextStartedActivity());
        assertEquals(CircleDetailActivity.class.getName(), circleIntent.getComponent().getClassName());
        assertEquals(circle, circleIntent.getStringExtra("topic_id"));
    }

    /** Starts the splash with the tap's intent and follows it to the main screen; returns what that opens next. */
    private Intent openedThroughTheSplash(Intent toSplash) {
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
        // The interest-guide flag is stored as false before the splash is set up.
        SpUtils.put("dralerel_config", "SHOW_INTEREST_GUIDE", false);
        Activity current = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        // At most three hops are followed; if the main screen is still not reached, the assertion
        // after the loop fails with the class name of the screen that was reached.
        for (int step = 0; step < 3 && !(current instanceof MainActivity); step++) {
            final Activity from = current;
            // Each screen gets up to 15 seconds to start the next one, and Ui.follow then builds
            // that next screen from its intent.
            Ui.waitUntil(() -> startedScreen(from), 15000);
            ActivityController<Activity> next = Ui.follow(from);
            assertNotNull("the " + from.getClass().getSimpleName() + " screen leads on", next);
            Screens.add(next);
            current = next.get();
        }
        assertTrue(current.getClass().getName(), current instanceof MainActivity);
        final Activity main = current;
        assertTrue("the main screen opens the push's target", Ui.waitUntil(() -> startedScreen(main), 10000));
        // startedScreen left the target's intent in the queue, so this read takes it.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Whether the screen started another one (passing over permission requests). */
    private static boolean startedScreen(Activity from) {
        // Component-less intents in front are removed, but the real one is only peeked at, so the
        // caller can still take it with getNextStartedActivity.
        Intent next = shadowOf(from).peekNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            shadowOf(from).getNextStartedActivity();
            next = shadowOf(from).peekNextStartedActivity();
        }
        return next != null;
    }
}

package com.dralerel.live.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import backend.LiveSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.author.others.AuthorLiveInfoActivity;
import com.DraleRel.login.user.User;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.openlive.LiveManager;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Screens;
import com.DraleRel.testing.Ui;
import com.dralerel.live.message.InvitationListener;
import com.dralerel.live.message.MessageComposer;
import com.dralerel.live.message.RtmManager;
import com.dralerel.live.ui.activity.CallActivity;
import com.dralerel.live.ui.fragment.LiveOnCallFragment;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** From a live host's page, a signed-in user with coins calls the host: the cost is confirmed, then the host is
 * rung and the call screens open on both phones (the messaging stand-in carries the invitation between them). */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class CallUserTest {
    private final List<RtmManager> phones = new ArrayList<>();

    /** Signs in with the coins, visits the live tab (which loads the balance) and opens the host's page. */
    private Activity hostPage(String host, String hostName, String me, long coins) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        Screens.add(main);
        MessageCenterTest.signIn(me);
        LiveSeed.setCoins(AppTestRunner.server(), User.getInstance().getId(), coins);
        Ui.tap(main.get().findViewById(R.id.tab2));
        assertTrue(Ui.waitUntil(() -> Long.valueOf(coins).equals(LiveController.getInstance().getBalance().getValue()), 10000));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        LiveManager.getInstance().openLink(app, host, hostName, "", true);
        ActivityController<AuthorLiveInfoActivity> page = Robolectric.buildActivity(AuthorLiveInfoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        Screens.add(page);
        Activity p = page.get();
        assertTrue(Ui.waitUntil(() -> Ui.texts(p).contains(hostName) && p.findViewById(R.id.btn_call).isShown(), 10000));
        return p;
    }

    /** The confirmed call rings the host; her phone has the invitation, the caller's ringing screen opens, and
     * when she takes the call it runs on the in-call screen until the caller hangs up. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void callFromTheHostPageRunsOnceTheHostTakesIt() throws Exception {
        String host = Seed.user(AppTestRunner.server(), "Soledad");
        RtmManager hostPhone = phone(host);
        Activity page = hostPage(host, "Soledad", "Teodoro", 500);
        // the host page's layout gives the call button no height (not this job's)
        Ui.tap(page.findViewById(R.id.btn_call));

        String cost = page.getString(com.dralerel.live.R.string.dialog_call_content, 10);
        assertTrue("the cost (10 coins a minute) is asked to confirm", Ui.waitUntil(() -> shown(cost) != null, 10000));
        com.dralerel.live.ui.fragment.HomeLiveTest.png(shown(cost).getWindow().getDecorView(), "live_call_cost");
        Ui.tap(shown(cost).getWindow().getDecorView(), page.getString(com.dralerel.live.R.string.dialog_call_confirm));

        assertTrue("the host is rung", Ui.waitUntil(() -> LiveSeed.notices(AppTestRunner.server(), host)
                .contains("Incoming call: Teodoro is calling you"), 10000));
        Activity call = callScreen(com.dralerel.live.R.string.waiting_to_answered);
        assertTrue("the host's phone has the invitation", hostPhone.remoteInvitation != null);
        assertTrue("the ringing screen shows the host and the caller's coins: " + Ui.texts(call),
                Ui.texts(call).contains("Soledad") && Ui.texts(call).contains("500"));
        Ui.savePng(call, "call_outgoing");

        // she takes it as her incoming screen answers
        hostPhone.remoteInvitation.setResponse("{\"status\":0}");
        hostPhone.refuseInvitation(hostPhone.remoteInvitation);
        assertTrue("the call runs", Ui.waitUntil(() -> ((FragmentActivity) call).getSupportFragmentManager().getFragments()
                .stream().anyMatch(f -> f instanceof LiveOnCallFragment), 10000));
        Ui.waitUntil(() -> false, 1100);
        assertTrue("the call shows the host and the price: " + Ui.texts(call), Ui.texts(call).contains("Soledad")
                && Ui.texts(call).contains("10" + call.getString(com.dralerel.live.R.string.live_coin_price)));
        Ui.savePng(call, "call_running");
        java.util.ArrayList<View> close = new java.util.ArrayList<>();
        call.getWindow().getDecorView().findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        Ui.tap(close.get(0));
        assertTrue("hung up", call.isFinishing());
    }

    /** The host takes the call while the caller has gone to another app: back on the ringing screen, the call runs. */
    @Test
    public void callTakenWhileTheCallerIsAwayRunsOnReturn() {
        String host = Seed.user(AppTestRunner.server(), "Marisol");
        RtmManager hostPhone = phone(host);
        Activity page = hostPage(host, "Marisol", "Anselmo", 500);
        Ui.tap(page.findViewById(R.id.btn_call));
        String cost = page.getString(com.dralerel.live.R.string.dialog_call_content, 10);
        assertTrue(Ui.waitUntil(() -> shown(cost) != null, 10000));
        Ui.tap(shown(cost).getWindow().getDecorView(), page.getString(com.dralerel.live.R.string.dialog_call_confirm));
        assertTrue("the host is rung", Ui.waitUntil(() -> hostPhone.remoteInvitation != null, 10000));
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("a call screen opens", Ui.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        ActivityController<CallActivity> screen = Screens.add(Robolectric.buildActivity(CallActivity.class, shadowOf(app).getNextStartedActivity()).setup());
        CallActivity call = screen.get();
        assertTrue(Ui.waitUntil(() -> Ui.texts(call).contains(call.getString(com.dralerel.live.R.string.waiting_to_answered)), 10000));

        // the caller goes to another app while it rings
        screen.pause().stop().saveInstanceState(new android.os.Bundle());
        hostPhone.remoteInvitation.setResponse("{\"status\":0}");
        hostPhone.refuseInvitation(hostPhone.remoteInvitation);
        Ui.waitUntil(() -> false, 1000);
        screen.restart().resume();
        assertTrue("the call runs", Ui.waitUntil(() -> call.getSupportFragmentManager().getFragments()
                .stream().anyMatch(f -> f instanceof LiveOnCallFragment), 10000));
    }

    /** A host signed in on the app gets a call: the incoming screen opens, and Accept answers the caller's phone. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void hostTakesAnIncomingCall() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        Screens.add(main);
        MessageCenterTest.signIn("Paloma");
        String me = User.getInstance().getId();
        LiveSeed.endRoom(AppTestRunner.server(), LiveSeed.liveRoom(AppTestRunner.server(), me, "Paloma sings"));
        // a host takes calls: her next sign-in reads the role the server now gives her
        com.DraleRel.openlive.LiveManager.getInstance().loginSuccess();
        assertTrue("the host is on the messaging service", Ui.waitUntil(() -> me.equals(LiveController.getInstance().getChatManager().userId), 10000));

        List<String> answers = new ArrayList<>();
        RtmManager caller = phone(Seed.user(AppTestRunner.server(), "Ramiro"));
        caller.addInvitationListener((InvitationListener) Proxy.newProxyInstance(InvitationListener.class.getClassLoader(),
                new Class<?>[] {InvitationListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onLocalInvitationRefused")) {
                        answers.add((String) args[1]);
                    }
                    return null;
                }));
        caller.sendCallInvitation(me, "call-" + me, "voice");
        Activity call = callScreen(com.dralerel.live.R.string.want_voice);
        assertTrue("the caller shows: " + Ui.texts(call), Ui.texts(call).contains("Ramiro"));
        Ui.savePng(call, "call_incoming");

        Ui.tap(call.getWindow().getDecorView(), "Accept");
        assertTrue("the caller's phone hears the call taken", Ui.waitUntil(() -> answers.contains("{\"status\":0}"), 10000));
    }

    /** A wheel message that comes in before the call screen has its view (and its wheel) is passed over. */
    @Test
    public void wheelMessageBeforeTheCallViewIsPassedOver() {
        com.dralerel.live.data.bean.WheelMessageBean lock = new com.dralerel.live.data.bean.WheelMessageBean("wheel_lock", "", 0, 0);
        lock.setType(6);
        new LiveOnCallFragment().showMessage(lock);
    }

    /** The wheel's lock message names the signed-in user who opens the wheel. */
    @Test
    public void wheelLockNamesTheUserWhoOpensIt() {
        Screens.add(Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup());
        MessageCenterTest.signIn("Leonor");
        LiveManager.getInstance().loginSuccess();
        String text = MessageComposer.createWheelMessage("wheel_lock", "", 0, 0).getMessage();
        assertEquals(RuntimeEnvironment.getApplication().getString(com.dralerel.live.R.string.wheel_opened, "Leonor"), text);
    }

    /** The call screen the app opened, once it shows the text. */
    private static Activity callScreen(int text) {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("a call screen opens", Ui.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        ActivityController<CallActivity> screen = Robolectric.buildActivity(CallActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Screens.add(screen);
        Activity call = screen.get();
        assertTrue("the call screen shows: " + Ui.texts(call), Ui.waitUntil(() -> Ui.texts(call).contains(call.getString(text)), 10000));
        return call;
    }

    /** Another phone signed in to the messaging service (its stand-in carries invitations between the clients here). */
    private RtmManager phone(String uid) {
        RtmManager phone = new RtmManager(RuntimeEnvironment.getApplication());
        phone.login("", uid, null);
        phones.add(phone);
        return phone;
    }

    @After
    public void hangUp() {
        phones.forEach(RtmManager::release);
    }

    /** A balance below the call's price offers the coin shop instead; the host is not rung. */
    @Test
    public void callWithoutEnoughCoinsOffersTheCoinShop() {
        String host = Seed.user(AppTestRunner.server(), "Rosalia");
        Activity page = hostPage(host, "Rosalia", "Ulises", 5);
        // the host page's layout gives the call button no height (not this job's)
        Ui.tap(page.findViewById(R.id.btn_call));

        String cost = page.getString(com.dralerel.live.R.string.dialog_call_no_balance, 10);
        boolean asked = Ui.waitUntil(() -> shown(cost) != null, 10000);
        assertTrue("the shortfall is shown: " + LiveController.getInstance().getBalance().getValue() + " "
                + ShadowToast.getTextOfLatestToast() + " " + ShadowDialog.getShownDialogs(), asked);
        com.dralerel.live.ui.fragment.HomeLiveTest.png(shown(cost).getWindow().getDecorView(), "live_call_no_coin");
        Ui.tap(shown(cost).getWindow().getDecorView(), page.getString(com.dralerel.live.R.string.dialog_call_recharge));

        Intent shop = shadowOf(page).getNextStartedActivity();
        assertNotNull("the coin shop opens", shop);
        assertEquals(com.DraleRel.vip.BonusActivity.class.getName(), shop.getComponent().getClassName());
        assertTrue(LiveSeed.notices(AppTestRunner.server(), host).isEmpty());
    }

    private static Dialog shown(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && Ui.find(d.getWindow().getDecorView(), text) != null) {
                return d;
            }
        }
        return null;
    }
}

package com.dralerel.live.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import backend.LiveSeed;
import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.login.user.User;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Screens;
import com.DraleRel.testing.Ui;
import com.dralerel.live.ui.activity.LiveActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The Live sub-tab of the find tab lists the rooms on air; going live asks for camera and mic and
 * broadcasts a new room, whose host can get a random PK opponent; tapping a room joins it as a viewer, where a
 * comment shows, the room can be reported and left, and in a PK battle the opponent followed; a room gone off air
 * shows the offline card, where its host can be followed. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class HomeLiveTest {
    private final List<String> rooms = new ArrayList<>();
    /** The 2 s double-tap guard is a static of the app's process: a fresh app start has none. */
    @org.junit.Before
    public void freshClickGuard() throws ReflectiveOperationException {
        java.lang.reflect.Field last = com.dralerel.live.ui.view.ClickThrottle.class.getDeclaredField("lastTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    /**
     * The centre button reaches the live tab through LiveController's process-wide signal, which every live tab
     * observes while resumed. A main screen an earlier test left open stays resumed here (on a device it would be
     * stopped behind this one), takes the signal first, asks for the permissions itself and trips the double-tap
     * guard for this test's tab. Only this test's screens are to hear it.
     */
    @org.junit.Before
    public void noLiveTabOfEarlierTests() throws ReflectiveOperationException {
        androidx.lifecycle.MutableLiveData<Boolean> signal = com.dralerel.live.room.LiveController.getInstance().getEndCallSignal();
        java.lang.reflect.Field observers = androidx.lifecycle.LiveData.class.getDeclaredField("mObservers");
        observers.setAccessible(true);
        List<androidx.lifecycle.Observer<? super Boolean>> left = new ArrayList<>();
        for (Object entry : (Iterable<?>) observers.get(signal)) {
            left.add((androidx.lifecycle.Observer<? super Boolean>) ((java.util.Map.Entry<?, ?>) entry).getKey());
        }
        left.forEach(signal::removeObserver);
    }

    /** The test's screens are closed by then (Screens), so that the app's live singletons keep no observers of this test. */
    @After
    public void endRooms() {
        for (String room : rooms) {
            LiveSeed.endRoom(AppTestRunner.server(), room);
        }
    }

    private String room(String host, String slogan) {
        String id = LiveSeed.liveRoom(AppTestRunner.server(), Seed.user(AppTestRunner.server(), host), slogan);
        rooms.add(id);
        return id;
    }

    /** The main screen's live tab, signed in as the user (null: as the guest the app starts as). */
    private static MainActivity liveTab(String me) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        Screens.add(controller);
        MainActivity main = controller.get();
        if (me != null) {
            MessageCenterTest.signIn(me);
        }
        Ui.tap(main.findViewById(R.id.tab2));
        return main;
    }

    private static boolean shows(Activity a, String text) {
        return Ui.find(a.getWindow().getDecorView(), text) != null;
    }

    /**
     * Opens the room's gift panel, picks the gift with the price and sends it, once the room's start-up requests
     * (join, token, balance) are answered, so that the gift isn't queued behind them.
     */
    private static void sendGift(Activity live, String price) {
        openGiftPanel(live);
        assertTrue("the gift panel shows the prices: " + Ui.texts(live), Ui.waitUntil(() -> shows(live, price), 10000));
        Ui.tap(live.getWindow().getDecorView(), price);
        Ui.tap(live.findViewById(com.dralerel.live.R.id.tv_send));
    }

    /** Opens the room's gift panel once the room's start-up requests are answered. */
    private static void openGiftPanel(Activity live) {
        assertTrue(Ui.waitUntil(() -> live.findViewById(com.dralerel.live.R.id.iv_gift) != null, 10000));
        Ui.networkIdle(10000);
        // past the 2 s guard that the tap on the room card set
        Ui.waitUntil(() -> false, 2100);

        Ui.tap(live.findViewById(com.dralerel.live.R.id.iv_gift));
    }

    /** Taps the room card whose slogan is shown and follows to the room screen. */
    private static Activity openRoom(MainActivity main, String slogan) {
        assertTrue("the room is listed: " + Ui.texts(main), Ui.waitUntil(() -> shows(main, slogan), 10000));
        View card = Ui.find(main.getWindow().getDecorView(), slogan);
        while (card.findViewById(com.dralerel.live.R.id.iv_cover) == null) {
            card = (View) card.getParent();
        }
        Ui.tap(card.findViewById(com.dralerel.live.R.id.iv_cover));
        Ui.waitUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null, 3000);
        ActivityController<Activity> next = follow(main);
        assertNotNull("a room screen opens", next);
        assertTrue(next.get() instanceof LiveActivity);
        return next.get();
    }

    private static ShadowActivity.PermissionsRequest tapGoLive(MainActivity main) {
        assertTrue("the center button is the live tab's", Ui.waitUntil(() -> centerIsLive(main), 10000));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Ui.tap(main.findViewById(R.id.tab_center));
        Ui.waitUntil(() -> false, 500);
        return Shadows.shadowOf(main).getLastRequestedPermission();
    }

    private static ActivityController<Activity> follow(Activity from) {
        ActivityController<Activity> next = Ui.follow(from);
        if (next != null) {
            Screens.add(next);
        }
        return next;
    }

    private static boolean centerIsLive(MainActivity main) {
        try {
            return Ui.field(main, "centerTabSource") instanceof HomeLiveFragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(MainActivity main, ShadowActivity.PermissionsRequest req, boolean grant) {
        int[] results = new int[req.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
        }
        main.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
    }

    private static Intent nextActivity(Activity a) {
        Intent next = Shadows.shadowOf(a).peekNextStartedActivity();
        return next != null && next.getComponent() != null ? next : null;
    }

    /** The rooms on air are listed with their slogans; a room whose broadcast ended is not; the Ranking button opens its page. */
    @Test
    public void liveTabListsTheRoomsOnAir() {
        room("Valentina", "Sunset jazz from Lisbon");
        String ended = room("Bruno", "Yesterday's karaoke");
        LiveSeed.endRoom(AppTestRunner.server(), ended);
        MainActivity main = liveTab("Rafa");

        assertTrue("the live room shows: " + Ui.texts(main), Ui.waitUntil(() -> shows(main, "Sunset jazz from Lisbon"), 10000));
        assertFalse("the ended room is not listed", shows(main, "Yesterday's karaoke"));
        png(main.getWindow().getDecorView(), "live_tab");
        Ui.tap(main.findViewById(R.id.sort_list_entry));
        assertTrue("the ranking page opens", Ui.waitUntil(() -> nextActivity(main) != null, 10000));
    }

    /** The live home shows the server's banner among the rooms, and a room the server's notice and activities; a
     * tap on a banner opens its page. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void serversBannerNoticeAndActivitiesShow() throws Exception {
        backend.HomeSeed.banner(AppTestRunner.server(), "live", "https://live.example/spring-festival");
        backend.HomeSeed.banner(AppTestRunner.server(), "live_room", "https://live.example/lucky-week");
        LiveSeed.liveNotice(AppTestRunner.server(), 2, "https://live.example/room-rules");
        room("Alba", "Alba's piano night");
        MainActivity main = liveTab("Bea");
        assertTrue(Ui.waitUntil(() -> shows(main, "Alba's piano night"), 10000));
        Ui.waitUntil(() -> bannerPage(main.getWindow().getDecorView()) != null, 10000);
        Ui.savePng(main, "live_home_banner");
        tapBanner(main, "https://live.example/spring-festival");

        Activity live = openRoom(main, "Alba's piano night");
        assertTrue("the room shows the notice", Ui.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.DraleRel.openlive.NoticeDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        ShadowDialog.getLatestDialog().dismiss();
        Ui.waitUntil(() -> bannerPage(live.getWindow().getDecorView()) != null, 10000);
        Ui.savePng(live, "live_room_activity");
        tapBanner(live, "https://live.example/lucky-week");
    }

    /** Taps the banner's page once it shows; its web page opens with the banner's address. */
    private static void tapBanner(Activity a, String url) {
        assertTrue("the banner shows", Ui.waitUntil(() -> bannerPage(a.getWindow().getDecorView()) != null, 10000));
        Ui.tap(bannerPage(a.getWindow().getDecorView()));
        Intent page = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(com.DraleRel.openlive.LiveWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getExtras().keySet().stream().anyMatch(k -> url.equals(String.valueOf(page.getExtras().get(k)))));
    }

    /** The go-live button asks for camera and microphone (request 150); granted, the create page opens. */
    @Test
    public void goLiveAsksForCameraAndMicThenOpensTheCreatePage() {
        MainActivity main = liveTab("Lola");
        ShadowActivity.PermissionsRequest req = tapGoLive(main);
        assertNotNull("permissions are asked", req);
        assertEquals(150, req.requestCode);
        assertTrue(Arrays.asList(req.requestedPermissions).containsAll(
                Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)));

        answer(main, req, true);
        Ui.waitUntil(() -> nextActivity(main) != null, 3000);
        Activity create = follow(main).get();
        assertTrue(create instanceof LiveActivity);
        assertTrue("the create page shows: " + Ui.texts(create), Ui.waitUntil(() -> shows(create, "Go live"), 10000));
        Ui.tap(create.findViewById(com.dralerel.live.R.id.iv_beauty));
        assertTrue("the beauty panel opens", shownView(create, com.dralerel.live.R.id.enableSwitch));
        Ui.waitUntil(() -> false, 600);
        png(create.getWindow().getDecorView(), "live_create_beauty");
    }

    /** Refused permissions start no live screen. */
    @Test
    public void refusedCameraStartsNoLiveScreen() {
        MainActivity main = liveTab("Nuria");
        ShadowActivity.PermissionsRequest req = tapGoLive(main);
        assertEquals(150, req.requestCode);
        answer(main, req, false);
        Ui.waitUntil(() -> false, 1000);
        assertNull("no live screen", nextActivity(main));
    }

    /** Goes live from the live tab with the slogan: permissions granted, the create page filled in and confirmed. */
    private Activity goLive(MainActivity main, String slogan) {
        String me = User.getInstance().getId();
        answer(main, tapGoLive(main), true);
        Ui.waitUntil(() -> nextActivity(main) != null, 3000);
        Activity create = follow(main).get();
        assertTrue(Ui.waitUntil(() -> shows(create, "Go live"), 10000));
        png(create.getWindow().getDecorView(), "live_create");

        Ui.tap(create.getWindow().getDecorView(), create.getString(com.dralerel.live.R.string.live_tag));
        assertTrue("the tag sheet opens", Ui.waitUntil(() -> sheetShows("Games"), 10000));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        png(sheet, "live_tag_sheet");
        Ui.tap(sheet, "Games");
        Ui.tap(sheet, create.getString(com.dralerel.live.R.string.live_confirm));
        assertTrue("the chosen tag shows", Ui.waitUntil(() -> shows(create, "Games"), 10000));
        ((EditText) create.findViewById(com.dralerel.live.R.id.et_slogan)).setText(slogan);
        Ui.tap(create.getWindow().getDecorView(), "Go live");
        Ui.waitUntil(() -> false, 500);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull("the start is confirmed first", confirm);
        png(confirm.getWindow().getDecorView(), "live_go_live_confirm");
        Ui.tap(confirm.getWindow().getDecorView(), create.getString(com.dralerel.live.R.string.ok));
        assertTrue("the room is live on the server", Ui.waitUntil(() -> {
            String r = LiveSeed.roomOf(AppTestRunner.server(), me);
            return r != null && r.endsWith(":live");
        }, 10000));
        rooms.add(LiveSeed.roomOf(AppTestRunner.server(), me).split(":")[0]);
        return create;
    }

    /** Going live with a slogan creates the room on the server under that slogan; the host's room then shows;
     * Leave, confirmed, ends the broadcast on the server and shows the end screen with its figures. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void goingLiveCreatesTheRoomOnTheServerAndLeavingEndsIt() throws Exception {
        MainActivity main = liveTab("Pilar");
        String me = User.getInstance().getId();
        Activity live = goLive(main, "Tapas night with Pilar");

        assertEquals("Tapas night with Pilar", LiveSeed.slogan(AppTestRunner.server(), rooms.get(rooms.size() - 1)));
        assertTrue("the broadcaster's room shows", Ui.waitUntil(() -> ((FragmentActivity) live).getSupportFragmentManager()
                .getFragments().stream().anyMatch(f -> f instanceof LiveRoomBroadcasterFragment), 10000));
        png(live.getWindow().getDecorView(), "live_room_owner");

        Ui.tap(scrollLayout(live), live.getString(com.dralerel.live.R.string.live_leave));
        assertTrue(Ui.waitUntil(() -> sheetShows(live.getString(com.dralerel.live.R.string.leave_live_hint)), 10000));
        Ui.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), live.getString(com.dralerel.live.R.string.ok));
        String duration = live.getString(com.dralerel.live.R.string.live_duration);
        assertTrue("the end screen shows: " + Ui.texts(live), Ui.waitUntil(() -> shows(live, duration), 10000));
        assertTrue("the room is off air on the server", Ui.waitUntil(() -> LiveSeed.roomOf(AppTestRunner.server(), me).endsWith(":off"), 10000));
        Ui.savePng(live, "live_end");
        Ui.tap(live.getWindow().getDecorView(), live.getString(com.dralerel.live.R.string.layout_close));
        assertTrue(live.isFinishing());
    }

    /** A host on air taps PK, then random match: the server pairs her with the host waiting for a battle. */
    @Test
    public void hostRandomPkMatchesTheWaitingHost() {
        String waiting = room("Quique", "Quique ready for a battle");
        LiveSeed.waitForPk(AppTestRunner.server(), waiting);
        MainActivity main = liveTab("Rocio");
        Activity live = goLive(main, "Rocio takes on all");
        assertTrue(Ui.waitUntil(() -> live.findViewById(com.dralerel.live.R.id.iv_pk) != null, 10000));
        Ui.waitUntil(() -> false, 1000);

        Ui.tap(live.findViewById(com.dralerel.live.R.id.iv_pk));
        String title = live.getString(com.dralerel.live.R.string.pk_button_title);
        assertTrue("the PK entry sheet opens", Ui.waitUntil(() -> sheetShows(title), 10000));
        png(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "live_pk_entry");
        Ui.tap(ShadowDialog.getLatestDialog().findViewById(com.dralerel.live.R.id.layout_random));

        assertTrue("the match sheet shows the opponent", Ui.waitUntil(() -> sheetShows("Quique"), 10000));
        png(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "live_pk_match");
        assertFalse("the server took the waiting host out of the queue", LiveSeed.waitsForPk(AppTestRunner.server(), waiting));
    }

    private static boolean sheetShows(String text) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        return sheet != null && sheet.isShowing() && Ui.find(sheet.getWindow().getDecorView(), text) != null;
    }

    /** Tapping a listed room opens it as a viewer; the server counts the viewer; the gift hint's Send pays its gift. */
    @Test
    public void tappingARoomJoinsItAsAViewer() {
        String room = room("Marta", "Flamenco rehearsal live");
        MainActivity main = liveTab("Iker");
        String me = User.getInstance().getId();
        LiveSeed.setCoins(AppTestRunner.server(), me, 50);
        Activity live = openRoom(main, "Flamenco rehearsal live");

        assertTrue("the server has the viewer", Ui.waitUntil(() -> LiveSeed.viewers(AppTestRunner.server(), room).contains(me), 10000));
        assertTrue(((FragmentActivity) live).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof LiveRoomAudienceFragment));

        // five minutes on, a hint at the bottom offers to send the host a gift
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(300));
        android.view.ViewGroup hints = live.findViewById(com.dralerel.live.R.id.live_guide_hint);
        View gift = hints.getChildAt(hints.getChildCount() - 1);
        android.widget.TextView send = gift.findViewById(com.dralerel.live.R.id.live_hint_ok);
        assertEquals(live.getString(com.dralerel.live.R.string.presented), send.getText().toString());
        assertTrue("the hint names the host: " + Ui.texts(gift), Ui.texts(gift).contains("Marta") && gift.getHeight() > 0);
        png(live.getWindow().getDecorView(), "live_guide_hint");
        Ui.tap(send);
        assertFalse(gift.isShown());
        assertTrue("the hint's gift (6 coins) is paid from the viewer's 50",
                Ui.waitUntil(() -> LiveSeed.coins(AppTestRunner.server(), me) == 44, 10000));
    }

    /** A viewer with just the 6 coins of the gift hint's gift sends it from the hint. */
    @Test
    public void giftHintSendsItsGiftWithJustItsCoins() {
        room("Nuria", "Nuria's guitar corner");
        MainActivity main = liveTab("Pablo");
        String me = User.getInstance().getId();
        LiveSeed.setCoins(AppTestRunner.server(), me, 6);
        Activity live = openRoom(main, "Nuria's guitar corner");
        Ui.networkIdle(10000);

        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(300));
        android.view.ViewGroup hints = live.findViewById(com.dralerel.live.R.id.live_guide_hint);
        Ui.tap(hints.getChildAt(hints.getChildCount() - 1).findViewById(com.dralerel.live.R.id.live_hint_ok));
        assertTrue("the hint's gift (6 coins) is paid from the viewer's 6",
                Ui.waitUntil(() -> LiveSeed.coins(AppTestRunner.server(), me) == 0, 10000));
    }

    /** A link to the room (the room action with the room in its data) resolves to the room screen, which joins it and shows
     * the room on air, not the offline card. */
    @Test
    public void roomLinkOpensTheRoom() {
        String room = room("Rosa", "Rosa's ceramics");
        liveTab("Samuel");
        String me = User.getInstance().getId();
        Intent link = new Intent("com.dralerel.wegoo.liveroom", android.net.Uri.parse("wgris://com.dralerel.wegoo/liveroom?i=" + room + "&s=0"));
        List<android.content.pm.ResolveInfo> targets = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0);
        assertEquals("the link resolves to the room screen", 1, targets.size());
        assertEquals(LiveActivity.class.getName(), targets.get(0).activityInfo.name);

        link.setClassName(RuntimeEnvironment.getApplication(), targets.get(0).activityInfo.name);
        Activity live = Screens.add(Robolectric.buildActivity(LiveActivity.class, link).setup()).get();
        assertTrue("the server has the viewer", Ui.waitUntil(() -> LiveSeed.viewers(AppTestRunner.server(), room).contains(me), 10000));
        Ui.networkIdle(10000);
        String ended = live.getString(com.dralerel.live.R.string.layout_live_offline_title);
        assertFalse("the room on air shows, not the offline card", Ui.waitUntil(() -> shows(live, ended), 3000));
    }

    /** A comment typed in the room shows among the room's comments. */
    @Test
    public void commentShowsInTheRoom() {
        room("Carmen", "Guitar lesson live");
        MainActivity main = liveTab("Hugo");
        Activity live = openRoom(main, "Guitar lesson live");
        assertTrue(Ui.waitUntil(() -> live.findViewById(com.dralerel.live.R.id.tv_comment) != null, 10000));
        Ui.waitUntil(() -> false, 1500);

        Ui.tap(live.findViewById(com.dralerel.live.R.id.tv_comment));
        EditText input = editText(live.getWindow().getDecorView());
        assertNotNull("the comment input opens", input);
        input.setText("Bravo Carmen");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);

        View list = scrollLayout(live).getCommentRecycler();
        assertTrue("the comment shows in the list: " + Ui.texts(list), Ui.waitUntil(() -> Ui.find(list, "Hugo: Bravo Carmen") != null, 10000));
        androidx.recyclerview.widget.RecyclerView row = live.findViewById(com.dralerel.live.R.id.live_list);
        assertTrue("the viewer is in the audience row", Ui.waitUntil(() -> row.getChildCount() > 0, 10000));
        View avatar = row.getChildAt(0).findViewById(com.dralerel.live.R.id.iv_avatar);
        assertTrue("the viewer's avatar is a round picture: " + avatar.getWidth() + "x" + avatar.getHeight(),
                avatar.getHeight() > 10 && avatar.getWidth() == avatar.getHeight());
        png(live.getWindow().getDecorView(), "live_room_viewer");
    }

    /** A viewer with coins picks a gift in the gift panel and sends it: the server takes the gift's price. */
    @Test
    public void giftSentInTheRoomIsPaidWithTheViewersCoins() {
        String host = Seed.user(AppTestRunner.server(), "Ines");
        String room = LiveSeed.liveRoom(AppTestRunner.server(), host, "Ines sings boleros");
        rooms.add(room);
        MainActivity main = liveTab("Jorge");
        String me = User.getInstance().getId();
        LiveSeed.setCoins(AppTestRunner.server(), me, 50);
        Activity live = openRoom(main, "Ines sings boleros");
        sendGift(live, "20");

        assertTrue("the gift's 20 coins are paid from the viewer's 50: " + Ui.texts(live),
                Ui.waitUntil(() -> LiveSeed.coins(AppTestRunner.server(), me) == 30, 10000));
    }

    /** A gift dearer than the viewer's coins is refused by the server (1010): the coin shop opens, nothing is paid. */
    @Test
    public void giftDearerThanTheCoinsOpensTheCoinShop() {
        room("Lorena", "Lorena paints live");
        MainActivity main = liveTab("Mateo");
        String me = User.getInstance().getId();
        LiveSeed.setCoins(AppTestRunner.server(), me, 5);
        Activity live = openRoom(main, "Lorena paints live");
        sendGift(live, "20");

        assertTrue("the coin shop opens", Ui.waitUntil(() -> nextActivity(live) != null, 10000));
        assertEquals(com.DraleRel.vip.BonusActivity.class.getName(), nextActivity(live).getComponent().getClassName());
        assertEquals(5, LiveSeed.coins(AppTestRunner.server(), me));
    }

    /** A gift whose coins lift the viewer to the next level (100 spent) shows the level-up window. */
    @Test
    public void giftThatRaisesTheLevelShowsTheLevelUp() {
        room("Nerea", "Nerea reads poems");
        MainActivity main = liveTab("Oscar");
        String me = User.getInstance().getId();
        LiveSeed.setCoins(AppTestRunner.server(), me, 150);
        Activity live = openRoom(main, "Nerea reads poems");
        sendGift(live, "100");

        String details = live.getString(com.dralerel.live.R.string.level_up_details);
        assertTrue("the level-up window shows", Ui.waitUntil(() -> sheetShows(details), 10000));
        assertEquals(50, LiveSeed.coins(AppTestRunner.server(), me));
    }

    /** A viewer's first gift panel walks through the gift guide: a gift, the Send button, then the guided gift is sent. */
    @Test
    public void giftGuideSendsTheGiftItShows() {
        room("Ramona", "Ramona plays the harp");
        MainActivity main = liveTab("Sergio");
        String me = User.getInstance().getId();
        LiveSeed.setCoins(AppTestRunner.server(), me, 500);
        Activity live = openRoom(main, "Ramona plays the harp");
        assertTrue(Ui.waitUntil(() -> live.findViewById(com.dralerel.live.R.id.iv_gift) != null, 10000));
        Ui.networkIdle(10000);
        Ui.waitUntil(() -> false, 2100);

        Ui.tap(live.findViewById(com.dralerel.live.R.id.iv_gift));
        for (int step = 1; step <= 2; step++) {
            assertTrue("guide step " + step, Ui.waitUntil(() -> shownView(live, com.dralerel.live.R.id.live_gift_guide_item), 10000));
            png(live.getWindow().getDecorView(), "live_gift_guide" + step);
            Ui.tap(live.findViewById(com.dralerel.live.R.id.live_gift_guide_item));
        }
        assertTrue("the last step asks to send", Ui.waitUntil(() -> shownView(live, com.dralerel.live.R.id.tv_ok)
                && live.findViewById(com.dralerel.live.R.id.tv_ok).getHeight() > 0, 3000));
        png(live.getWindow().getDecorView(), "live_gift_guide3");
        Ui.tap(live.findViewById(com.dralerel.live.R.id.tv_ok));
        assertNull("the guide is gone", live.findViewById(com.dralerel.live.R.id.tv_ok));
        assertTrue("the guided gift is paid", Ui.waitUntil(() -> LiveSeed.coins(AppTestRunner.server(), me) < 500, 10000));
    }

    /** A viewer taps the room's Report button and picks a reason from the report sheet; the server gets the reason. */
    @Test
    public void viewerReportsTheRoomWithAReason() {
        String room = room("Xavi", "Xavi's late show");
        MainActivity main = liveTab("Yago");
        String me = User.getInstance().getId();
        Activity live = openRoom(main, "Xavi's late show");
        assertTrue(Ui.waitUntil(() -> live.findViewById(com.dralerel.live.R.id.tv_comment) != null, 10000));
        Ui.waitUntil(() -> false, 1000);

        Ui.tap(scrollLayout(live), live.getString(com.dralerel.live.R.string.report));
        assertTrue("the reasons show", Ui.waitUntil(() -> sheetShows("Violence or dangerous acts"), 10000));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Ui.tap(sheet, "Violence or dangerous acts");
        Ui.tap(sheet, live.getString(com.dralerel.live.R.string.report));

        assertTrue("the server has the report", Ui.waitUntil(() -> backend.CardSeed.reports(AppTestRunner.server(), room)
                .contains(me + "|Violence or dangerous acts"), 10000));
    }

    /** The viewer taps Leave and confirms: the room screen closes onto the room list. */
    @Test
    public void viewerLeavesTheRoomAfterConfirming() {
        String room = room("Sara", "Sara's morning yoga");
        MainActivity main = liveTab("Teo");
        String me = User.getInstance().getId();
        Activity live = openRoom(main, "Sara's morning yoga");
        assertTrue(Ui.waitUntil(() -> LiveSeed.viewers(AppTestRunner.server(), room).contains(me), 10000));

        Ui.tap(scrollLayout(live), live.getString(com.dralerel.live.R.string.live_leave));
        String question = live.getString(com.dralerel.live.R.string.leave_live_hint);
        assertTrue("the leave is confirmed first", Ui.waitUntil(() -> sheetShows(question), 10000));
        assertFalse("the room stays open until confirmed", live.isFinishing());
        png(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "live_leave_question");
        Ui.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), live.getString(com.dralerel.live.R.string.ok));

        assertTrue("the room screen closes", Ui.waitUntil(live::isFinishing, 10000));
        assertTrue("the list is still there: " + Ui.texts(main), shows(main, "Sara's morning yoga"));
    }

    /** A viewer of a room in a PK battle taps the opponent's follow mark: the server has the viewer following the opponent. */
    @Test
    public void viewerInAPkBattleFollowsTheOpponent() {
        String left = room("Ulises", "Ulises in a battle");
        String opponent = Seed.user(AppTestRunner.server(), "Vera");
        String right = LiveSeed.liveRoom(AppTestRunner.server(), opponent, "Vera in a battle");
        rooms.add(right);
        LiveSeed.pk(AppTestRunner.server(), left, right, 300);
        MainActivity main = liveTab("Wilma");
        String me = User.getInstance().getId();
        Activity live = openRoom(main, "Ulises in a battle");
        assertTrue("the PK bar shows", Ui.waitUntil(() -> shownView(live, com.dralerel.live.R.id.pk_left_logo), 10000));
        assertTrue("the PK backdrop fills the room", shownView(live, com.dralerel.live.R.id.pk_bg)
                && live.findViewById(com.dralerel.live.R.id.pk_bg).getHeight() >= live.getWindow().getDecorView().getHeight() / 2);
        assertFalse(backend.PeopleSeed.isFollowing(AppTestRunner.server(), me, opponent));
        png(live.getWindow().getDecorView(), "live_room_pk");
        // the room's start-up answers are in (the opponent's info, answered late, would show the mark again)
        Ui.networkIdle(10000);

        Ui.tap(live.findViewById(com.dralerel.live.R.id.pk_left_logo));

        assertTrue("the server has the viewer following the opponent", Ui.waitUntil(() ->
                backend.PeopleSeed.isFollowing(AppTestRunner.server(), me, opponent), 10000));
        assertTrue("the follow mark goes", Ui.waitUntil(() -> !shownView(live, com.dralerel.live.R.id.pk_left_logo), 10000));
    }

    /** The user card, shown for a viewer and then for the host, opens the host's profile even when the viewer's
     * info comes in late. */
    @Test
    public void userCardOpensTheProfileOfTheUserItShows() {
        String host = Seed.user(AppTestRunner.server(), "Ofelia");
        String viewer = Seed.user(AppTestRunner.server(), "Quique");
        rooms.add(LiveSeed.liveRoom(AppTestRunner.server(), host, "Ofelia's choir"));
        Activity live = openRoom(liveTab("Pilar"), "Ofelia's choir");
        Ui.networkIdle(10000);
        LiveRoomFragment room = (LiveRoomFragment) ((FragmentActivity) live).getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof LiveRoomFragment).findFirst().get();
        room.showUserCard(new com.dralerel.live.data.bean.AudienceBean(viewer, "Quique", ""), false, false);
        room.showUserCard(new com.dralerel.live.data.bean.AudienceBean(host, "Ofelia", ""), false, false);
        Ui.networkIdle(10000);
        com.dralerel.live.data.bean.AudienceInfo late = new com.dralerel.live.data.bean.AudienceInfo();
        late.setUid(viewer);
        room.showAudienceInfo(late);

        View card = Ui.find(live.getWindow().getDecorView(), com.dralerel.live.ui.view.LiveUserLayout.class);
        Ui.tap(card.findViewById(com.dralerel.live.R.id.iv_avatar));
        Intent profile = nextActivity(live);
        assertNotNull("a profile opens", profile);
        assertEquals(host, ((com.DraleRel.author.view.AuthorInfo) profile.getSerializableExtra("AUTHOR_INFO_KEY")).getUid());
    }

    /** Two coin recharges come in while in a room: the first one's effect fails to download, the second one's
     * effect and banner still play. */
    @Test
    public void rechargeEffectThatFailsToLoadLetsTheNextOnePlay() throws Exception {
        backend.DetailSeed.file(AppTestRunner.server(), "anim/coins.svga", "application/octet-stream", new byte[] {1, 2, 3});
        room("Tomas", "Tomas plays the bandoneon");
        Activity live = openRoom(liveTab("Ursula"), "Tomas plays the bandoneon");
        Ui.networkIdle(10000);
        LiveRoomFragment room = (LiveRoomFragment) ((FragmentActivity) live).getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof LiveRoomFragment).findFirst().get();
        // the banners go within half a second, so each one added to the room's layer is noted
        List<String> shown = new ArrayList<>();
        room.binding.coinLayout.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                shown.addAll(Ui.texts(child));
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        String files = "https://localhost:" + AppTestRunner.PORT + "/files/";
        // as a recharge message (type 7) queues them: the effect, then the payer's name, avatar, uid and noble level
        room.enterBanner.enqueuePayAnim(files + "anim/gone.svga", "Lidia", "", "wegoo_901", 1);
        room.enterBanner.enqueuePayAnim(files + "anim/coins.svga", "Mauro", "", "wegoo_902", 1);

        String banner = "Mauro " + live.getString(com.dralerel.live.R.string.live_msg_pay_user);
        assertTrue("the second recharge's banner shows: " + shown, Ui.waitUntil(() -> shown.contains(banner), 10000));
    }

    /** A guest opens a room's gift panel and signs in there, which ties the panel to the app-wide effect loader;
     * once the room is left, the loader holds the panel (and with it the room's screen) no more. */
    @Test
    public void giftPanelOfARoomLeftIsLetGoByTheEffectLoader() throws Exception {
        room("Vicente", "Vicente's magic tricks");
        Activity live = openRoom(liveTab(null), "Vicente's magic tricks");
        openGiftPanel(live);
        com.dralerel.live.ui.view.LiveGiftLayout panel = Ui.find(live.getWindow().getDecorView(), com.dralerel.live.ui.view.LiveGiftLayout.class);
        MessageCenterTest.signIn("Wanda");
        java.util.Map<?, ?> held = (java.util.Map<?, ?>) Ui.field(com.dralerel.live.room.SvgaLoader.getInstance(), "callbacks");
        assertTrue("the panel is tied to the loader", Ui.waitUntil(() -> held.containsValue(panel), 10000));

        Screens.closeAll();
        assertFalse("the loader lets go of the panel", held.containsValue(panel));
    }

    private static com.dralerel.live.ui.view.LiveScrollLayout scrollLayout(Activity live) {
        assertTrue(Ui.waitUntil(() -> Ui.find(live.getWindow().getDecorView(), com.dralerel.live.ui.view.LiveScrollLayout.class) != null, 10000));
        // past the 2 s guard that the tap on the room card set
        Ui.waitUntil(() -> false, 2100);
        return Ui.find(live.getWindow().getDecorView(), com.dralerel.live.ui.view.LiveScrollLayout.class);
    }

    private static boolean shownView(Activity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.isShown();
    }

    /** A room that went off air between the list and the tap shows the offline card of its host, with the
     * rooms still on air; tapping one joins it. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void roomOffAirShowsTheOfflineCardWithARoomOnAir() throws Exception {
        String room = room("Elena", "Cooking paella live");
        String felipe = Seed.user(AppTestRunner.server(), "Felipe");
        String other = LiveSeed.liveRoom(AppTestRunner.server(), felipe, "Felipe's chess hour");
        rooms.add(other);
        MainActivity main = liveTab("Diego");
        String me = User.getInstance().getId();
        assertTrue(Ui.waitUntil(() -> shows(main, "Cooking paella live"), 10000));
        LiveSeed.endRoom(AppTestRunner.server(), room);
        Activity live = openRoom(main, "Cooking paella live");

        assertTrue("the offline card shows the room on air: " + Ui.texts(live), Ui.waitUntil(() -> shows(live, "Felipe"), 10000));
        Ui.savePng(live, "live_offline");
        Ui.tap(live.getWindow().getDecorView(), "Felipe");
        assertTrue("the server has the viewer in the room on air", Ui.waitUntil(() ->
                LiveSeed.viewers(AppTestRunner.server(), other).contains(me), 10000));
    }

    /** On the offline card the viewer taps Follow: the server has the viewer following the host; Close leaves. */
    @Test
    public void offlineCardFollowsTheHostThenCloses() {
        String host = Seed.user(AppTestRunner.server(), "Zoe");
        String room = LiveSeed.liveRoom(AppTestRunner.server(), host, "Zoe's pottery class");
        rooms.add(room);
        MainActivity main = liveTab("Adan");
        String me = User.getInstance().getId();
        assertTrue(Ui.waitUntil(() -> shows(main, "Zoe's pottery class"), 10000));
        LiveSeed.endRoom(AppTestRunner.server(), room);
        Activity live = openRoom(main, "Zoe's pottery class");
        String follow = live.getString(com.dralerel.live.R.string.follow);
        assertTrue("the offline card shows Follow: " + Ui.texts(live), Ui.waitUntil(() -> shows(live, follow), 10000));

        Ui.tap(live.getWindow().getDecorView(), follow);
        assertTrue("the server has the viewer following the host", Ui.waitUntil(() ->
                backend.PeopleSeed.isFollowing(AppTestRunner.server(), me, host), 10000));

        Ui.tap(live.getWindow().getDecorView(), live.getString(com.dralerel.live.R.string.layout_close));
        assertTrue("the offline card closes", live.isFinishing());
    }

    /** Draws the window's view (a screen's or a dialog's) into target/screens/NAME.png. */
    public static void png(View window, String name) {
        try {
            Ui.savePng(window, name);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A shown banner picture: a page of a banner's pager. */
    private static View bannerPage(View v) {
        if (v instanceof com.facebook.drawee.view.SimpleDraweeView && v.isShown()
                && ((View) v.getParent()).getId() == com.dralerel.live.R.id.view_pager) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View page = bannerPage(((ViewGroup) v).getChildAt(i));
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    static EditText editText(View v) {
        if (v instanceof EditText && v.isShown()) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}

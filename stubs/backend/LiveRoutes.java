// Stands in for the app's backend server (part of the local backend stand-in): live rooms (LiveApi)
// with hosts, viewers, comments and gifts, coin balances, rewards and orders, and the server's
// settings / resources (resource/setting, ping, banners, music, stickers, templates and their works).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Handler;
import backend.BackendServer.Res;

final class LiveRoutes {
    private LiveRoutes() {
    }

    static void install(BackendServer s) {
        Map<String, Handler> r = s.routes;
        Model m = s.model;
        r.put("POST live/live/createLiveRoom", q -> createRoom(m, q));
        r.put("POST live/live/liveRoomList", q -> roomList(m, q, q.i("page", 1), q.i("limit", 50)));
        r.put("POST live/live/getLimitLiveRoom", q -> roomList(m, q, 1, q.i("limit", 10)));
        r.put("GET live/room/liveRoomListNum", q -> J.o("num", liveRooms(m).size()));
        r.put("POST live/room/getLiveRoomInfo", q -> room(m, q, m.rooms.get(q.p("room_id", ""))));
        r.put("POST live/room/getUserLiveRoom", q -> room(m, q, roomOf(m, q.p("uid", ""))));
        r.put("GET live/gettoken", q -> liveToken(m, q));
        r.put("POST live/live/joinLiveRoom", q -> join(m, q));
        r.put("POST live/robot/recordJoinLiveRoom", q -> join(m, q));
        r.put("POST live/live/leaveLiveRoom", q -> leave(m, q));
        r.put("POST live/robot/recordLeaveLiveRoom", q -> leave(m, q));
        r.put("POST live/live/deleteRoomList", q -> endRoom(m, q));
        r.put("POST live/live/watchLiveTime", q -> J.o("level_info", level(q.user)));
        r.put("POST live/room/getRoomUserList", q -> viewers(m, q));
        r.put("POST live/room/getLiveUserInfo", q -> liveUser(m, q));
        r.put("POST live/room/getBroadcasterInfo", q -> broadcaster(m, q));
        r.put("POST live/room/addUserComment", q -> liveComment(m, q));
        r.put("POST live/room/addUserShare", q -> shareRoom(m, q));
        r.put("POST live/room/updateRoomPic", q -> updatePic(m, q));
        r.put("POST live/room/RoomReport", q -> Routes.report(m, q, "live", q.p("room_id", ""), Routes.unbase64(q.p("report_content", ""))));
        r.put("GET live/room/getLiveTag", q -> liveTags(m));
        r.put("GET live/live/liveAnimConf", q -> J.o("pay_anim", "", "viscount", ""));
        // a host (one who has a room) takes calls, while calls are on
        r.put("POST live/lemon/getUserRole", q -> J.o("live_role", m.catalog.liveOnline,
                "call_role", m.catalog.callOnline == 1 && roomOf(m, q.p("uid", "")) != null ? 1 : 0, "call_uuid", q.p("uid", "")));
        r.put("POST live/live/detection", q -> m.rooms.containsKey(q.p("room_id", "")) ? J.o() : Res.err(404, "no room"));
        r.put("POST live/live/liveStartAuthenticateYellow", q -> J.o());
        r.put("GET live/notice/list", q -> Res.ok(J.arr(m.catalog.liveNotices)));
        r.put("GET live/home/banner", q -> J.o("list", liveBanners(m, q, "live")));
        r.put("GET v3/api/activity/list", q -> J.o("list", liveBanners(m, q, "live_room")));
        r.put("GET live/recommend/author", q -> liveStories(m, q));
        r.put("POST live/robot/liveInteractionRobot", q -> J.o("type", q.p("type", "")));
        // gifts and coins
        r.put("POST live/gift/giftList", q -> J.o("gift_list", gifts(m, q)));
        r.put("POST live/gift/userGiveGift", q -> giveGift(m, q));
        r.put("GET live/props/myProps", q -> props(m, q));
        r.put("POST live/props/useProps", q -> J.o());
        r.put("POST live/props/oneYuanPropsGiftbag", q -> J.o("product_id", m.catalog.giftPackProduct, "gift_bag_info", m.catalog.giftPack));
        r.put("POST live/live/getFreeGiftBag", q -> J.o());
        r.put("POST live/signin/todaySignin", q -> signIn(m, q));
        r.put("GET live/signin/signinStatusList", q -> signInList(m, q));
        r.put("GET user/reward/rewardAccount", q -> balance(q));
        r.put("GET coin/balance", q -> q.user == null ? Routes.needLogin() : J.o("balance", q.user.coins));
        r.put("POST user/reward/reward", q -> reward(m, q));
        r.put("GET user/reward/conf", q -> J.o("bonus_list", m.catalog.bonusList, "vip_coin_list", m.catalog.vipCoinList,
                "chat_bonus_list", gifts(m, q)));
        r.put("POST account/order/preOrder", q -> preOrder(m, q));
        r.put("POST account/order/deliverGoods", q -> deliver(m, q));
        r.put("POST account/recharge/conf", q -> rechargeConf(m, q));
        r.put("POST account/recharge/confV3", q -> goods(m, q));
        // pk, calls and fans groups (the battles, calls and invitations themselves: PkCallRoutes)
        r.put("GET live/pk/list", q -> PkCallRoutes.pkList(m, q));
        r.put("GET live/pk/friendList", q -> pkFriends(m, q));
        r.put("POST live/pk/setting", q -> pkSetting(q));
        r.put("POST live/call/callBroadcasterList", q -> callList(m, q));
        r.put("GET v3/api/fans/group/exists", q -> J.o("is_exists", inFans(m, q.p("anchor_id", ""), q.p("uid", "")) ? 1 : 0));
        r.put("POST v3/api/fans/group/join", q -> joinFans(m, q));
        r.put("GET v3/api/fans/group/info", q -> fansInfo(m, q));
        r.put("GET v3/api/fans/group/members", q -> fansMembers(m, q, false));
        r.put("GET v3/api/fans/group/recommend_fans", q -> fansMembers(m, q, true));
        r.put("GET v3/api/fans/group/my_join", q -> myFans(m, q));
        r.put("POST v3/api/fans/group/edit", q -> editFans(q));
        // settings and resources
        r.put("GET resource/setting", q -> settings(m, q));
        r.put("GET setting/ping", q -> J.o("domains", J.arr(q.header("Host"))));
        r.put("GET resource/version.json", q -> Res.bare(J.o("version", 0)));
        r.put("GET resource/chartlet", q -> chartlets(m, q));
        r.put("GET feed/emoji/list", q -> stickerPacks(m, q));
        r.put("POST feed/emoji/addDownload", q -> stickerDownload(m, q));
        r.put("GET resource/whatsapp", q -> J.o("url", m.catalog.whatsappGroup));
        r.put("GET resource/ads/open", q -> splashPromotion(m, q));
        r.put("GET infos/getBanner", q -> banners(m, q));
        r.put("GET uploads/getReadyWebsite", q -> J.o("platform", new JsonArray(), "checkDomain", J.arr(q.header("Host")),
                "linkHint", "", "checkTip", ""));
        r.put("GET v1/api/explore/topList", q -> Res.ok(new JsonArray()));
        r.put("GET v1/api/upload/getMusicList", q -> music(m, q));
        r.put("GET music/getSongListByTopicid", q -> songs(m, q));
        r.put("GET v1/api/upload/getMusicDetail", q -> musicDetail(m, q));
        r.put("GET v1/api/upload/template/list", q -> templates(m, q));
        r.put("GET v1/api/upload/template/works", q -> templateWorks(m, q));
        r.put("POST v1/api/upload/template/task", q -> templateTask(m, q));
    }

    // ================================================================ rooms

    static List<Model.Room> liveRooms(Model m) {
        List<Model.Room> out = new ArrayList<>();
        for (Model.Room room : m.rooms.values()) {
            if (room.live == 1) {
                out.add(room);
            }
        }
        out.sort(Comparator.comparingInt((Model.Room x) -> x.viewers.size()).reversed());
        return out;
    }

    static Model.Room roomOf(Model m, String uid) {
        Model.Room found = null;
        for (Model.Room room : m.rooms.values()) {
            if (room.hostUid.equals(uid) && (found == null || room.live == 1)) {
                found = room;
            }
        }
        return found;
    }

    static JsonObject roomInfo(Model m, Req r, Model.Room room) {
        Model.User host = m.users.get(room.hostUid);
        return J.o("pic", Routes.url(r, room.pic), "slogan", room.slogan, "live_tag", room.tag, "room_num", room.viewers.size(),
                "room_id", room.id, "uid", room.hostUid, "room_type", room.roomType, "live", room.live,
                "stream", 0 /* no CDN stream: rooms play over RTC, so no stream_info */, "name", host != null ? host.name : "", "tag_type", 0);
    }

    private static Object createRoom(Model m, Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        Model.Room room = roomOf(m, r.user.id);
        if (room == null) {
            room = new Model.Room();
            room.id = m.newId();
            room.hostUid = r.user.id;
            m.rooms.put(room.id, room);
        }
        room.slogan = r.p("slogan", room.slogan);
        room.pic = r.p("pic", room.pic);
        room.tag = r.p("live_tag", room.tag);
        room.roomType = r.i("room_type", 0);
        room.live = 1;
        room.startTime = System.currentTimeMillis();
        room.viewers.clear();
        room.diamonds = 0;
        for (Model.User f : Routes.followers(m, r.user.id)) {
            SocialRoutes.notice(m, f.id, "Live", r.user.name + " is live: " + room.slogan);
        }
        JsonObject o = roomInfo(m, r, room);
        return o;
    }

    private static Object roomList(Model m, Req r, int page, int limit) {
        List<Model.Room> all = liveRooms(m);
        all.removeIf(x -> x.id.equals(r.p("no_room_id", "")));
        JsonArray list = new JsonArray();
        for (Model.Room room : Routes.page(all, page, limit)) {
            list.add(roomInfo(m, r, room));
        }
        return J.o("list", list, "page_index", Math.max(1, page), "last_page", Routes.lastPage(all, page, limit));
    }

    private static Object room(Model m, Req r, Model.Room room) {
        if (room == null) {
            return Res.err(404, "room not found");
        }
        return roomInfo(m, r, room);
    }

    private static Object liveToken(Model m, Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        Model.Room room = m.rooms.get(r.p("cname", ""));
        // type 2 signs in to the messaging service for calls, on a channel that is no room
        if (room == null && r.i("type", 1) != 2) {
            return Res.err(404, "room not found");
        }
        return J.o("token", Routes.randomToken(16), "token_type", r.i("type", 1), "uid", FeedRoutes.num(r.user.id),
                "channel", room != null ? room.id : r.p("cname", ""), "rtm_token", Routes.randomToken(16));
    }

    private static Object join(Model m, Req r) {
        Model.Room room = m.rooms.get(r.p("room_id", ""));
        if (room == null || room.live != 1) {
            return Res.err(1003, "the broadcaster is offline");
        }
        if (r.user != null) {
            room.viewers.add(r.user.id);
            room.everJoined.add(r.user.id);
        }
        return PkCallRoutes.joinInfo(m, r, room);
    }

    private static Object leave(Model m, Req r) {
        Model.Room room = m.rooms.get(r.p("room_id", ""));
        if (room != null && r.user != null) {
            room.viewers.remove(r.user.id);
        }
        return J.o();
    }

    private static Object endRoom(Model m, Req r) {
        Model.Room room = m.rooms.get(r.p("room_id", ""));
        if (r.user == null) {
            return Routes.needLogin();
        }
        if (room == null || !room.hostUid.equals(r.user.id)) {
            return Res.err(403, "not your room");
        }
        room.live = 0;
        room.endTime = System.currentTimeMillis();
        room.viewers.clear();
        return J.o("diamondCount", room.diamonds, "audienceNum", room.everJoined.size(),
                "duration", (room.endTime - room.startTime) / 1000);
    }

    static JsonObject level(Model.User u) {
        long spent = u == null ? 0 : u.diamonds + u.liveExp;
        int lv = (int) Math.min(99, spent / 100);
        return J.o("level", lv, "level_up", 0);
    }

    static JsonObject audience(Model m, Req r, Model.User u, Model.Room room) {
        long coin = room != null ? room.giftCoins.getOrDefault(u.id, 0L) : 0;
        return J.o("is_tourist", u.status == 1 ? 1 : 0, "avatar", Routes.url(r, u.avatar), "uid", u.id, "id", u.id,
                "name", u.name, "nickname", u.name, "gift_coin", coin, "level_info", level(u), "extra_info", "",
                "fans_info", J.o("in_fans", room != null && inFans(m, room.hostUid, u.id) ? 1 : 0, "name",
                        room != null ? fansName(m, room.hostUid) : ""), "vip", u.vip ? 1 : 0);
    }

    private static Object viewers(Model m, Req r) {
        Model.Room room = m.rooms.get(r.p("room_id", ""));
        if (room == null) {
            return Res.err(404, "room not found");
        }
        List<Model.User> all = new ArrayList<>();
        for (String id : room.viewers) {
            if (m.users.containsKey(id)) {
                all.add(m.users.get(id));
            }
        }
        all.sort(Comparator.comparingLong((Model.User u) -> room.giftCoins.getOrDefault(u.id, 0L)).reversed());
        JsonArray list = new JsonArray();
        for (Model.User u : all) {
            list.add(audience(m, r, u, room));
        }
        return J.o("list", list);
    }

    private static Object liveUser(Model m, Req r) {
        Model.User u = m.users.get(r.p("uid", ""));
        Model.Room room = m.rooms.get(r.p("room_id", ""));
        if (u == null) {
            return Res.err(404, "no such user");
        }
        JsonObject o = audience(m, r, u, room);
        o.addProperty("fans", Routes.followers(m, u.id).size());
        o.addProperty("follows", u.following.size());
        o.addProperty("coin_expense", u.diamonds);
        o.addProperty("is_follow", Routes.follows(r.user, u.id) ? 1 : 0);
        return o;
    }

    private static Object broadcaster(Model m, Req r) {
        Model.User u = m.users.get(r.p("broadcaster_uid", ""));
        if (u == null) {
            return Res.err(404, "no such user");
        }
        Model.Room room = roomOf(m, u.id);
        return J.o("nickname", u.name, "avatar", Routes.url(r, u.avatar), "broadcaster_diamond", room != null ? room.diamonds : 0,
                "room_num", room != null ? room.viewers.size() : 0, "role", 1, "pic", room != null ? Routes.url(r, room.pic) : "",
                "room_info", J.o("slogan", room != null ? room.slogan : ""), "chat_id", Routes.IM_PREFIX + u.id,
                "slogan", room != null ? room.slogan : "", "is_follow", Routes.follows(r.user, u.id) ? 1 : 0,
                "level_info", level(u), "extra_info", "",
                "fans_info", J.o("in_fans", r.user != null && inFans(m, u.id, r.user.id) ? 1 : 0, "name", fansName(m, u.id)));
    }

    private static Object liveComment(Model m, Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        Model.Room room = m.rooms.get(r.p("room_id", ""));
        if (room == null || room.live != 1) {
            return Res.err(404, "room is not live");
        }
        Model.ChatLine line = new Model.ChatLine();
        line.uid = r.user.id;
        line.text = r.p("content", "");
        line.time = System.currentTimeMillis();
        room.comments.add(line);
        return J.o("cmd", 0);
    }

    private static Object shareRoom(Model m, Req r) {
        Model.Room room = m.rooms.get(r.p("room_id", ""));
        if (room == null) {
            return Res.err(404, "room not found");
        }
        room.shares++;
        return J.o();
    }

    private static Object updatePic(Model m, Req r) {
        Model.Room room = m.rooms.get(r.p("room_id", ""));
        if (r.user == null) {
            return Routes.needLogin();
        }
        if (room == null || !room.hostUid.equals(r.user.id)) {
            return Res.err(403, "not your room");
        }
        room.pic = r.p("image_url", room.pic);
        return J.o();
    }

    private static Object liveStories(Model m, Req r) {
        JsonArray list = new JsonArray();
        for (Model.Room room : liveRooms(m)) {
            Model.User host = m.users.get(room.hostUid);
            list.add(J.o("id", room.hostUid, "scheme", "wgris://com.dralerel.wegoo.live/room?room_id=" + room.id,
                    "width", 0, "height", 0, "is_follow", Routes.follows(r.user, room.hostUid) ? 1 : 0,
                    "img", host != null ? Routes.url(r, host.avatar) : "", "title", host != null ? host.name : ""));
        }
        return J.o("list", list);
    }

    // ================================================================ gifts and coins

    static Map<String, Object> gift(Model m, int id) {
        for (Map<String, Object> g : m.catalog.gifts) {
            if (Routes.parseInt(String.valueOf(g.get("gift_id")), -1) == id) {
                return g;
            }
        }
        return null;
    }

    private static Object giveGift(Model m, Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        Map<String, Object> g = gift(m, r.i("gift_id", -1));
        Model.User host = m.users.get(r.p("broadcaster_uid", ""));
        if (g == null || host == null) {
            return Res.err(404, "no such gift or broadcaster");
        }
        int num = Math.max(1, r.i("gift_num", 1));
        long cost = (long) Routes.parseInt(String.valueOf(g.get("gift_coin")), 0) * num;
        if (r.user.coins < cost) {
            return Res.err(1010, "not enough coins");
        }
        r.user.coins -= cost;
        int before = level(r.user).get("level").getAsInt();
        r.user.diamonds += cost;
        host.withdrawCoins += cost;
        Model.Room room = m.rooms.get(r.p("room_id", ""));
        if (room != null) {
            room.diamonds += cost;
            room.giftCoins.merge(r.user.id, cost, Long::sum);
        }
        PkCallRoutes.countGift(m, r.p("pk_id", ""), r.p("room_id", ""), host.id, r.user.id, cost);
        JsonObject levelInfo = level(r.user);
        // level_up: this gift raised the sender's level
        levelInfo.addProperty("level_up", levelInfo.get("level").getAsInt() > before ? 1 : 0);
        return J.o("coin", r.user.coins, "giftBean", giftView(r, g), "level_info", levelInfo, "isPk",
                room != null && room.pkId != null, "broadcasterId", host.id);
    }

    private static Object props(Model m, Req r) {
        JsonArray list = new JsonArray();
        if (r.user != null) {
            for (Map.Entry<String, Integer> e : r.user.props.entrySet()) {
                list.add(J.o("props_id", e.getKey(), "name", e.getKey(), "number", e.getValue(), "is_use", 0, "type", r.i("type", 0)));
            }
        }
        return J.o("props_list", list, "last_page", 1);
    }

    private static Object signIn(Model m, Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        long today = System.currentTimeMillis() / 86_400_000L;
        if (r.user.liveSignDay == today) {
            return Res.err(409, "already signed in today");
        }
        r.user.liveSignCount = r.user.liveSignDay == today - 1 ? r.user.liveSignCount % 7 + 1 : 1;
        r.user.liveSignDay = today;
        r.user.coins += (long) m.catalog.signInCoin * r.user.liveSignCount;
        r.user.liveExp += (long) m.catalog.signInExp * r.user.liveSignCount;
        return J.o("coin_balance", r.user.coins, "level_info", level(r.user));
    }

    private static Object signInList(Model m, Req r) {
        long today = System.currentTimeMillis() / 86_400_000L;
        int done = r.user == null ? 0 : (r.user.liveSignDay >= today - 1 ? r.user.liveSignCount : 0);
        boolean signedToday = r.user != null && r.user.liveSignDay == today;
        JsonArray list = new JsonArray();
        int left = 0;
        for (int d = 1; d <= 7; d++) {
            list.add(J.o("title", "Day " + d, "coin", m.catalog.signInCoin * d, "is_signin", d <= done ? 1 : 0, "day", d,
                    "exp", m.catalog.signInExp * d, "is_today", d == (signedToday ? done : done + 1) ? 1 : 0));
            left += d <= done ? 0 : m.catalog.signInCoin * d;
        }
        // SurplusCoinNum: the coins the week's sign-ins still give
        return J.o("list", list, "title", "Daily sign-in", "SurplusCoinNum", left, "SurplusCoinAllNum", m.catalog.signInCoin * 28);
    }

    private static Object balance(Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        return J.o("coin", r.user.coins, "withdraw_coin", r.user.withdrawCoins, "isPayCoin", 0);
    }

    private static Object reward(Model m, Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        Model.User to = m.users.get(r.p("to_uid", ""));
        int num = r.i("num", 0);
        if (to == null || num <= 0) {
            return Res.err(400, "bad reward");
        }
        if (r.user.coins < num) {
            return Res.err(13001, "not enough coins");
        }
        r.user.coins -= num;
        to.withdrawCoins += num;
        return J.o("coin", r.user.coins, "withdraw_coin", r.user.withdrawCoins);
    }

    private static Map<String, Object> goodsItem(Model m, String id) {
        for (Map<String, Object> g : m.catalog.goods) {
            if (String.valueOf(g.get("goods_id")).equals(id)) {
                return g;
            }
        }
        return null;
    }

    private static Object preOrder(Model m, Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        Map<String, Object> g = goodsItem(m, r.p("goods_id", ""));
        if (g == null) {
            return Res.err(404, "no such goods");
        }
        Model.Order o = new Model.Order();
        o.id = "O" + m.newId();
        o.uid = r.user.id;
        o.goodsId = r.p("goods_id", "");
        o.goodsNum = Math.max(1, r.i("goods_num", 1));
        o.payType = r.i("pay_type", 0);
        o.coins = (long) Routes.parseInt(String.valueOf(g.get("coin")), 0) * o.goodsNum;
        o.time = System.currentTimeMillis();
        m.orders.put(o.id, o);
        return J.o("order_info", J.o("order_id", o.id, "status", o.status), "wallet_info", J.o("coin_balance", r.user.coins));
    }

    /** Delivers an order once a store purchase token comes with it (the purchase itself is the billing stand-in's). */
    private static Object deliver(Model m, Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        Model.Order o = m.orders.get(r.p("order_id", ""));
        if (o == null || !o.uid.equals(r.user.id)) {
            return Res.err(404, "no such order");
        }
        String purchaseToken = r.p("purchase_token", "");
        if (purchaseToken.isEmpty()) {
            return Res.err(402, "no purchase");
        }
        // The store that would confirm the purchase can't be reached from here: no purchase is
        // ever verified, so no goods are delivered.
        return Res.err(402, "purchase could not be verified");
    }

    private static Object rechargeConf(Model m, Req r) {
        Map<String, Object> g = goodsItem(m, r.p("goods_id", ""));
        if (g == null) {
            return Res.err(404, "no such goods");
        }
        return J.o("jump_url", "", "jump", "", "list", J.arr(J.o("title", "Google Play", "description", g.get("coin") + " coins",
                "pay_type", "1", "url", "")));
    }

    private static Object goods(Model m, Req r) {
        JsonArray list = new JsonArray();
        for (Map<String, Object> g : m.catalog.goods) {
            list.add(J.o("hide_openpay", true, "openpay_url", "", "goods_id", g.get("goods_id")));
        }
        return Res.ok(list);
    }

    // ================================================================ pk / calls / fans

    private static Object pkFriends(Model m, Req r) {
        JsonArray list = new JsonArray();
        if (r.user != null) {
            for (Model.Room room : liveRooms(m)) {
                Model.User host = m.users.get(room.hostUid);
                if (host != null && r.user.following.contains(host.id)) {
                    list.add(J.o("name", host.name, "uid", host.id, "avatar", Routes.url(r, host.avatar), "level", 0,
                            "pk_invite_status", host.pkInviteStatus));
                }
            }
        }
        return J.o("friend_list", list, "last_page", 1);
    }

    private static Object pkSetting(Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        r.user.pkInviteStatus = r.i("pk_invite_status", 1);
        return J.o();
    }

    private static Object callList(Model m, Req r) {
        JsonArray list = new JsonArray();
        int page = r.i("page", 1);
        int limit = r.i("limit", 20);
        List<Model.User> hosts = new ArrayList<>();
        for (Model.Room room : liveRooms(m)) {
            if (m.users.containsKey(room.hostUid)) {
                hosts.add(m.users.get(room.hostUid));
            }
        }
        for (Model.User u : Routes.page(hosts, page, limit)) {
            list.add(J.o("id", u.id, "uid", u.id, "name", u.name, "nickname", u.name, "avatar", Routes.url(r, u.avatar), "gender", u.gender,
                    "age", u.age, "sign", u.sign, "status", PkCallRoutes.inCall(m, u.id) ? 1 : 0));
        }
        return J.o("list", list, "page_index", Math.max(1, page), "last_page", Routes.lastPage(hosts, page, limit));
    }

    static boolean inFans(Model m, String anchor, String uid) {
        Model.User u = m.users.get(uid);
        return u != null && u.fansGroups.contains(anchor);
    }

    static String fansName(Model m, String anchor) {
        Model.User a = m.users.get(anchor);
        return a == null ? "" : (a.fansGroupName != null ? a.fansGroupName : a.name + "'s fans");
    }

    private static Object joinFans(Model m, Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        if (!m.users.containsKey(r.p("anchor_id", ""))) {
            return Res.err(404, "no such broadcaster");
        }
        // Joining sends the team's gift (the first of the catalog) to the broadcaster: its coins are paid.
        long price = m.catalog.gifts.isEmpty() ? 0 : ((Number) m.catalog.gifts.get(0).get("gift_coin")).longValue();
        if (r.user.coins < price) {
            return Res.err(5001, "not enough coins");
        }
        r.user.coins -= price;
        m.users.get(r.p("anchor_id", "")).withdrawCoins += price;
        r.user.fansGroups.add(r.p("anchor_id", ""));
        return J.o("gift_info", m.catalog.gifts.isEmpty() ? null : giftView(r, m.catalog.gifts.get(0)));
    }

    private static Object fansInfo(Model m, Req r) {
        Model.User a = m.users.get(r.p("anchor_id", ""));
        if (a == null) {
            return Res.err(404, "no such broadcaster");
        }
        return J.o("group_info", J.o("anchor_id", a.id, "username", a.name, "avatar", Routes.url(r, a.avatar),
                "name", fansName(m, a.id), "is_display", 1));
    }

    /** The anchor's team members, or (recommend_fans) his followers, whom he can invite. */
    private static Object fansMembers(Model m, Req r, boolean followers) {
        String anchor = r.p("anchor_id", r.user != null ? r.user.id : "");
        List<Model.User> all = new ArrayList<>();
        for (Model.User u : followers ? Routes.followers(m, anchor) : m.users.values()) {
            if (followers || u.fansGroups.contains(anchor)) {
                all.add(u);
            }
        }
        int page = r.i("page", 0) + 1; // FansTeamRepository counts pages from 0
        int size = r.i("pageSize", 20);
        JsonArray list = new JsonArray();
        for (Model.User u : Routes.page(all, page, size)) {
            list.add(J.o("uid", u.id, "name", u.name, "avatar", Routes.url(r, u.avatar), "sign", u.sign,
                    "inMyfansTeam", u.fansGroups.contains(anchor) ? 1 : 0));
        }
        return J.o("fans_list", list, "last_page", Routes.lastPage(all, page, size));
    }

    private static Object myFans(Model m, Req r) {
        JsonArray list = new JsonArray();
        if (r.user != null) {
            for (String anchor : r.user.fansGroups) {
                Model.User a = m.users.get(anchor);
                if (a != null) {
                    list.add(J.o("anchor_id", a.id, "username", a.name, "avatar", Routes.url(r, a.avatar),
                            "name", fansName(m, a.id), "is_display", 1));
                }
            }
        }
        return J.o("group_list", list, "last_page", 1);
    }

    private static Object editFans(Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        r.user.fansGroupName = r.p("name", r.user.fansGroupName);
        return J.o();
    }

    // ================================================================ settings and resources

    private static Object settings(Model m, Req r) {
        Model.Catalog c = m.catalog;
        List<Integer> green = new ArrayList<>();
        return J.o("ad", J.o("adUnitIds", J.o(), "splashAdCount", c.splashAdCount, "interstitialAdCount", c.interstitialAdCount, "showDlAdThreshold", 2),
                "live", J.o("online", c.liveOnline, "trigger", 0, "pk_online", c.pkOnline),
                "call", J.o("online", c.callOnline), "symbledeeplink", "", "AuthorDeeplink", "",
                "vip", J.o("enable_bonus", c.bonusList.isEmpty() ? 0 : 1, "vip_scheme", "", "bonus_list", c.bonusList,
                        "vip_coin_list", c.vipCoinList),
                "show_wallet", true, "greenmodel", J.o("open", 0, "topics", green),
                "floating_windows", new JsonArray());
    }

    private static Object banners(Model m, Req r) {
        JsonArray topics = new JsonArray();
        for (Model.Topic t : FeedRoutes.topicsByActivity(m)) {
            if (topics.size() < 8) {
                topics.add(J.o("id", t.id, "scheme", "", "width", 0, "height", 0,
                        "is_follow", SocialRoutes.isMember(m, t.id, r.user) ? 1 : 0, "img", Routes.url(r, t.image), "title", t.name));
            }
        }
        JsonArray banners = new JsonArray();
        for (Map<String, Object> b : m.catalog.banners) {
            if (String.valueOf(b.get("from")).equals(r.p("from", "-1"))) {
                banners.add(J.o("id", String.valueOf(b.get("id")), "img", Routes.url(r, String.valueOf(b.get("img"))),
                        "url", b.get("url"), "pkg", "", "width", b.get("width"), "height", b.get("height")));
            }
        }
        return Res.ok(J.o("banner", banners, "topic", topics)).with("num", topics.size());
    }

    /** StickerRemoteData: a page of the catalog's packs, file keys made URLs. */
    private static Object stickerPacks(Model m, Req r) {
        int page = r.i("page", 1);
        int limit = 10;
        JsonArray list = new JsonArray();
        for (Map<String, Object> e : Routes.page(m.catalog.stickerPacks, page, limit)) {
            JsonObject o = J.el(e).getAsJsonObject();
            o.addProperty("tray_image_file", Routes.url(r, o.get("tray_image_file").getAsString()));
            for (JsonElement st : o.getAsJsonArray("stickers")) {
                st.getAsJsonObject().addProperty("image_file", Routes.url(r, st.getAsJsonObject().get("image_file").getAsString()));
            }
            list.add(o);
        }
        int total = Math.max(1, (m.catalog.stickerPacks.size() + limit - 1) / limit);
        return J.o("current_page", page, "total_page", total, "android_play_store_link", "", "sticker_packs", list);
    }

    private static Object stickerDownload(Model m, Req r) {
        for (Map<String, Object> e : m.catalog.stickerPacks) {
            if (String.valueOf(e.get("identifier")).equals(r.p("identifier", r.p("id", "")))) {
                e.put("download_num", ((Number) e.getOrDefault("download_num", 0)).longValue() + 1);
                return J.o();
            }
        }
        return Res.err(404, "no such sticker pack");
    }

    private static JsonObject musicInfo(Req r, Map<String, Object> mu) {
        return J.o("id", String.valueOf(mu.get("id")), "name", mu.get("name"), "author", mu.get("author"),
                "src", Routes.url(r, String.valueOf(mu.get("src"))), "duration", mu.get("duration"));
    }

    private static Object music(Model m, Req r) {
        int page = r.i("page", 1);
        int limit = r.i("limit", 20);
        JsonArray list = new JsonArray();
        for (Map<String, Object> mu : Routes.page(m.catalog.music, page, limit)) {
            list.add(musicInfo(r, mu));
        }
        return J.o("music_list", list, "last_page", Routes.lastPage(m.catalog.music, page, limit));
    }

    private static Object musicDetail(Model m, Req r) {
        for (Map<String, Object> mu : m.catalog.music) {
            if (String.valueOf(mu.get("id")).equals(r.p("id", ""))) {
                return musicInfo(r, mu);
            }
        }
        return Res.err(404, "no such music");
    }

    private static Object songs(Model m, Req r) {
        int page = r.i("page", 1);
        int limit = r.i("limit", 20);
        JsonArray list = new JsonArray();
        // The songs of one album (a music post's id) when the catalog files songs under albums.
        List<Map<String, Object>> album = new ArrayList<>();
        for (Map<String, Object> mu : m.catalog.music) {
            if (String.valueOf(mu.get("album")).equals(r.p("topic_id", ""))) {
                album.add(mu);
            }
        }
        List<Map<String, Object>> all = album.isEmpty() ? m.catalog.music : album;
        for (Map<String, Object> mu : Routes.page(all, page, limit)) {
            list.add(J.o("song_id", String.valueOf(mu.get("id")), "song_name", mu.get("name"), "duration", mu.get("duration"),
                    "topic_id", FeedRoutes.num(r.p("topic_id", "0")), "song_src", Routes.url(r, String.valueOf(mu.get("src"))),
                    "song_author", mu.get("author"), "album_cover", "", "albumid", ""));
        }
        return J.o("last_page", Routes.lastPage(all, page, limit), "page", page, "music_list", list);
    }

    /** StickerData: data.version and data.list [{id, name, url}] from the catalog. */
    private static Object chartlets(Model m, Req r) {
        JsonArray list = new JsonArray();
        for (Map<String, Object> e : m.catalog.chartlets) {
            list.add(J.o("id", String.valueOf(e.get("id")), "name", e.get("name"), "url", Routes.url(r, String.valueOf(e.get("url")))));
        }
        return J.o("version", m.catalog.chartletVersion, "list", list);
    }

    /** TemplateRemoteData: data.template_list [{id, name, src, cover, width, height, count}]. */
    private static Object templates(Model m, Req r) {
        JsonArray list = new JsonArray();
        for (Map<String, Object> e : m.catalog.templates) {
            JsonObject o = J.el(e).getAsJsonObject();
            for (String f : new String[]{"src", "cover"}) {
                if (o.has(f) && o.get(f).isJsonPrimitive()) {
                    o.addProperty(f, Routes.url(r, o.get(f).getAsString()));
                }
            }
            list.add(o);
        }
        return J.o("template_list", list);
    }

    /**
     * A work of a catalog template made from the user's uploaded images (images: a JSON array of their urls
     * or keys, as many as the template takes). The stand-in renders nothing: the work is done at once and
     * plays the template's own video.
     */
    private static Object templateTask(Model m, Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        Map<String, Object> template = null;
        for (Map<String, Object> t : m.catalog.templates) {
            if (((Number) t.get("id")).intValue() == r.i("template_id", -1)) {
                template = t;
            }
        }
        if (template == null) {
            return Res.err(404, "no such template");
        }
        List<String> keys = new ArrayList<>();
        for (JsonElement e : J.GSON.fromJson(r.p("images", "[]"), JsonArray.class)) {
            String key = e.getAsString().replaceFirst("^.*/files/", "");
            Model.FileMeta f = m.files.get(key);
            if (f == null || !r.user.id.equals(f.uid)) {
                return Res.err(400, "not an uploaded file: " + key);
            }
            keys.add(key);
        }
        if (keys.size() != ((Number) template.get("count")).intValue()) {
            return Res.err(400, "the template takes " + template.get("count") + " images");
        }
        Map<String, Object> work = new java.util.LinkedHashMap<>();
        work.put("id", Integer.parseInt(m.newId()));
        work.put("uid", r.user.id);
        work.put("template_id", template.get("id"));
        work.put("template_name", template.get("name"));
        work.put("src", template.get("src"));
        work.put("cover", keys.isEmpty() ? template.get("cover") : keys.get(0));
        work.put("images", keys);
        work.put("date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        work.put("time", System.currentTimeMillis());
        m.templateWorks.add(work);
        return J.o("id", work.get("id"));
    }

    /** ComposeData: data.works [ComposeInfo], newest first, and last_page 1 on the last page. */
    private static Object templateWorks(Model m, Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> w : m.templateWorks) {
            if (r.user.id.equals(w.get("uid"))) {
                mine.add(0, w);
            }
        }
        int limit = Math.max(1, r.i("limit", 10));
        int from = Math.max(0, r.i("page", 1) - 1) * limit;
        JsonArray list = new JsonArray();
        for (Map<String, Object> w : mine.subList(Math.min(from, mine.size()), Math.min(from + limit, mine.size()))) {
            list.add(J.o("id", w.get("id"), "tid", w.get("id"), "template_id", w.get("template_id"),
                    "template_name", w.get("template_name"), "src", Routes.url(r, String.valueOf(w.get("src"))),
                    "cover", Routes.url(r, String.valueOf(w.get("cover"))), "date", w.get("date"),
                    "status", 1, "is_publish", 0, "duration", 0, "fsize", 0, "hash_value", ""));
        }
        return J.o("works", list, "last_page", from + limit >= mine.size() ? 1 : 0);
    }

    /** LiveTagInfoBean: tag_id, tag_name. */
    /** The app's own splash promotion: the first the server holds, its picture or video a URL here; 204 without one. */
    private static Object splashPromotion(Model m, Req r) {
        if (m.catalog.splashPromotions.isEmpty()) {
            return Res.err(204, "no promotion");
        }
        JsonObject promotion = J.el(m.catalog.splashPromotions.get(0)).getAsJsonObject();
        promotion.addProperty("src", Routes.url(r, promotion.get("src").getAsString()));
        return promotion;
    }

    /** The catalog's banners from the place (live the live home, live_room a room's activities): {img_url, web_url}. */
    private static JsonArray liveBanners(Model m, Req r, String from) {
        JsonArray list = new JsonArray();
        for (Map<String, Object> b : m.catalog.banners) {
            if (from.equals(b.get("from"))) {
                list.add(J.o("img_url", Routes.url(r, String.valueOf(b.get("img"))), "web_url", b.get("url")));
            }
        }
        return list;
    }

    private static Object liveTags(Model m) {
        JsonArray list = new JsonArray();
        for (Map<String, Object> e : m.catalog.liveTags) {
            list.add(J.o("tag_id", String.valueOf(J.el(e.get("id"))), "tag_name", e.get("name")));
        }
        return J.o("list", list);
    }

    /** A catalog gift with its picture as a URL on this server. */
    static JsonObject giftView(Req r, Map<String, Object> g) {
        JsonObject o = J.el(g).getAsJsonObject();
        if (o.has("gift_img") && o.get("gift_img").isJsonPrimitive()) {
            o.addProperty("gift_img", Routes.url(r, o.get("gift_img").getAsString()));
        }
        return o;
    }

    static JsonArray gifts(Model m, Req r) {
        JsonArray a = new JsonArray();
        for (Map<String, Object> g : m.catalog.gifts) {
            a.add(giftView(r, g));
        }
        return a;
    }
}

// Stands in for the app's backend server (part of the local backend stand-in): live PK battles,
// 1v1 calls and fans-group invitations (LiveApi live/pk/*, live/call/*, v3/api/fans/group/*).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Handler;
import backend.BackendServer.Res;

final class PkCallRoutes {
    private PkCallRoutes() {
    }

    static void install(BackendServer s) {
        Map<String, Handler> r = s.routes;
        Model m = s.model;
        r.put("POST live/pk/match", q -> match(m, q));
        r.put("POST live/pk/report", q -> report(m, q));
        r.put("GET live/pk/getResult", q -> result(m, q));
        r.put("GET live/pk/getGiftInfo", q -> giftInfo(m, q));
        r.put("POST live/call/sendCallPush", q -> callPush(m, q));
        r.put("POST live/call/callStatusNotice", q -> callStatus(m, q));
        r.put("POST live/call/callDetection", q -> callDetection(m, q));
        r.put("POST live/call/callreduceCoin", q -> callCharge(m, q));
        r.put("POST live/call/callReport", q -> Routes.report(m, q, "call", q.p("be_report_uid", ""),
                Routes.unbase64(q.p("report_content", ""))));
        r.put("POST live/call/like", q -> callLike(m, q));
        r.put("POST v3/api/fans/group/change", q -> fansChange(m, q));
        r.put("POST v3/api/fans/group/invite", q -> fansInvite(m, q));
    }

    // ================================================================ pk

    /** The PK a pk_id names: a PK id, or a room id whose current PK is meant. */
    static Model.Pk pk(Model m, String id) {
        Model.Pk pk = m.pks.get(id);
        if (pk == null && m.rooms.containsKey(id) && m.rooms.get(id).pkId != null) {
            pk = m.pks.get(m.rooms.get(id).pkId);
        }
        return pk;
    }

    static boolean timeUp(Model.Pk pk) {
        return pk.ended || (pk.startTime > 0 && pk.timeSec > 0
                && System.currentTimeMillis() >= pk.startTime + pk.timeSec * 1000L);
    }

    /** live/pk/match: match_type 1 joins the random match (or pairs with match_uid's room), 2 leaves it. */
    private static Object match(Model m, Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        String roomId = r.p("room_id", "");
        Model.Room room = m.rooms.get(roomId);
        if (room == null || room.live != 1 || !room.hostUid.equals(r.user.id)) {
            return Res.err(403, "not your live room");
        }
        m.pkQueue.remove(roomId);
        if (r.i("match_type", 1) == 2) {
            return J.o();
        }
        Model.Room other = null;
        String target = r.p("match_uid", "");
        if (!target.isEmpty()) {
            other = m.rooms.get(target);
            if (other == null) {
                for (Model.Room x : m.rooms.values()) {
                    if (x.live == 1 && x.hostUid.equals(target)) {
                        other = x;
                    }
                }
            }
        } else {
            for (String id : new ArrayList<>(m.pkQueue)) {
                Model.Room x = m.rooms.get(id);
                if (x == null || x.live != 1) {
                    m.pkQueue.remove(id);
                } else if (other == null && !x.hostUid.equals(r.user.id)) {
                    other = x;
                }
            }
        }
        if (other == null || other.live != 1 || other.id.equals(roomId)) {
            m.pkQueue.add(roomId);
            return J.o("pk_user_info", null, "pk_live_info", null);
        }
        m.pkQueue.remove(other.id);
        Model.User host = m.users.get(other.hostUid);
        return J.o("pk_user_info", J.o("name", host != null ? host.name : "", "uid", other.hostUid,
                "avatar", host != null ? Routes.url(r, host.avatar) : "", "level", host != null ? LiveRoutes.level(host).get("level") : 0,
                "pk_invite_status", host != null ? host.pkInviteStatus : 1),
                "pk_live_info", liveInfo(m, r, other));
    }

    /** PkRoomInfo: the opponent's LiveRoomInfo plus a token to join its stream. */
    private static JsonObject liveInfo(Model m, Req r, Model.Room room) {
        JsonObject o = LiveRoutes.roomInfo(m, r, room);
        o.addProperty("token", Routes.randomToken(16));
        return o;
    }

    /**
     * live/pk/report: without pk_id it opens a PK between launch_room_id and receive_room_id; with
     * pk_id it reports the PK's new event (pk_rule, pk_time in seconds start the clock).
     */
    private static Object report(Model m, Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        int event = r.i("event", 0);
        String pkId = r.p("pk_id", "");
        Model.Pk pk;
        if (pkId.isEmpty()) {
            Model.Room launch = m.rooms.get(r.p("launch_room_id", ""));
            Model.Room receive = m.rooms.get(r.p("receive_room_id", ""));
            if (receive == null) {
                // The accepting host reports the PK; his own live room is the receiving one.
                for (Model.Room x : m.rooms.values()) {
                    if (x.live == 1 && x.hostUid.equals(r.user.id)) {
                        receive = x;
                    }
                }
            }
            if (launch == null || receive == null) {
                return Res.err(404, "no such room");
            }
            pk = new Model.Pk();
            pk.id = m.newId();
            pk.launchUid = r.p("launch_uid", launch.hostUid);
            pk.launchRoom = launch.id;
            pk.receiveUid = receive.hostUid;
            pk.receiveRoom = receive.id;
            pk.type = r.i("type", 1);
            launch.pkId = pk.id;
            receive.pkId = pk.id;
            m.pks.put(pk.id, pk);
        } else {
            pk = pk(m, pkId);
            if (pk == null) {
                return Res.err(404, "no such pk");
            }
            if (!r.user.id.equals(pk.launchUid) && !r.user.id.equals(pk.receiveUid)) {
                return Res.err(403, "not in this pk");
            }
            pk.type = r.i("type", pk.type);
            pk.rule = r.i("pk_rule", pk.rule);
            int time = r.i("pk_time", 0);
            if (time > 0 && pk.startTime == 0) {
                pk.timeSec = time;
                pk.startTime = System.currentTimeMillis();
            }
            if (event >= 3) {
                pk.ended = true;
                for (String roomId : new String[]{pk.launchRoom, pk.receiveRoom}) {
                    Model.Room room = m.rooms.get(roomId);
                    if (room != null && pk.id.equals(room.pkId)) {
                        room.pkId = null;
                    }
                }
            }
        }
        pk.event = event;
        // PkInfoResp reads "event" beside "data" as well.
        return Res.ok(J.o("pk_info", J.o("pk_id", pk.id, "event", pk.event))).with("event", pk.event);
    }

    /**
     * live/pk/list: the battles going on between live rooms, newest first. status 1 running, 4 the
     * punish time after the clock ran out; result 1 left (launch) won, 2 right won, 3 tie.
     */
    static Object pkList(Model m, Req r) {
        List<Model.Pk> all = new ArrayList<>();
        for (Model.Pk pk : m.pks.values()) {
            Model.Room a = m.rooms.get(pk.launchRoom);
            Model.Room b = m.rooms.get(pk.receiveRoom);
            if (!pk.ended && a != null && b != null && a.live == 1 && b.live == 1) {
                all.add(0, pk);
            }
        }
        int page = r.i("page", 1);
        int size = r.i("size", 20);
        JsonArray list = new JsonArray();
        for (Model.Pk pk : Routes.page(all, page, size)) {
            long a = sum(pk.launchGifts);
            long b = sum(pk.receiveGifts);
            int ratio = a + b == 0 ? 50 : (int) (a * 100 / (a + b));
            boolean up = timeUp(pk);
            list.add(J.o("pk_id", pk.id, "result", up ? (a > b ? 1 : a < b ? 2 : 3) : 0, "status", up ? 4 : 1,
                    "launch_info", pkSide(m, r, pk.launchRoom, ratio), "receive_info", pkSide(m, r, pk.receiveRoom, 100 - ratio)));
        }
        return Res.ok(J.o("pk_list", list, "last_page", Routes.lastPage(all, page, size))).with("page_index", Math.max(1, page));
    }

    private static JsonObject pkSide(Model m, Req r, String roomId, int ratio) {
        Model.Room room = m.rooms.get(roomId);
        Model.User host = m.users.get(room.hostUid);
        return J.o("room_id", room.id, "room_uid", room.hostUid, "room_pic", Routes.url(r, room.pic),
                "user_name", host != null ? host.name : "", "room_slogan", room.slogan, "ratio", ratio);
    }

    /** PkJoinRoom for a viewer entering room: is_pk and, during a PK, both sides and the score. */
    static JsonObject joinInfo(Model m, Req r, Model.Room room) {
        Model.Pk pk = room.pkId == null ? null : m.pks.get(room.pkId);
        if (pk == null || pk.ended) {
            return J.o("is_pk", 0);
        }
        long a = sum(pk.launchGifts);
        long b = sum(pk.receiveGifts);
        long mine = room.hostUid.equals(pk.receiveUid) ? b : a;
        long theirs = room.hostUid.equals(pk.receiveUid) ? a : b;
        int res = mine > theirs ? 1 : mine < theirs ? 2 : 0;
        boolean up = timeUp(pk);
        return J.o("is_pk", 1, "pk_info", J.o("pk_id", pk.id, "status", up ? 4 : 1,
                "launch_info", pkInfo(m, r, pk.launchRoom, pk.launchGifts, a, a + b),
                "receive_info", pkInfo(m, r, pk.receiveRoom, pk.receiveGifts, b, a + b),
                "result_info", J.o("cmd", pk.event, "pk_result", res, "is_end", up ? 1 : 0, "pk_times", pk.times,
                        "pk_times_result", res)));
    }

    private static JsonObject pkInfo(Model m, Req r, String roomId, Map<String, Long> gifts, long total, long both) {
        Model.Room room = m.rooms.get(roomId);
        Model.User host = room == null ? null : m.users.get(room.hostUid);
        JsonObject user = host == null ? null : J.o("name", host.name, "uid", host.id, "avatar", Routes.url(r, host.avatar),
                "level", LiveRoutes.level(host).get("level"), "pk_invite_status", host.pkInviteStatus);
        JsonObject roomInfo = room == null ? null : LiveRoutes.roomInfo(m, r, room);
        return J.o("user_info", user, "room_info", roomInfo, "gift_info", side(m, r, gifts, total, both));
    }

    static long sum(Map<String, Long> gifts) {
        long t = 0;
        for (long v : gifts.values()) {
            t += v;
        }
        return t;
    }

    /** PkResultInfo from the asking host's side: pk_result 1 won, 2 lost, 0 draw. */
    private static Object result(Model m, Req r) {
        Model.Pk pk = pk(m, r.p("pk_id", ""));
        if (pk == null) {
            return Res.err(404, "no such pk");
        }
        long a = sum(pk.launchGifts);
        long b = sum(pk.receiveGifts);
        boolean receiverAsks = r.user != null && r.user.id.equals(pk.receiveUid);
        long mine = receiverAsks ? b : a;
        long theirs = receiverAsks ? a : b;
        int res = mine > theirs ? 1 : mine < theirs ? 2 : 0;
        return J.o("pk_result", J.o("cmd", pk.event, "pk_result", res, "is_end", timeUp(pk) ? 1 : 0,
                "pk_times", pk.times, "pk_times_result", res));
    }

    private static JsonObject side(Model m, Req r, Map<String, Long> gifts, long total, long both) {
        List<Map.Entry<String, Long>> top = new ArrayList<>(gifts.entrySet());
        top.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
        JsonArray ranking = new JsonArray();
        for (int i = 0; i < top.size() && i < 3; i++) {
            Model.User u = m.users.get(top.get(i).getKey());
            if (u != null) {
                JsonObject a = LiveRoutes.audience(m, r, u, null);
                a.addProperty("gift_coin", top.get(i).getValue());
                ranking.add(a);
            }
        }
        return J.o("coin", total, "ratio", both == 0 ? 50 : (int) (total * 100 / both), "ranking", ranking);
    }

    private static Object giftInfo(Model m, Req r) {
        Model.Pk pk = pk(m, r.p("pk_id", ""));
        if (pk == null) {
            return Res.err(404, "no such pk");
        }
        long a = sum(pk.launchGifts);
        long b = sum(pk.receiveGifts);
        return J.o("launch_info", side(m, r, pk.launchGifts, a, a + b), "receive_info", side(m, r, pk.receiveGifts, b, a + b));
    }

    /** A gift sent during a PK counts for the broadcaster's side (called by the gift route). */
    static void countGift(Model m, String pkId, String roomId, String broadcaster, String sender, long coins) {
        Model.Pk pk = pkId == null || pkId.isEmpty() ? null : m.pks.get(pkId);
        if (pk == null && m.rooms.containsKey(roomId) && m.rooms.get(roomId).pkId != null) {
            pk = m.pks.get(m.rooms.get(roomId).pkId);
        }
        if (pk == null || timeUp(pk)) {
            return;
        }
        if (broadcaster.equals(pk.launchUid)) {
            pk.launchGifts.merge(sender, coins, Long::sum);
        } else if (broadcaster.equals(pk.receiveUid)) {
            pk.receiveGifts.merge(sender, coins, Long::sum);
        }
    }

    // ================================================================ 1v1 calls

    static boolean inCall(Model m, String uid) {
        for (Model.Call c : m.calls.values()) {
            // A call rings for at most a minute.
            boolean active = c.status == 1 || (c.status == 0 && System.currentTimeMillis() - c.createdAt < 60_000L);
            if (active && (uid.equals(c.fromUid) || uid.equals(c.toUid))) {
                return true;
            }
        }
        return false;
    }

    private static Model.Call latest(Model m, String a, String b) {
        Model.Call found = null;
        for (Model.Call c : m.calls.values()) {
            if ((a.equals(c.fromUid) && b.equals(c.toUid)) || (b.equals(c.fromUid) && a.equals(c.toUid))) {
                found = c;
            }
        }
        return found;
    }

    /** live/call/sendCallPush: the caller rings receive_uid; the callee gets a notice. */
    private static Object callPush(Model m, Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        Model.User callee = m.users.get(r.p("receive_uid", ""));
        if (callee == null) {
            return Res.err(404, "no such user");
        }
        Model.Call c = new Model.Call();
        c.id = m.newId();
        c.fromUid = r.user.id;
        c.toUid = callee.id;
        c.createdAt = System.currentTimeMillis();
        m.calls.put(c.id, c);
        SocialRoutes.notice(m, callee.id, "Incoming call", r.user.name + " is calling you");
        return J.o("id", c.id);
    }

    /** live/call/callStatusNotice: status 1 connected, 2 (or more) ended by end_call_user; answers the call price a minute (coin) and the call id. */
    private static Object callStatus(Model m, Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        String other = r.p("receive_uid", "");
        Model.Call c = m.calls.get(r.p("id", ""));
        if (c == null) {
            c = latest(m, r.user.id, other);
        }
        if (c == null || c.status == 2) {
            if (!m.users.containsKey(other)) {
                return Res.err(404, "no such call");
            }
            c = new Model.Call();
            c.id = m.newId();
            c.fromUid = r.user.id;
            c.toUid = other;
            c.createdAt = System.currentTimeMillis();
            m.calls.put(c.id, c);
        }
        int status = r.i("status", 0);
        long now = System.currentTimeMillis();
        if (status == 1 && c.status == 0) {
            c.status = 1;
            c.startTime = now;
        } else if (status >= 2) {
            c.status = 2;
            c.endTime = now;
            c.endedBy = r.p("end_call_user", r.user.id);
        }
        return J.o("coin", m.catalog.callPrice, "id", c.id);
    }

    private static Object callDetection(Model m, Req r) {
        Model.Call c = m.calls.get(r.p("id", ""));
        if (c == null) {
            return Res.err(404, "no such call");
        }
        return c.status == 2 ? Res.err(410, "call ended") : J.o("status", c.status);
    }

    /** live/call/callreduceCoin: charges the caller one call unit, credited to the callee. */
    private static Object callCharge(Model m, Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        Model.User callee = m.users.get(r.p("receive_uid", ""));
        if (callee == null) {
            return Res.err(404, "no such user");
        }
        Model.Call c = latest(m, r.user.id, callee.id);
        if (c == null || c.status == 2) {
            return Res.err(404, "no call in progress");
        }
        int price = m.catalog.callPrice;
        if (r.user.coins < price) {
            return Res.err(402, "not enough coins");
        }
        r.user.coins -= price;
        callee.withdrawCoins += price;
        c.coins += price;
        c.lastCharge = System.currentTimeMillis();
        return J.o("coin", r.user.coins);
    }

    private static Object callLike(Model m, Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        Model.User u = m.users.get(r.p("uid", ""));
        if (u == null) {
            return Res.err(404, "no such user");
        }
        u.props.merge("call_likes", 1, Integer::sum);
        return J.o("likes", u.props.get("call_likes"));
    }

    // ================================================================ fans groups

    /** v3/api/fans/group/change: the fans group (anchor) whose badge the user shows. */
    private static Object fansChange(Model m, Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        String anchor = r.p("anchor_id", "");
        if (!r.user.fansGroups.contains(anchor)) {
            return Res.err(404, "not in this fans group");
        }
        r.user.settings.put("fans_group", anchor);
        return J.o();
    }

    /** v3/api/fans/group/invite: the anchor invites uid to join his fans group. */
    private static Object fansInvite(Model m, Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        Model.User to = m.users.get(r.p("uid", ""));
        if (to == null) {
            return Res.err(404, "no such user");
        }
        String name = LiveRoutes.fansName(m, r.user.id);
        SocialRoutes.notice(m, to.id, "Fans group invitation", r.user.name + " invites you to join "
                + (name == null || name.isEmpty() ? "the fans group" : name)
                + (r.p("room_id", "").isEmpty() ? "" : " (room " + r.p("room_id", "") + ")"));
        return J.o();
    }
}

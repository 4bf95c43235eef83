// Stands in for the app's backend server (part of the local backend stand-in): follows and
// followers, circles with members, posts, activities, red packets and group chat (ChatApiHolder),
// interactive and system messages, people recommendations and matching.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import backend.BackendServer.Handler;
import backend.BackendServer.Res;

final class SocialRoutes {
    private SocialRoutes() {
    }

    static void install(BackendServer s) {
        Map<String, Handler> r = s.routes;
        Model m = s.model;
        // follows
        r.put("POST feeds/addFollow", q -> follow(m, q, q.p("author_id", "")));
        r.put("POST feeds/addFollowLive", q -> follow(m, q, q.p("author_id", "")));
        r.put("POST live/room/addUserFollow", q -> follow(m, q, q.p("author_id", "")));
        r.put("POST feeds/addFollows", q -> followMany(m, q));
        r.put("GET users/getFollowList", q -> followList(m, q));
        r.put("GET users/getFollowerList", q -> followerList(m, q));
        r.put("GET users/hasFollow", q -> J.o("isFollow", Routes.follows(q.user, q.p("author_id", "")) ? 1 : 0));
        r.put("GET users/getUserLikeAndFollowNum", q -> likeFollowNum(m, q));
        r.put("GET chats/getSexyUser", q -> peopleToMeet(m, q));
        r.put("GET shortterm/recommend/author", q -> recommendAuthors(m, q));
        // circles (topics)
        r.put("GET v1/api/topic/getTopicInfo", q -> topicInfo(m, q));
        r.put("GET v1/api/topic/subedCircle", q -> subscribed(m, q));
        r.put("POST v1/api/topic/createNearbyCircle", q -> createCircle(m, q, 1));
        r.put("POST v1/api/topic/createPrivateCircle", q -> createCircle(m, q, 2));
        r.put("GET v1/api/topic/nearbyCircle", q -> circles(m, q, 1));
        r.put("GET v1/api/topic/privateCircle", q -> circles(m, q, 2));
        r.put("GET app/topic/isSub", q -> J.o("is_sub", isMember(m, q.p("topic_id", ""), q.user)));
        r.put("POST app/topic/subTopic", q -> subscribe(m, q));
        r.put("GET app/topic/userSubTopics", q -> userCircles(m, q));
        r.put("GET app/topic/topicSubUsers", q -> members(m, q));
        r.put("GET app/api/group/behavior", q -> behavior(m, q));
        r.put("GET app/group/getOfficialAccountInfo", q -> officialAccount(m, q));
        r.put("GET activity/lists", q -> activities(m, q));
        r.put("GET activity/comments", q -> activityComments(m, q));
        r.put("GET activity/comment", q -> addActivityComment(m, q));
        r.put("GET activity/comment/zan", q -> likeActivityComment(m, q));
        r.put("GET activity/share", q -> shareActivity(m, q));
        r.put("GET activity/red/create", q -> createRed(m, q, false));
        r.put("GET activity/red/createPerRed", q -> createRed(m, q, true));
        r.put("GET activity/red/grab", q -> grabRed(m, q));
        r.put("GET activity/red/grabPer", q -> grabRed(m, q));
        // chat (IM host)
        r.put("GET app/message/chatUserInfo", q -> chatUser(m, q));
        r.put("GET app/message/chatBlack", q -> block(m, q));
        // the reported user, or for a group report (no user) the group's IM id; the message id too
        r.put("POST app/message/chatReport", q -> Routes.report(m, q, "chat", q.p("t_uid", "").isEmpty() ? q.p("im_id", "") : q.p("t_uid", ""),
                q.p("content", "") + " " + q.p("im_id", "") + " " + q.p("msgid", "")));
        r.put("GET app/message/getTodayMatching", q -> todayMatch(m, q));
        r.put("POST app/message/cacheTodayMatching", q -> chatStarted(q));
        // messages
        r.put("GET message/list", q -> messages(m, q));
        r.put("GET message/tab", q -> messageTab(m, q));
        r.put("GET v1/api/notify/getNotifyList", q -> notices(m, q));
        r.put("GET v1/api/notify/is_new", q -> noticeNew(m, q));
        r.put("GET v1/api/notify/getDauAlert", q -> J.o());
        r.put("GET push/getPush", q -> localPush(m, q));
        r.put("POST resource/notify/fixed", q -> pinNews(m, q));
        r.put("GET logs/pushUserEvent", q -> {
            m.pushLog.add("pushUserEvent action=" + q.p("action", "") + " pushid=" + q.p("pushid", "") + " feedback=" + q.p("feedback", ""));
            return J.o();
        });
        // matching
        r.put("GET v1/api/match/index", q -> matchIndex(m, q));
        r.put("GET v1/api/match/social_pic", q -> matchPics(m, q));
        r.put("POST v1/api/match/luck_draw", q -> luckDraw(m, q));
        r.put("POST v1/api/match/chat", q -> m.users.containsKey(q.p("uid", "")) ? J.o() : Res.err(404, "no such user"));
        r.put("GET anonymous/banditMarquee", q -> marquee(m, q));
    }

    // ================================================================ messages

    static void message(Model m, String type, String toUid, String fromUid, String feedId, String text) {
        Model.Message msg = new Model.Message();
        msg.id = m.newId();
        msg.type = type;
        msg.toUid = toUid;
        msg.fromUid = fromUid;
        msg.feedId = feedId == null ? "" : feedId;
        msg.commentText = text == null ? "" : text;
        msg.time = System.currentTimeMillis();
        m.messages.add(msg);
    }

    static void notice(Model m, String toUid, String title, String content) {
        Model.Notice n = new Model.Notice();
        n.id = (int) (Long.parseLong(m.newId()) % Integer.MAX_VALUE);
        n.toUid = toUid;
        n.title = title;
        n.content = content;
        n.ts = System.currentTimeMillis();
        m.notices.add(n);
    }

    private static Object messages(Model m, Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        String type = r.p("type", "");
        long offset = r.l("offset", 0);
        List<Model.Message> all = new ArrayList<>();
        for (Model.Message msg : m.messages) {
            if (msg.toUid.equals(r.user.id) && (type.isEmpty() || type.equals(msg.type)
                    || ("like".equals(type) && "share".equals(msg.type)))) {
                all.add(msg);
            }
        }
        all.sort(Comparator.comparingLong((Model.Message x) -> x.time).reversed());
        JsonArray list = new JsonArray();
        int from = (int) Math.min(Math.max(0, offset), all.size());
        int to = Math.min(all.size(), from + 20);
        for (Model.Message msg : all.subList(from, to)) {
            msg.read = true;
            Model.User u = m.users.get(msg.fromUid);
            Model.Post p = m.posts.get(msg.feedId);
            String pic = "";
            if (p != null && !p.src.isEmpty()) {
                pic = Routes.url(r, "video".equals(p.type) ? p.cover : p.src.get(0));
            }
            list.add(J.o("message_id", msg.id, "uid", msg.fromUid, "avatar", u != null ? Routes.url(r, u.avatar) : "",
                    "name", u != null ? u.name : "", "symbol_list", new JsonArray(), "type", msg.type, "time", msg.time / 1000,
                    "feed_id", msg.feedId, "feed_pic", pic, "content_type", p != null ? p.type : "",
                    "schema", "", "comment_content", msg.commentText, "is_anonymous", 0));
        }
        return J.o("offset", String.valueOf(to), "more", to < all.size(), "list", list);
    }

    private static Object messageTab(Model m, Req r) {
        int follow = 0;
        int comment = 0;
        int like = 0;
        int share = 0;
        if (r.user != null) {
            for (Model.Message msg : m.messages) {
                if (!msg.read && msg.toUid.equals(r.user.id)) {
                    switch (msg.type) {
                        case "follow":
                            follow++;
                            break;
                        case "comment":
                            comment++;
                            break;
                        case "like":
                            like++;
                            break;
                        case "share":
                            share++;
                            break;
                        default:
                    }
                }
            }
        }
        return J.o("follow", follow, "comment", comment, "like", like, "share", share);
    }

    private static List<Model.Notice> myNotices(Model m, Req r) {
        List<Model.Notice> out = new ArrayList<>();
        for (Model.Notice n : m.notices) {
            if (n.toUid == null || n.toUid.isEmpty() || (r.user != null && n.toUid.equals(r.user.id))) {
                out.add(n);
            }
        }
        out.sort(Comparator.comparingInt((Model.Notice n) -> n.id).reversed());
        return out;
    }

    static JsonObject noticeItem(Model.Notice n) {
        return J.o("msg_id", n.id, "ts", n.ts, "status", n.read ? 1 : 0, "title", n.title, "content", n.content,
                "type", n.type, "src", "", "btn", n.scheme.isEmpty() ? null : J.o("txt", "Open", "scheme", n.scheme), "show", true);
    }

    private static Object notices(Model m, Req r) {
        int lastId = r.i("last_id", 0);
        JsonArray list = new JsonArray();
        int last = 0;
        List<Model.Notice> all = myNotices(m, r);
        int remaining = 0;
        for (Model.Notice n : all) {
            if (lastId == 0 || n.id < lastId) {
                if (list.size() < 20) {
                    list.add(noticeItem(n));
                    last = n.id;
                    n.read = true;
                } else {
                    remaining++;
                }
            }
        }
        return J.o("last_page", remaining == 0 ? 1 : 0, "last_id", last, "msg", list);
    }

    private static Object noticeNew(Model m, Req r) {
        int unread = 0;
        Model.Notice latest = null;
        JsonArray alerts = new JsonArray();
        for (Model.Notice n : myNotices(m, r)) {
            if (!n.read) {
                unread++;
                if (latest == null) {
                    latest = n;
                }
                // One pop-up a poll (the app shows the first of the list), the newest first.
                if (!n.alert.isEmpty() && !n.alerted && alerts.size() == 0) {
                    n.alerted = true;
                    alerts.add(J.o("type", n.alert, "title", n.title, "body", n.content, "sign", String.valueOf(n.id),
                            "confirm_scheme", n.scheme, "confirm_txt", n.scheme.isEmpty() ? "" : "Open"));
                }
            }
        }
        return J.o("news", unread, "msg", latest == null ? null : noticeItem(latest), "alert_list", alerts);
    }

    // ================================================================ follows

    private static Object follow(Model m, Req r, String authorId) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        if (!m.users.containsKey(authorId) || authorId.equals(r.user.id)) {
            return Res.err(404, "no such user");
        }
        if ("1".equals(r.p("cancel"))) {
            r.user.following.remove(authorId);
        } else if (r.user.following.add(authorId)) {
            message(m, "follow", authorId, r.user.id, "", "");
        }
        return J.o("is_follow", r.user.following.contains(authorId) ? 1 : 0);
    }

    private static Object followMany(Model m, Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        JsonArray results = new JsonArray();
        boolean cancel = "1".equals(r.p("cancel"));
        for (String id : r.p("authors_id", "").split(",")) {
            String uid = id.trim();
            if (!m.users.containsKey(uid) || uid.equals(r.user.id)) {
                continue;
            }
            if (cancel) {
                r.user.following.remove(uid);
            } else if (r.user.following.add(uid)) {
                message(m, "follow", uid, r.user.id, "", "");
            }
            results.add(J.o("uid", FeedRoutes.num(uid), "is_follow", r.user.following.contains(uid) ? 1 : 0));
        }
        return J.o("results", results);
    }

    /** 1 = the viewer follows u. */
    static int followStatus(Req r, Model.User u) {
        return Routes.follows(r.user, u.id) ? 1 : 0;
    }

    static JsonObject followerItem(Model m, Req r, Model.User u) {
        return J.o("uid", u.id, "name", u.name, "sign", u.sign, "avatar", Routes.url(r, u.avatar), "gender", u.gender,
                "follow_status", followStatus(r, u), "is_follow", followStatus(r, u), "followers", Routes.followers(m, u.id).size());
    }

    private static Object followList(Model m, Req r) {
        Model.User owner = Routes.namedUser(m, r, "uid");
        if (owner == null) {
            return Res.err(404, "no such user");
        }
        List<Model.User> all = Routes.existingUsers(m, owner.following);
        java.util.Collections.reverse(all);
        int page = r.i("page", 1);
        JsonArray list = Routes.pageView(all, page, 20, u -> J.o("author_id", u.id, "name", u.name, "sign", u.sign,
                "avatar", Routes.url(r, u.avatar), "gender", u.gender, "follow_status", followStatus(r, u)));
        return J.o("follow_list", list, "last_page", Routes.lastPage(all, page, 20));
    }

    private static Object followerList(Model m, Req r) {
        Model.User owner = Routes.namedUser(m, r, "uid");
        if (owner == null) {
            return Res.err(404, "no such user");
        }
        List<Model.User> all = Routes.followers(m, owner.id);
        int page = r.i("page", 1);
        JsonArray list = Routes.pageView(all, page, 20, u -> followerItem(m, r, u));
        return J.o("follower_list", list, "last_page", Routes.lastPage(all, page, 20));
    }

    private static Object likeFollowNum(Model m, Req r) {
        Model.User u = Routes.namedUser(m, r, "author_id");
        if (u == null) {
            return Res.err(404, "no such user");
        }
        return J.o("like_num", likesOf(m, u.id), "follower_num", Routes.followers(m, u.id).size(), "follow_num", u.following.size(),
                "follow_status", followStatus(r, u), "fans_status", r.user != null && u.following.contains(r.user.id) ? 1 : 0);
    }

    /** The likes on the user's posts. */
    private static long likesOf(Model m, String uid) {
        long likes = 0;
        for (Model.Post p : m.posts.values()) {
            if (p.uid.equals(uid) && !p.deleted) {
                likes += p.likes.size();
            }
        }
        return likes;
    }

    private static List<Model.User> others(Model m, Req r) {
        List<Model.User> out = new ArrayList<>();
        // the device: the m2 every request carries (the logins don't store it on the user)
        String m2 = r.p("m2", r.user == null ? "" : r.user.m2);
        for (Model.User u : m.users.values()) {
            // the asking user's accounts (his own, those made on his device) are no others
            if ((r.user == null || !u.id.equals(r.user.id)) && (r.user == null || !r.user.blocked.contains(u.id))
                    && (r.user == null || m2 == null || m2.isEmpty() || !m2.equals(u.m2))) {
                out.add(u);
            }
        }
        // Most followed first; among equals, the newest accounts first.
        Collections.reverse(out);
        out.sort(Comparator.comparingInt((Model.User u) -> Routes.followers(m, u.id).size()).reversed());
        return out;
    }

    private static Object peopleToMeet(Model m, Req r) {
        int total = r.i("total", 10);
        boolean filter = r.i("filter_follow", 0) == 1;
        JsonArray users = new JsonArray();
        for (Model.User u : others(m, r)) {
            // named accounts only: guests are offered to nobody
            if (users.size() >= total || u.status != 0 || (filter && Routes.follows(r.user, u.id))) {
                continue;
            }
            users.add(J.o("uid", FeedRoutes.num(u.id), "name", u.name, "avatar", Routes.url(r, u.avatar), "age", u.age,
                    "sex", u.gender, "sign", u.sign, "is_follow", followStatus(r, u), "topic_id", 0, "topic_name", "",
                    "tag", "", "distinct", "", "symbol_list", new JsonArray()));
        }
        return J.o("users", users, "followall", false, "_count", users.size());
    }

    private static Object recommendAuthors(Model m, Req r) {
        JsonArray list = new JsonArray();
        for (Model.User u : others(m, r)) {
            if (list.size() < 20 && u.status == 0) {
                list.add(J.o("uid", u.id, "nickname", u.name, "avatar", Routes.url(r, u.avatar), "gender", u.gender,
                        "age", u.age, "is_follow", followStatus(r, u), "tag", new JsonArray(),
                        "follow_num", Routes.followers(m, u.id).size()));
            }
        }
        return J.o("list", list);
    }

    // ================================================================ circles

    static JsonObject topicBean(Model m, Req r, Model.Topic t) {
        return J.o("name", t.name, "id", FeedRoutes.num(t.id), "intro", t.intro, "image", Routes.url(r, t.image),
                "isFollow", isMember(m, t.id, r.user) ? 1 : 0);
    }

    static JsonObject circleItem(Model m, Req r, Model.Topic t) {
        return J.o("themeId", t.id, "themeName", t.name, "themeImage", Routes.url(r, t.image), "themeIntro", t.intro,
                "classId", String.valueOf(t.classId), "isFollow", isMember(m, t.id, r.user));
    }

    static boolean isMember(Model m, String topicId, Model.User u) {
        Model.Topic t = m.topics.get(topicId);
        return t != null && u != null && t.members.contains(u.id);
    }

    private static Object topicInfo(Model m, Req r) {
        Model.Topic t = m.topics.get(r.p("topic_id", ""));
        if (t == null) {
            return Res.err(404, "circle not found");
        }
        List<String> avatars = new ArrayList<>();
        for (String id : t.members) {
            Model.User u = m.users.get(id);
            if (u != null && avatars.size() < 5) {
                avatars.add(Routes.url(r, u.avatar));
            }
        }
        boolean member = isMember(m, t.id, r.user);
        return J.o("th_name", t.name, "th_img", Routes.url(r, t.image), "th_info", t.intro, "hot_spot", new JsonArray(),
                "total", t.members.size(), "mem", m.catalog.memberLabel, "tabs", J.arr("hot", "new", "chat"),
                "group_id", t.id, "btn_txt", member ? "Chat" : "Join", "sub_title", FeedRoutes.postCount(m, t.id) + " posts",
                "users", avatars, "gold_coin", t.goldCoin, "open", t.type == 2 ? 0 : 1, "is_sub", member ? 1 : 0,
                "topic_type", t.type);
    }

    private static Object subscribed(Model m, Req r) {
        JsonArray list = new JsonArray();
        if (r.user != null) {
            for (Model.Topic t : m.topics.values()) {
                if (t.members.contains(r.user.id)) {
                    list.add(J.o("id", FeedRoutes.num(t.id), "image", Routes.url(r, t.image), "name", t.name, "intro", t.intro));
                }
            }
        }
        return J.o("topics", list);
    }

    private static Object createCircle(Model m, Req r, int type) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        String name = r.p("name", "").trim();
        if (name.isEmpty()) {
            return Res.err(400, "name is required");
        }
        for (Model.Topic t : m.topics.values()) {
            if (t.name.equalsIgnoreCase(name) && t.type == type) {
                return Res.err(409, "a circle with this name exists");
            }
        }
        Model.Topic t = new Model.Topic();
        t.id = m.newId();
        t.name = name;
        t.intro = r.p("intro", "");
        t.image = r.p("image", "");
        t.type = type;
        t.ps = Routes.unbase64(r.p("ps", ""));
        t.address = r.p("address", "");
        t.goldCoin = r.i("gold_coin", 0);
        t.ownerUid = r.user.id;
        t.createdAt = System.currentTimeMillis();
        t.members.add(r.user.id);
        m.topics.put(t.id, t);
        return J.o("topic", topicBean(m, r, t));
    }

    /**
     * POST resource/notify/fixed: the body is the Base64 of the app's JSON (location ajd/awd, area
     * acs...). Answers the newest public posts as the pinned news, with the area as the title.
     */
    private static Object pinNews(Model m, Req r) {
        JsonElement e = Routes.parse(Routes.unbase64(new String(r.body, StandardCharsets.UTF_8).trim()));
        JsonObject req = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        String area = req.has("acs") && !req.get("acs").isJsonNull() ? req.get("acs").getAsString() : "";
        List<Model.Post> posts = new ArrayList<>();
        for (Model.Post p : m.posts.values()) {
            if (!p.deleted && !p.anonymous) {
                posts.add(p);
            }
        }
        posts.sort((a, b) -> Long.compare(b.time, a.time));
        JsonArray news = new JsonArray();
        for (int i = 0; i < posts.size() && i < 3; i++) {
            Model.Post p = posts.get(i);
            String src = !p.cover.isEmpty() ? p.cover : (p.src.isEmpty() ? "" : p.src.get(0));
            news.add(J.o("src", Routes.url(r, src), "feedback", p.id, "title", p.text,
                    "scheme", "wgris://com.dralerel.wegoo/detail?feedid=" + p.id));
        }
        return J.o("push_type", news.size() > 0 ? "news" : "", "base",
                J.o("src", "", "title", area, "text", "", "sub_title", ""), "news", news);
    }

    /**
     * GET push/getPush: a local push for the device's trigger (from): the newest public post not pushed to
     * the device before, as a style-4 notification that opens the post; nothing when none is left.
     */
    private static Object localPush(Model m, Req r) {
        m.pushLog.add("getPush from=" + r.p("from", ""));
        Model.Post newest = null;
        for (Model.Post p : m.posts.values()) {
            if (!p.deleted && !p.anonymous && !m.pushLog.contains("pushed " + p.id) && (newest == null || p.time > newest.time)) {
                newest = p;
            }
        }
        if (newest == null) {
            return J.o();
        }
        m.pushLog.add("pushed " + newest.id);
        return J.o("push_id", "local_" + newest.id, "style", "4", "title", newest.text, "sub_title", "", "push_type", "1",
                "push_schema", "wgris://com.dralerel.wegoo/detail?feedid=" + newest.id, "feedback", newest.id, "level", "1");
    }

    /** "latitude=..&longitude=.." (the decoded ps) as {lat, lon}, or null. */
    static double[] latLon(String ps) {
        Map<String, String> kv = new java.util.HashMap<>();
        Req.parseQuery(ps, kv);
        try {
            return new double[]{Double.parseDouble(kv.get("latitude")), Double.parseDouble(kv.get("longitude"))};
        } catch (RuntimeException e) {
            return null;
        }
    }

    static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static Object circles(Model m, Req r, int type) {
        List<Model.Topic> all = new ArrayList<>();
        for (Model.Topic t : m.topics.values()) {
            if (t.type == type && (type != 2 || (r.user != null && t.members.contains(r.user.id)) || t.goldCoin >= 0)) {
                all.add(t);
            }
        }
        // Nearby circles: the query's ps (Base64 of "latitude=..&longitude=..") orders them by distance.
        double[] here = type == 1 ? latLon(Routes.unbase64(r.p("ps", ""))) : null;
        if (here != null) {
            all.sort(Comparator.comparingDouble((Model.Topic t) -> {
                double[] there = latLon(t.ps);
                return there == null ? Double.MAX_VALUE : km(here, there);
            }));
        }
        int page = r.i("page", 1);
        JsonArray list = Routes.pageView(all, page, 20, t -> {
            JsonObject o = topicBean(m, r, t);
            Model.User owner = m.users.get(t.ownerUid);
            double[] there = latLon(t.ps);
            o.addProperty("distance", here != null && there != null
                    ? String.format(java.util.Locale.US, "%.1fkm", km(here, there)) : t.address);
            o.addProperty("sub_count", t.members.size());
            o.add("author", J.o("id", FeedRoutes.num(t.ownerUid), "name", owner != null ? owner.name : ""));
            return o;
        });
        return J.o("last_page", Routes.lastPage(all, page, 20), "topics", list);
    }

    private static Object subscribe(Model m, Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        Model.Topic t = m.topics.get(r.p("topic_id", ""));
        if (t == null) {
            return Res.err(404, "circle not found");
        }
        if (r.i("cancel", 0) == 1) {
            t.members.remove(r.user.id);
        } else {
            if (!t.members.contains(r.user.id) && t.goldCoin > 0 && !t.ownerUid.equals(r.user.id)) {
                if (r.user.coins < t.goldCoin) {
                    return Res.err(13001, "not enough coins");
                }
                r.user.coins -= t.goldCoin;
                Model.User owner = m.users.get(t.ownerUid);
                if (owner != null) {
                    owner.coins += t.goldCoin;
                }
            }
            t.members.add(r.user.id);
        }
        return J.o("is_sub", t.members.contains(r.user.id));
    }

    private static Object userCircles(Model m, Req r) {
        String uid = r.p("uid", r.user != null ? r.user.id : "");
        List<Model.Topic> mine = new ArrayList<>();
        List<Model.Topic> rec = new ArrayList<>();
        for (Model.Topic t : m.topics.values()) {
            if (t.members.contains(uid)) {
                mine.add(t);
            } else if (t.type == 0) {
                rec.add(t);
            }
        }
        int page = r.i("page", 1);
        int size = r.i("page_size", 20);
        JsonArray a = Routes.pageView(mine, page, size, t -> circleItem(m, r, t));
        JsonArray b = new JsonArray();
        if ("1".equals(r.p("recommend"))) {
            for (Model.Topic t : rec) {
                if (b.size() < 10) {
                    b.add(circleItem(m, r, t));
                }
            }
        }
        return J.o("more", Routes.lastPage(mine, page, size) == 0, "topic_infos", a, "recommend_topics", b);
    }

    private static Object members(Model m, Req r) {
        Model.Topic t = m.topics.get(r.p("topic_id", ""));
        if (t == null) {
            return Res.err(404, "circle not found");
        }
        List<Model.User> all = Routes.existingUsers(m, t.members);
        int page = r.i("page", 1);
        int size = r.i("page_size", 20);
        JsonArray users = Routes.pageView(all, page, size, u -> J.o("uid", u.id, "name", u.name, "avatar", Routes.url(r, u.avatar),
                "symbol", new JsonArray(), "sign", u.sign, "role", u.id.equals(t.ownerUid) ? 1 : 0));
        int pages = (all.size() + Math.max(1, size) - 1) / Math.max(1, size);
        return J.o("more", Routes.lastPage(all, page, size) == 0, "count", all.size(), "page_count", pages, "users", users);
    }

    private static Object behavior(Model m, Req r) {
        Model.Topic t = m.topics.get(r.p("group_id", ""));
        if (t == null) {
            return Res.err(404, "circle not found");
        }
        String type = r.p("type", "");
        Model.User u = r.user;
        if (u == null) {
            return Routes.needLogin();
        }
        if ("join".equals(type) || "enter".equals(type)) {
            t.members.add(u.id);
        } else if ("quit".equals(type) || "leave".equals(type)) {
            t.members.remove(u.id);
        }
        return J.o();
    }

    private static Object officialAccount(Model m, Req r) {
        Model.Topic t = m.topics.get(r.p("topic_id", ""));
        Model.User owner = t == null ? null : m.users.get(t.ownerUid);
        if (owner == null) {
            return Res.err(404, "no official account");
        }
        return J.o("uid", owner.id, "icon", Routes.url(r, owner.avatar), "name", owner.name, "sign", owner.sign,
                "status", owner.status, "email", owner.email, "birthday", owner.birthday);
    }

    // ---- circle activities

    private static Object activities(Model m, Req r) {
        String topicId = r.p("topic_id", "");
        List<Model.Activity> all = new ArrayList<>();
        for (Model.Activity a : m.activities) {
            if (a.topicId.equals(topicId)) {
                all.add(a);
            }
        }
        int page = r.i("page", 1);
        int number = r.i("number", 10);
        JsonArray list = Routes.pageView(all, page, number, a -> {
            Model.User u = m.users.get(a.uid);
            JsonObject info = J.o("id", a.id, "title", a.title, "desc", a.desc, "status", 1, "cover", Routes.url(r, a.cover),
                    "type", a.type, "created_at", a.createdAt / 1000,
                    "author", J.o("id", a.uid, "name", u != null ? u.name : "", "avatar", u != null ? Routes.url(r, u.avatar) : ""),
                    "needLogin", true, "topic_id", a.topicId, "act_url", "", "zan_count", a.likes.size(),
                    "comment_count", a.comments.size(), "has_zan", r.user != null && a.likes.contains(r.user.id),
                    "share_count", a.shares, "users", J.o("total", a.likes.size(), "covers", new JsonArray()));
            return J.o("info", info, "type", a.type, "topicId", a.topicId);
        });
        return J.o("more", Routes.lastPage(all, page, number) == 0, "lists", list);
    }

    private static Model.Activity activity(Model m, Req r) {
        int id = r.i("id", -1);
        for (Model.Activity a : m.activities) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    private static JsonObject activityComment(Model m, Req r, Model.ActivityComment c) {
        Model.User u = m.users.get(c.uid);
        return J.o("id", c.id, "comment", c.text, "has_zan", r.user != null && c.likes.contains(r.user.id),
                "zan_count", c.likes.size(),
                "user", J.o("id", c.uid, "name", u != null ? u.name : "", "avatar", u != null ? Routes.url(r, u.avatar) : ""));
    }

    private static Object activityComments(Model m, Req r) {
        Model.Activity a = activity(m, r);
        if (a == null) {
            return Res.err(404, "activity not found");
        }
        int page = r.i("page", 1);
        int number = r.i("number", 20);
        JsonArray list = Routes.pageView(a.comments, page, number, c -> activityComment(m, r, c));
        return J.o("more", Routes.lastPage(a.comments, page, number) == 0, "lists", list);
    }

    private static Object addActivityComment(Model m, Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        Model.Activity a = activity(m, r);
        if (a == null) {
            return Res.err(404, "activity not found");
        }
        Model.ActivityComment c = new Model.ActivityComment();
        c.id = a.comments.size() + 1;
        c.uid = r.user.id;
        c.text = r.p("comment", "");
        a.comments.add(c);
        return activityComment(m, r, c);
    }

    private static Object likeActivityComment(Model m, Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        Model.Activity a = activity(m, r);
        int cid = r.i("comment_id", -1);
        if (a == null) {
            return Res.err(404, "activity not found");
        }
        for (Model.ActivityComment c : a.comments) {
            if (c.id == cid) {
                if (r.i("action", 1) == 1) {
                    c.likes.add(r.user.id);
                } else {
                    c.likes.remove(r.user.id);
                }
            }
        }
        if (cid <= 0) {
            if (r.i("action", 1) == 1) {
                a.likes.add(r.user.id);
            } else {
                a.likes.remove(r.user.id);
            }
        }
        return J.o();
    }

    private static Object shareActivity(Model m, Req r) {
        Model.Activity a = activity(m, r);
        if (a == null) {
            return Res.err(404, "activity not found");
        }
        a.shares += Math.max(1, r.i("count", 1));
        return J.o();
    }

    // ---- red packets

    private static Object createRed(Model m, Req r, boolean personal) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        int coin = r.i("coin", 0);
        int number = personal ? 1 : r.i("number", 1);
        if (coin <= 0 || number <= 0 || coin < number) {
            return Res.err(400, "bad amount");
        }
        if (r.user.coins < coin) {
            return Res.err(402, "not enough coins");
        }
        r.user.coins -= coin;
        Model.RedPacket p = new Model.RedPacket();
        p.id = m.redPackets.size() + 1;
        p.uuid = UUID.randomUUID().toString();
        p.uid = r.user.id;
        p.coin = coin;
        p.number = number;
        p.title = r.p("title", "");
        p.topicId = r.p("topic_id", "");
        p.groupId = r.p("group_id", "");
        p.toUid = personal ? r.p("t_uid", "") : "";
        p.time = System.currentTimeMillis();
        m.redPackets.put(String.valueOf(p.id), p);
        return J.o("id", p.id, "uuid", p.uuid);
    }

    private static Object grabRed(Model m, Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        Model.RedPacket p = m.redPackets.get(String.valueOf(r.i("id", -1)));
        if (p == null || !p.uuid.equals(r.p("uuid", ""))) {
            return Res.err(404, "red packet not found");
        }
        String me = r.user.id;
        int status;
        int got = 0;
        if (p.grabbed.containsKey(me)) {
            status = 1;
            got = p.grabbed.get(me);
        } else if (!p.toUid.isEmpty() && !p.toUid.equals(me)) {
            status = 3;
        } else if (p.grabbed.size() >= p.number) {
            status = 2;
        } else {
            int left = p.coin;
            for (int v : p.grabbed.values()) {
                left -= v;
            }
            int remainingPackets = p.number - p.grabbed.size();
            got = remainingPackets == 1 ? left : Math.max(1, left / remainingPackets);
            p.grabbed.put(me, got);
            p.grabTime.put(me, System.currentTimeMillis());
            r.user.coins += got;
            status = 0;
        }
        Model.User owner = m.users.get(p.uid);
        JsonArray lists = new JsonArray();
        for (Map.Entry<String, Integer> e : p.grabbed.entrySet()) {
            Model.User u = m.users.get(e.getKey());
            lists.add(J.o("coin", e.getValue(), "time", p.grabTime.getOrDefault(e.getKey(), 0L) / 1000,
                    "user", J.o("avatar", u != null ? Routes.url(r, u.avatar) : "", "id", e.getKey(), "name", u != null ? u.name : "")));
        }
        return J.o("coin", p.coin, "number", p.number, "grab", p.grabbed.size(), "status", status, "grabCoin", got,
                "user", J.o("avatar", owner != null ? Routes.url(r, owner.avatar) : "", "id", p.uid, "name", owner != null ? owner.name : ""),
                "lists", lists);
    }

    // ================================================================ chat host

    private static Object chatUser(Model m, Req r) {
        Model.User u = m.users.get(Routes.uidOfIm(r.p("uid", "")));
        if (u == null) {
            return Res.err(404, "no such user");
        }
        return J.o("t_gender", u.gender, "t_name", u.name, "t_age", String.valueOf(u.age), "t_sign", u.sign,
                "t_avatar", Routes.url(r, u.avatar), "interestingness", String.valueOf(likesOf(m, u.id) + Routes.followers(m, u.id).size()), "uid", u.id);
    }

    private static Object block(Model m, Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        String uid = Routes.uidOfIm(r.p("t_uid", ""));
        if ("2".equals(r.p("is_cancel"))) {
            r.user.blocked.remove(uid);
        } else {
            r.user.blocked.add(uid);
        }
        return J.o();
    }

    private static Object todayMatch(Model m, Req r) {
        int count = 0;
        for (Model.User u : others(m, r)) {
            if (u.status == 0) {
                count++;
            }
        }
        if (r.user == null) {
            return J.o("match_count", count, "can_chat", 0, "gif_conf", new JsonArray());
        }
        // A chat already started today, or within the free ones of the day, is open; a new one past them asks for a coin gift.
        String peerId = Routes.uidOfIm(r.p("uid", ""));
        Model.User peer = m.users.get(peerId);
        boolean open = peer == null || r.user.chatsToday.contains(peerId) || r.user.chatsToday.size() < m.catalog.freeChatsPerDay;
        JsonArray gifs = new JsonArray();
        for (String key : m.catalog.greetGifs) {
            gifs.add(Routes.url(r, key));
        }
        JsonObject res = J.o("match_count", count, "can_chat", open ? 1 : 0, "gif_conf", gifs);
        if (!open) {
            res.add("gift_conf", J.o("avatar", Routes.url(r, peer.avatar), "title", "Say hello to " + peer.name,
                    "description", "Send a gift to start the chat", "chat_bonus_list", LiveRoutes.gifts(m, r)));
        }
        return res;
    }

    private static Object chatStarted(Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        r.user.chatsToday.add(Routes.uidOfIm(r.p("uid", "")));
        return J.o();
    }

    // ================================================================ matching

    private static Object matchIndex(Model m, Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        List<String> women = new ArrayList<>();
        List<String> men = new ArrayList<>();
        for (Model.User u : others(m, r)) {
            if (!u.avatar.isEmpty()) {
                (u.gender == 2 ? women : men).add(Routes.url(r, u.avatar));
            }
        }
        return J.o("vip_info", J.o("is_vip", r.user.vip, "vip_exp", 0, "level", 0, "uid", FeedRoutes.num(r.user.id), "vip_scheme", ""),
                "residual_times", r.user.matchTimes, "refresh_time", 0,
                "prize_pics", J.o("woman", women, "man", men, "element", "", "gift", ""));
    }

    private static Object matchPics(Model m, Req r) {
        List<String> pics = new ArrayList<>();
        for (Model.User u : others(m, r)) {
            if (!u.avatar.isEmpty()) {
                pics.add(Routes.url(r, u.avatar));
            }
        }
        return J.o("pics", pics);
    }

    private static Object luckDraw(Model m, Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        if (r.user.matchTimes <= 0) {
            return Res.err(403, "no draws left today");
        }
        r.user.matchTimes--;
        int gender = r.i("gender", 0);
        Model.User pick = null;
        for (Model.User u : others(m, r)) {
            if (u.status == 0 && (gender == 0 || u.gender == gender) && !Routes.follows(r.user, u.id)) {
                pick = u;
                break;
            }
        }
        JsonObject prize = J.o("is_prize", pick != null, "prize_type", pick != null ? "user" : "");
        if (pick != null) {
            String pickId = pick.id;
            long posts = m.posts.values().stream().filter(p -> !p.deleted && p.uid.equals(pickId)).count();
            prize.add("user_info", J.o("gender", pick.gender, "dynamic", posts, "age", pick.age,
                    "constellation", "", "uid", pick.id, "avatar", Routes.url(r, pick.avatar), "name", pick.name,
                    "sign", pick.sign, "mihuo", false));
        }
        prize.addProperty("prize_prompt", pick != null ? pick.name : "");
        return J.o("residual_times", r.user.matchTimes, "prize_info", prize);
    }

    private static Object marquee(Model m, Req r) {
        JsonArray list = new JsonArray();
        for (int i = m.posts.size() - 1; i >= 0 && list.size() < 10; i--) {
            Model.Post p = new ArrayList<>(m.posts.values()).get(i);
            if (p.deleted) {
                continue;
            }
            Model.User u = m.users.get(p.uid);
            list.add(J.o("avatars", u != null ? Routes.url(r, u.avatar) : "", "content", p.text, "content_type", p.type));
        }
        return J.o("data", list);
    }
}

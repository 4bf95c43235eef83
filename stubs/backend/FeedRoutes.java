// Stands in for the app's backend server (part of the local backend stand-in): posts and feeds,
// publishing, comments and replies, likes, views, downloads, shares, search, topics and hashtags.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.BackendServer.Handler;
import backend.BackendServer.Res;

final class FeedRoutes {
    private FeedRoutes() {
    }

    static void install(BackendServer s) {
        Map<String, Handler> r = s.routes;
        Model m = s.model;
        r.put("POST uploads/publishFeeds", q -> publish(s, q));
        r.put("POST feed/checkExists", q -> checkExists(m, q));
        r.put("POST feeds/deleteFeed", q -> deleteFeed(m, q));
        r.put("POST vip/addTopFeedByAuthor", q -> pin(m, q));
        // feeds
        r.put("GET feeds/getFeedListRecommend", q -> recommend(s, q, false));
        r.put("GET feeds/getDoubleFeed", q -> recommend(s, q, true));
        r.put("GET feeds/getFollowFeeds", q -> followFeeds(s, q));
        r.put("GET feeds/getTopicFeedListHome", q -> topicFeeds(s, q));
        r.put("GET feeds/getTopicFeedList", q -> topicFeeds(s, q));
        r.put("GET feeds/getFeedListRecommendByTopicId", q -> relatedFeeds(s, q, 10));
        r.put("GET feeds/getFeedRecommendOne", q -> relatedFeeds(s, q, 1));
        r.put("GET feeds/getLongTimeFeedListByClassId", q -> longTermFeeds(s, q));
        r.put("GET feeds/getFeedDetail", q -> detail(s, q));
        r.put("GET feeds/getFeedByAuthoridV2", q -> authorFeeds(s, q, false));
        r.put("GET feeds/getFeedListByLike", q -> authorFeeds(s, q, true));
        r.put("GET user/dynamic/dynamicList", q -> authorDynamics(s, q));
        r.put("GET user/dynamic/circleDynamicList", q -> topicFeeds(s, q));
        r.put("GET v1/api/topic/getSocialFeed", q -> socialFeed(s, q));
        // moods (anonymous posts)
        r.put("POST anonymous/publish", q -> publishMood(s, q));
        r.put("GET anonymous/index", q -> moods(s, q, false, false));
        r.put("GET anonymous/home", q -> moods(s, q, false, true));
        r.put("GET anonymous/collectlist", q -> moods(s, q, true, false));
        r.put("GET anonymous/mooddetail", q -> moodDetail(s, q));
        r.put("POST anonymous/collect", q -> collectMood(m, q));
        // counters
        r.put("POST feeds/addLike", q -> likeFeed(m, q));
        r.put("GET infos/addView", q -> addView(m, q));
        r.put("POST feeds/addDownload", q -> addDownload(m, q));
        r.put("POST feeds/addShare", q -> addShare(m, q));
        // comments
        r.put("GET comments/getCommentByFeedid", q -> comments(s, q));
        r.put("GET comments/getChildCommentByCommentRootid", q -> childComments(s, q));
        r.put("POST comments/publishComment", q -> publishComment(s, q));
        r.put("POST comments/addCommentLike", q -> likeComment(m, q, true));
        r.put("POST comments/addCommentDislike", q -> likeComment(m, q, false));
        // search
        r.put("GET search/getSearch", q -> search(s, q));
        r.put("GET search/getSearchSug", q -> suggestions(m, q));
        r.put("GET search/getSearchHot", q -> hotWords(m, q));
        // topics / hashtags
        r.put("GET topics/getTopicList", q -> homeTopics(m, q));
        r.put("GET v1/api/upload/getClass", q -> classes(m, q));
        r.put("GET uploads/getTopicbyclassIds", q -> topicsByClass(m, q));
        r.put("GET uploads/getSearchTopicId", q -> topicsByKeyword(m, q));
        r.put("GET infos/getRecommendTopic", q -> hashtags(m, q));
        r.put("GET v1/api/talk/hotJoin", q -> talkTopics(m, q, true));
        r.put("GET v1/api/talk/today", q -> talkTopics(m, q, false));
        r.put("GET v1/api/explore/hotTopic", q -> hotTopics(m, q));
        r.put("GET v1/api/explore/talkList", q -> talkList(m, q));
        r.put("GET v1/api/upload/getRecommendTalk", q -> talkList(m, q));
        r.put("GET infos/getInterestTopic", q -> interestTopics(m, q));
        r.put("GET user/interest/item", q -> interestItems(m, q));
        r.put("POST user/interest/save", q -> saveInterest(m, q));
    }

    // ================================================================ views

    static boolean visible(Model m, Model.Post p, Model.User viewer) {
        if (p.deleted || p.anonymous) {
            return false;
        }
        Model.User author = m.users.get(p.uid);
        return viewer == null || author == null || !viewer.blocked.contains(author.id);
    }

    static int commentCount(Model m, String feedId) {
        int n = 0;
        for (Model.Comment c : m.comments.values()) {
            if (c.feedId.equals(feedId)) {
                n++;
            }
        }
        return n;
    }

    static JsonObject topicInfo(Model m, Req r, String topicId) {
        Model.Topic t = m.topics.get(topicId);
        if (t == null) {
            return null;
        }
        return J.o("img", Routes.url(r, t.image), "hot", t.members.size(), "avatars", new JsonArray(),
                "description", t.intro, "topic_id", num(t.id), "classId", t.classId, "name", t.name,
                "im_id", t.id, "total", t.members.size(), "showstyle", 1);
    }

    /** One post as the app's NewsFeedItem. */
    static JsonObject feed(Model m, Req r, Model.Post p) {
        Model.User viewer = r.user;
        JsonObject o = J.o("feed_id", p.id, "title", p.text, "content_type", p.type, "topic_id", num(p.topicId),
                "like_num", p.likes.size(), "dislike_num", p.dislikes.size(),
                "is_like", viewer != null && p.likes.contains(viewer.id) ? 1 : 0,
                "comment_num", commentCount(m, p.id), "share_num", p.shares, "fb_share_num", 0,
                "download_num", p.downloads, "nowplay_friend", 0, "ready_time", p.time / 1000,
                "share_url", r.origin + "/share/" + p.id, "share_web_url", r.origin + "/share/" + p.id,
                "share_download_url", p.src.isEmpty() ? "" : Routes.url(r, p.src.get(0)),
                "end_share_support", 1, "top_time", p.topTime, "dynamic_id", p.id,
                "author_info", Routes.author(m, r, p.uid), "spider_id", "", "uid", num(p.uid));
        JsonObject topic = topicInfo(m, r, p.topicId);
        if (topic != null) {
            o.add("topic_info", topic);
            o.addProperty("classId", topic.get("classId").getAsInt());
        }
        int[] size = mediaSize(m, p.src.isEmpty() ? null : p.src.get(0));
        o.addProperty("width", size[0]);
        o.addProperty("height", size[1]);
        List<String> urls = new ArrayList<>();
        for (String s : p.src) {
            urls.add(Routes.url(r, s));
        }
        switch (p.type) {
            case "pics": {
                JsonArray imgs = new JsonArray();
                for (String s : p.src) {
                    int[] wh = mediaSize(m, s);
                    String u = Routes.url(r, s);
                    imgs.add(J.o("url", u, "dlsrc", u, "thumb", u, "width", wh[0], "height", wh[1]));
                }
                o.add("pics", J.o("src", urls, "dlsrc", urls, "imgs", imgs));
                break;
            }
            case "gif":
                o.add("gif", J.o("src", urls.isEmpty() ? "" : urls.get(0), "maskimg", Routes.url(r, p.cover)));
                if (!urls.isEmpty()) {
                    o.add("pics", J.o("src", urls, "dlsrc", urls));
                }
                break;
            case "video":
                o.add("vedio", J.o("src", urls.isEmpty() ? "" : urls.get(0), "dlsrc", urls.isEmpty() ? "" : urls.get(0),
                        "front_pic", Routes.url(r, p.cover), "vedio_id", p.id, "feed_time", p.duration,
                        "view_num", p.views, "size", p.size, "width", size[0], "height", size[1]));
                break;
            case "music": {
                // A music album (the music tab's cards): its songs are the catalog's music of album p.id.
                int songs = 0;
                for (Map<String, Object> mu : m.catalog.music) {
                    if (p.id.equals(String.valueOf(mu.get("album")))) {
                        songs++;
                    }
                }
                o.add("music_topic", J.o("front_pic", Routes.url(r, p.cover), "song_num", songs, "title", p.text, "downloadUrl", ""));
                break;
            }
            case "news": {
                // An article (text-pic card, type 0: big picture): its HTML travels gzipped and Base64-encoded.
                Model.User a = m.users.get(p.uid);
                o.add("textpics", J.o("title", p.text, "author", a != null ? a.name : "", "type", 0, "pics", urls,
                        "html", gzipBase64(p.html)));
                break;
            }
            default:
                o.add("text", J.o());
        }
        Model.Comment top = null;
        for (Model.Comment c : m.comments.values()) {
            if (c.feedId.equals(p.id) && c.pid.isEmpty() && (top == null || c.likes.size() > top.likes.size())) {
                top = c;
            }
        }
        if (top != null) {
            o.add("comment", comment(m, r, top, true));
        }
        return o;
    }

    static String gzipBase64(String text) {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.GZIPOutputStream gz = new java.util.zip.GZIPOutputStream(bytes)) {
            gz.write(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return java.util.Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    static int[] mediaSize(Model m, String key) {
        if (key != null && key.startsWith("https://") && key.contains("/files/")) {
            key = key.substring(key.indexOf("/files/") + "/files/".length());
        }
        Model.FileMeta f = key == null ? null : m.files.get(key);
        if (f == null) {
            return new int[]{720, 720};
        }
        return f.width > 0 && f.height > 0 ? new int[]{f.width, f.height} : new int[]{720, 720};
    }

    static Object num(String id) {
        try {
            return Integer.parseInt(id);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static JsonArray feeds(Model m, Req r, List<Model.Post> posts) {
        JsonArray a = new JsonArray();
        for (Model.Post p : posts) {
            a.add(feed(m, r, p));
        }
        return a;
    }

    /** CommentItem (level one, with its first replies) or CommentBaseBean. */
    static JsonObject comment(Model m, Req r, Model.Comment c, boolean withChildren) {
        Model.User u = m.users.get(c.uid);
        Model.User viewer = r.user;
        JsonObject o = J.o("comment_id", c.id, "feed_id", c.feedId, "uid", c.uid,
                "name", u != null ? u.name : "", "avatar", u != null ? Routes.url(r, u.avatar) : "",
                "comment_time", c.time / 1000, "pd_src", "", "comment_text", c.text, "comment_pid", c.pid,
                "comment_pic", "", "like_num", c.likes.size(), "dislike_num", c.dislikes.size(),
                "is_like", viewer != null && c.likes.contains(viewer.id) ? 1 : 0,
                "is_dislike", viewer != null && c.dislikes.contains(viewer.id) ? 1 : 0,
                "is_anonymous", 0, "is_vip", u != null && u.vip ? 1 : 0, "level", 0);
        JsonElement medias = c.medias.isEmpty() ? null : Routes.parse(c.medias);
        if (medias != null && medias.isJsonObject()) {
            JsonObject mo = medias.getAsJsonObject();
            for (String kind : new String[]{"pics", "videos", "gifs", "audios"}) {
                if (mo.has(kind) && mo.get(kind).isJsonArray()) {
                    for (JsonElement it : mo.getAsJsonArray(kind)) {
                        if (it.isJsonObject()) {
                            for (String f : new String[]{"url", "dlurl", "front_pic"}) {
                                JsonObject io = it.getAsJsonObject();
                                if (io.has(f) && io.get(f).isJsonPrimitive()) {
                                    io.addProperty(f, Routes.url(r, io.get(f).getAsString()));
                                }
                            }
                        }
                    }
                }
            }
            o.add("medias", mo);
            if (mo.has("pics") && mo.get("pics").isJsonArray() && mo.getAsJsonArray("pics").size() > 0
                    && mo.getAsJsonArray("pics").get(0).isJsonObject() && mo.getAsJsonArray("pics").get(0).getAsJsonObject().has("url")) {
                o.addProperty("comment_pic", mo.getAsJsonArray("pics").get(0).getAsJsonObject().get("url").getAsString());
            }
        }
        if (withChildren) {
            List<Model.Comment> replies = replies(m, c.id);
            o.addProperty("child_comment_num", replies.size());
            JsonArray kids = new JsonArray();
            for (int i = 0; i < replies.size() && i < 2; i++) {
                kids.add(comment(m, r, replies.get(i), false));
            }
            o.add("child_comment_data", kids);
        }
        return o;
    }

    static List<Model.Comment> replies(Model m, String rootId) {
        List<Model.Comment> out = new ArrayList<>();
        for (Model.Comment c : m.comments.values()) {
            if (rootId.equals(c.rootId) && !c.pid.isEmpty()) {
                out.add(c);
            }
        }
        return out;
    }

    static List<Model.Post> allPosts(Model m, Req r) {
        List<Model.Post> out = new ArrayList<>();
        for (Model.Post p : m.posts.values()) {
            if (visible(m, p, r.user)) {
                out.add(p);
            }
        }
        out.sort(Comparator.comparingLong((Model.Post p) -> p.time).reversed());
        return out;
    }

    static int score(Model m, Model.Post p) {
        return p.likes.size() * 3 + commentCount(m, p.id) * 4 + p.shares * 5 + p.downloads * 2 + p.views;
    }

    static JsonObject feedPage(Model m, Req r, List<Model.Post> all, int page, int limit) {
        List<Model.Post> items = Routes.page(all, page, limit);
        return J.o("feeds", feeds(m, r, items), "last_page", Routes.lastPage(all, page, limit),
                "offset", (long) Math.max(1, page) * (limit <= 0 ? 20 : limit), "sum_num", all.size());
    }

    // ================================================================ publish

    private static Object publish(BackendServer s, Req r) throws Exception {
        Model m = s.model;
        if (r.user == null) {
            return Routes.needLogin();
        }
        String type = r.p("publishType", "none");
        if ("none".equals(type)) {
            return Res.err(400, "no publish type");
        }
        Model.Post p = new Model.Post();
        p.id = m.newId();
        p.uid = r.user.id;
        p.type = type;
        p.text = r.p("text", "");
        p.topicId = r.p("topic_id", "");
        for (String src : r.p("src", "").split(",")) {
            String v = src.trim();
            if (v.isEmpty()) {
                continue;
            }
            // A full URL of one of our own files is kept as its key.
            int at = v.indexOf("/files/");
            if (at >= 0 && m.files.containsKey(v.substring(at + 7))) {
                v = v.substring(at + 7);
            }
            p.src.add(v);
        }
        if (!"text".equals(type) && p.src.isEmpty()) {
            return Res.err(400, "no media uploaded");
        }
        if ("text".equals(type) && p.text.trim().isEmpty()) {
            return Res.err(400, "empty text");
        }
        p.duration = r.l("duration", 0);
        p.size = r.l("size", 0);
        p.hash = r.p("hash_value", "");
        p.musicId = r.p("music_id", "");
        p.talkinfo = r.p("talkinfo", "");
        p.original = r.i("original", 0);
        p.time = System.currentTimeMillis();
        if (!p.src.isEmpty() && "video".equals(type)) {
            p.cover = r.p("cover", "");
        }
        Model.Topic t = m.topics.get(p.topicId);
        if (t != null && r.user != null) {
            t.members.add(r.user.id);
        }
        m.posts.put(p.id, p);
        for (Model.User f : Routes.followers(m, p.uid)) {
            SocialRoutes.message(m, "publish", f.id, p.uid, p.id, "");
        }
        List<Model.Post> one = new ArrayList<>();
        one.add(p);
        return J.o("feeds", feeds(m, r, one), "last_page", 1, "offset", 0);
    }

    private static Object checkExists(Model m, Req r) {
        String hash = r.p("hash_value", "");
        String uid = r.user != null ? r.user.id : "";
        for (Model.Post p : m.posts.values()) {
            if (!hash.isEmpty() && hash.equals(p.hash) && !p.deleted && p.uid.equals(uid)) {
                return J.o("result", 1, "reason", "already published (" + p.id + ")");
            }
        }
        return J.o("result", 0, "reason", "");
    }

    private static Object deleteFeed(Model m, Req r) {
        Model.Post p = m.posts.get(r.p("feed_id", ""));
        if (r.user == null) {
            return Routes.needLogin();
        }
        if (p == null || !p.uid.equals(r.user.id)) {
            return Res.err(403, "not your post");
        }
        p.deleted = true;
        return J.o();
    }

    private static Object pin(Model m, Req r) {
        Model.Post p = m.posts.get(r.p("feed_id", ""));
        if (r.user == null) {
            return Routes.needLogin();
        }
        if (p == null || !p.uid.equals(r.user.id)) {
            return Res.err(403, "not your post");
        }
        p.topTime = "1".equals(r.p("cancel")) ? 0 : System.currentTimeMillis() / 1000;
        return J.o();
    }

    // ================================================================ feeds

    /** covers: just the posts the two-column feed has cover cards for (videos, GIFs, 1 to 9 pictures). */
    private static Object recommend(BackendServer s, Req r, boolean covers) {
        Model m = s.model;
        List<Model.Post> all = allPosts(m, r);
        int num = r.i("num", r.i("limit", 10));
        long offset = "1".equals(r.p("is_refresh")) ? 0 : r.l("offset", 0);
        String fromTopic = r.p("fromtopic");
        String classId = r.p("class_id", "-1");
        List<Model.Post> pool = new ArrayList<>();
        for (Model.Post p : all) {
            if (fromTopic != null && !fromTopic.equals(p.topicId)) {
                continue;
            }
            if (covers && !("video".equals(p.type) || "gif".equals(p.type)
                    || ("pics".equals(p.type) && !p.src.isEmpty() && p.src.size() <= 9))) {
                continue;
            }
            Model.Topic t = m.topics.get(p.topicId);
            if (!"-1".equals(classId) && !"0".equals(classId) && (t == null || !classId.equals(String.valueOf(t.classId)))) {
                continue;
            }
            pool.add(p);
        }
        int from = (int) Math.min(Math.max(0, offset), pool.size());
        int to = Math.min(pool.size(), from + Math.max(1, num));
        JsonObject data = J.o("feeds", feeds(m, r, pool.subList(from, to)), "offset", (long) to,
                "last_page", to >= pool.size() ? 1 : 0);
        return data;
    }

    private static Object followFeeds(BackendServer s, Req r) {
        Model m = s.model;
        if (r.user == null) {
            return Routes.needLogin();
        }
        List<Model.Post> out = new ArrayList<>();
        for (Model.Post p : allPosts(m, r)) {
            if (r.user.following.contains(p.uid)) {
                out.add(p);
            }
        }
        return feedPage(m, r, out, r.i("page", 1), 10);
    }

    private static List<Model.Post> inTopic(Model m, Req r, String topicId) {
        List<Model.Post> out = new ArrayList<>();
        for (Model.Post p : allPosts(m, r)) {
            Model.Topic t = m.topics.get(p.topicId);
            if (topicId.equals(p.topicId) || (t != null && topicId.equals(String.valueOf(t.classId)) && t.classId != 0)
                    || "-1".equals(topicId)) {
                out.add(p);
            }
        }
        return out;
    }

    private static Object topicFeeds(BackendServer s, Req r) {
        Model m = s.model;
        List<Model.Post> out = inTopic(m, r, r.p("topic_id", ""));
        if ("hot".equals(r.p("orderby"))) {
            out.sort(Comparator.comparingInt((Model.Post p) -> score(m, p)).reversed());
        }
        return feedPage(m, r, out, r.i("page", 1), 10);
    }

    private static Object relatedFeeds(BackendServer s, Req r, int limit) {
        Model m = s.model;
        String feedId = r.p("feed_id", "");
        Model.Post base = m.posts.get(feedId);
        String topicId = r.p("topic_id", base != null ? base.topicId : "");
        List<Model.Post> out = new ArrayList<>();
        for (Model.Post p : allPosts(m, r)) {
            if (!p.id.equals(feedId) && (topicId.isEmpty() || topicId.equals(p.topicId))) {
                out.add(p);
            }
        }
        out.sort(Comparator.comparingInt((Model.Post p) -> score(m, p)).reversed());
        return J.o("feeds", feeds(m, r, out.subList(0, Math.min(limit, out.size()))), "last_page", 1, "offset", 0);
    }

    private static Object longTermFeeds(BackendServer s, Req r) {
        Model m = s.model;
        String classId = r.p("class_id", "");
        JsonArray list = new JsonArray();
        for (Model.Topic t : m.topics.values()) {
            if (!classId.isEmpty() && !classId.equals(String.valueOf(t.classId))) {
                continue;
            }
            List<Model.Post> posts = inTopic(m, r, t.id);
            if (posts.isEmpty()) {
                continue;
            }
            JsonObject o = SocialRoutes.topicBean(m, r, t);
            o.add("feedlist", feeds(m, r, posts.subList(0, Math.min(5, posts.size()))));
            list.add(o);
        }
        return J.o("long_feed", list);
    }

    private static Object detail(BackendServer s, Req r) {
        Model m = s.model;
        Model.Post p = m.posts.get(r.p("feed_id", ""));
        if (p == null || p.deleted) {
            return Res.err(404, "post not found");
        }
        JsonArray a = new JsonArray();
        a.add(feed(m, r, p));
        return J.o("feeds", a);
    }

    private static Object authorFeeds(BackendServer s, Req r, boolean liked) {
        Model m = s.model;
        String author = r.p("author_id", "");
        List<Model.Post> out = new ArrayList<>();
        for (Model.Post p : allPosts(m, r)) {
            if (liked ? p.likes.contains(author) : p.uid.equals(author)) {
                out.add(p);
            }
        }
        if (!liked) {
            out.sort(Comparator.comparingLong((Model.Post p) -> p.topTime).reversed()
                    .thenComparing(Comparator.comparingLong((Model.Post p) -> p.time).reversed()));
        }
        return feedPage(m, r, out, r.i("page", 1), r.i("limit", 10));
    }

    private static Object authorDynamics(BackendServer s, Req r) {
        Model m = s.model;
        String author = r.p("author_id", "");
        Model.User u = m.users.get(author);
        List<Model.Post> out = new ArrayList<>();
        for (Model.Post p : allPosts(m, r)) {
            if (p.uid.equals(author)) {
                out.add(p);
            }
        }
        JsonObject page = feedPage(m, r, out, r.i("page", 1), r.i("limit", 10));
        for (JsonElement e : page.getAsJsonArray("feeds")) {
            e.getAsJsonObject().addProperty("avatar", u != null ? Routes.url(r, u.avatar) : "");
            e.getAsJsonObject().addProperty("author", u != null ? u.name : "");
        }
        return page;
    }

    private static Object socialFeed(BackendServer s, Req r) {
        Model m = s.model;
        List<Model.Post> out = new ArrayList<>();
        for (Model.Post p : allPosts(m, r)) {
            Model.Topic t = m.topics.get(p.topicId);
            if (t != null && (r.user == null || t.members.contains(r.user.id) || t.type == 0)) {
                out.add(p);
            }
        }
        return feedPage(m, r, out, r.i("page", 1), 10);
    }

    // ================================================================ moods

    private static Object publishMood(BackendServer s, Req r) {
        Model m = s.model;
        if (r.user == null) {
            return Routes.needLogin();
        }
        Model.Post p = new Model.Post();
        p.id = m.newId();
        p.uid = r.user.id;
        p.type = "text";
        p.anonymous = true;
        p.text = r.p("text", "");
        p.moodId = r.i("mood_id", 0);
        p.causeId = r.p("cause_id", "");
        p.time = System.currentTimeMillis();
        // medias: Base64 of the UpLoadMediaList JSON {pics:[{url,..}], gifs, videos, audios}.
        JsonElement medias = Routes.parse(Routes.unbase64(r.p("medias", "")));
        if (medias != null && medias.isJsonObject()) {
            for (String kind : new String[]{"pics", "gifs", "videos"}) {
                JsonElement list = medias.getAsJsonObject().get(kind);
                if (list != null && list.isJsonArray()) {
                    for (JsonElement it : list.getAsJsonArray()) {
                        if (it.isJsonObject() && it.getAsJsonObject().has("url")) {
                            p.src.add(it.getAsJsonObject().get("url").getAsString());
                            p.type = "pics".equals(kind) ? "pics" : "gifs".equals(kind) ? "gif" : "video";
                            if (it.getAsJsonObject().has("front_pic")) {
                                p.cover = it.getAsJsonObject().get("front_pic").getAsString();
                            }
                        }
                    }
                }
            }
        }
        m.posts.put(p.id, p);
        JsonArray a = new JsonArray();
        a.add(mood(m, r, p));
        return J.o("feeds", a, "last_page", 1, "offset", 0);
    }

    private static JsonObject mood(Model m, Req r, Model.Post p) {
        // A MoodFeedItem is a NewsFeedItem (its media as in any feed) plus the mood fields; the
        // author stays anonymous.
        JsonObject o = feed(m, r, p);
        o.addProperty("mood_id", p.moodId);
        o.addProperty("cause_id", p.causeId);
        o.addProperty("is_collect", r.user != null && p.collectors.contains(r.user.id) ? 1 : 0);
        o.addProperty("collect_num", p.collectors.size());
        o.addProperty("publish_time", p.time / 1000);
        o.addProperty("is_comment", r.user != null && hasCommented(m, p.id, r.user.id) ? 1 : 0);
        o.addProperty("is_chat", 0);
        o.addProperty("is_show_chat_anim", 0);
        o.add("mood", J.o("moodid", p.moodId, "mood_icon", "", "isOfficial", 0, "nickname", "Anonymous",
                "latitude", 0, "longitude", 0));
        o.add("author_info", J.o("id", "", "name", "", "avatar", ""));
        o.remove("uid");
        return o;
    }

    static boolean hasCommented(Model m, String feedId, String uid) {
        for (Model.Comment c : m.comments.values()) {
            if (c.feedId.equals(feedId) && c.uid.equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /** All moods, or those the user collected, or the user's own (own: nobody's when signed out). */
    private static Object moods(BackendServer s, Req r, boolean collected, boolean own) {
        Model m = s.model;
        List<Model.Post> out = new ArrayList<>();
        for (Model.Post p : m.posts.values()) {
            if (p.anonymous && !p.deleted && (!collected || (r.user != null && p.collectors.contains(r.user.id)))
                    && (!own || (r.user != null && r.user.id.equals(p.uid)))) {
                out.add(p);
            }
        }
        out.sort(Comparator.comparingLong((Model.Post p) -> p.time).reversed());
        int page = r.i("page", 1);
        int limit = r.i("limit", 10);
        JsonArray a = Routes.pageView(out, page, limit, p -> mood(m, r, p));
        return J.o("feeds", a, "last_page", Routes.lastPage(out, page, limit), "offset", (long) page * limit);
    }

    private static Object moodDetail(BackendServer s, Req r) {
        Model.Post p = s.model.posts.get(r.p("feed_id", ""));
        if (p == null || !p.anonymous) {
            return Res.err(404, "not found");
        }
        JsonArray a = new JsonArray();
        a.add(mood(s.model, r, p));
        return J.o("feeds", a, "last_page", 1, "offset", 0);
    }

    private static Object collectMood(Model m, Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        Model.Post p = m.posts.get(r.p("feed_id", ""));
        if (p == null) {
            return Res.err(404, "not found");
        }
        if (r.i("type", 1) == 0) {
            p.collectors.remove(r.user.id);
        } else {
            p.collectors.add(r.user.id);
        }
        return J.o();
    }

    // ================================================================ counters

    private static Object likeFeed(Model m, Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        Model.Post p = m.posts.get(r.p("feed_id", ""));
        if (p == null) {
            return Res.err(404, "post not found");
        }
        if ("1".equals(r.p("cancel"))) {
            p.likes.remove(r.user.id);
        } else if (p.likes.add(r.user.id) && !p.uid.equals(r.user.id)) {
            SocialRoutes.message(m, "like", p.uid, r.user.id, p.id, "");
        }
        return J.o("like_num", p.likes.size());
    }

    private static Object addView(Model m, Req r) {
        Model.Post p = m.posts.get(r.p("feed_id", ""));
        if (p == null) {
            return Res.err(404, "post not found");
        }
        p.views++;
        return J.o("view", p.views);
    }

    private static Object addDownload(Model m, Req r) {
        Model.Post p = m.posts.get(r.p("feed_id", ""));
        if (p == null) {
            return Res.err(404, "post not found");
        }
        // The app reports "start" when a download begins and "result" when the file is saved:
        // only a saved file counts.
        if (!"start".equals(r.p("action", ""))) {
            p.downloads++;
        }
        return Res.ok(J.el(p.downloads));
    }

    private static Object addShare(Model m, Req r) {
        Model.Post p = m.posts.get(r.p("feed_id", ""));
        if (p == null) {
            return Res.err(404, "post not found");
        }
        p.shares++;
        if (r.user != null && !p.uid.equals(r.user.id)) {
            SocialRoutes.message(m, "share", p.uid, r.user.id, p.id, r.p("channel", ""));
        }
        return J.o("share_num", p.shares);
    }

    // ================================================================ comments

    private static Object comments(BackendServer s, Req r) {
        Model m = s.model;
        String feedId = r.p("feed_id", "");
        String top = r.p("topcommentid", "");
        List<Model.Comment> all = new ArrayList<>();
        for (Model.Comment c : m.comments.values()) {
            if (c.feedId.equals(feedId) && c.pid.isEmpty()) {
                all.add(c);
            }
        }
        all.sort(Comparator.comparingLong((Model.Comment c) -> c.time).reversed());
        if (!top.isEmpty()) {
            Model.Comment t = m.comments.get(top);
            if (t != null && all.remove(t)) {
                all.add(0, t);
            }
        }
        int page = r.i("page", 1);
        int limit = r.i("limit", 20);
        JsonArray list = Routes.pageView(all, page, limit, c -> comment(m, r, c, true));
        return J.o("comment", list, "last_page", Routes.lastPage(all, page, limit));
    }

    private static Object childComments(BackendServer s, Req r) {
        Model m = s.model;
        Model.Comment root = m.comments.get(r.p("comment_rootid", ""));
        if (root == null) {
            return Res.err(404, "comment not found");
        }
        List<Model.Comment> all = replies(m, root.id);
        int page = r.i("page", 1);
        int limit = r.i("limit", 20);
        JsonArray list = Routes.pageView(all, page, limit, c -> reply(m, r, c));
        JsonObject head = comment(m, r, root, false);
        head.addProperty("totalcount", all.size());
        head.addProperty("is_follow", Routes.follows(r.user, root.uid) ? 1 : 0);
        Model.Post p = m.posts.get(root.feedId);
        if (p != null) {
            Model.User a = m.users.get(p.uid);
            head.add("feedInfo", J.o("feedtype", p.type, "author", a != null ? a.name : "",
                    "mask", p.src.isEmpty() ? "" : Routes.url(r, "video".equals(p.type) ? p.cover : p.src.get(0)),
                    "title", p.text, "feedid", p.id));
        }
        return J.o("comment", list, "root_comment", head, "last_page", Routes.lastPage(all, page, limit));
    }

    static JsonObject reply(Model m, Req r, Model.Comment c) {
        JsonObject o = comment(m, r, c, false);
        Model.Comment parent = m.comments.get(c.pid);
        if (parent != null && !parent.id.equals(c.rootId)) {
            o.add("refer_comment", comment(m, r, parent, false));
        }
        o.addProperty("child_comment_num", 0);
        return o;
    }

    private static Object publishComment(BackendServer s, Req r) {
        Model m = s.model;
        if (r.user == null) {
            return Routes.needLogin();
        }
        Model.Post p = m.posts.get(r.p("feed_id", ""));
        if (p == null || p.deleted) {
            return Res.err(404, "post not found");
        }
        String text = r.p("comment_text", "");
        String medias = Routes.unbase64(r.p("medias", ""));
        if (text.trim().isEmpty() && medias.isEmpty()) {
            return Res.err(400, "empty comment");
        }
        Model.Comment c = new Model.Comment();
        c.id = m.newId();
        c.feedId = p.id;
        c.uid = r.user.id;
        c.text = text;
        c.medias = medias;
        c.time = System.currentTimeMillis();
        String pid = r.p("comment_pid", "");
        if (!pid.isEmpty() && !"0".equals(pid)) {
            Model.Comment parent = m.comments.get(pid);
            if (parent == null) {
                return Res.err(404, "comment not found");
            }
            c.pid = parent.id;
            c.rootId = parent.rootId.isEmpty() ? parent.id : parent.rootId;
        }
        m.comments.put(c.id, c);
        String notify = c.pid.isEmpty() ? p.uid : m.comments.get(c.pid).uid;
        if (!notify.equals(r.user.id)) {
            SocialRoutes.message(m, "comment", notify, r.user.id, p.id, text);
        }
        JsonObject item = c.pid.isEmpty() ? comment(m, r, c, true) : reply(m, r, c);
        return Res.ok(J.o("comment_id", c.id, "comment", item)).with("TotalCount", commentCount(m, p.id));
    }

    private static Object likeComment(Model m, Req r, boolean like) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        Model.Comment c = m.comments.get(r.p("comment_id", ""));
        if (c == null) {
            return Res.err(404, "comment not found");
        }
        boolean cancel = "1".equals(r.p("cancel"));
        if (like) {
            if (cancel) {
                c.likes.remove(r.user.id);
            } else {
                c.likes.add(r.user.id);
                c.dislikes.remove(r.user.id);
            }
        } else {
            if (cancel) {
                c.dislikes.remove(r.user.id);
            } else {
                c.dislikes.add(r.user.id);
                c.likes.remove(r.user.id);
            }
        }
        return J.o("like_num", c.likes.size(), "dislike_num", c.dislikes.size());
    }

    // ================================================================ search

    static boolean matches(String text, String query) {
        return text != null && query != null && !query.isEmpty()
                && text.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
    }

    private static Object search(BackendServer s, Req r) {
        Model m = s.model;
        String query = r.p("query", "").trim();
        int type = r.i("type", 1);
        int page = r.i("page", 1);
        int limit = r.i("limit", 10);
        if (!query.isEmpty() && page <= 1) {
            m.searchLog.add(query);
        }
        if (type == 2) {
            List<Model.User> all = new ArrayList<>();
            for (Model.User u : m.users.values()) {
                if (matches(u.name, query) || query.equals(u.id)) {
                    all.add(u);
                }
            }
            JsonArray users = Routes.pageView(all, page, limit, u -> SocialRoutes.followerItem(m, r, u));
            return J.o("users", users, "last_page", Routes.lastPage(all, page, limit));
        }
        if (type == 3) {
            List<Model.Topic> all = new ArrayList<>();
            for (Model.Topic t : m.topics.values()) {
                if (t.type != 2 && (matches(t.name, query) || matches(t.intro, query))) {
                    all.add(t);
                }
            }
            JsonArray topics = Routes.pageView(all, page, limit, t -> SocialRoutes.circleItem(m, r, t));
            return J.o("topics", topics, "last_page", Routes.lastPage(all, page, limit));
        }
        List<Model.Post> all = new ArrayList<>();
        for (Model.Post p : allPosts(m, r)) {
            Model.Topic t = m.topics.get(p.topicId);
            if (matches(p.text, query) || (t != null && matches(t.name, query))) {
                all.add(p);
            }
        }
        return feedPage(m, r, all, page, limit);
    }

    private static Object suggestions(Model m, Req r) {
        String query = r.p("query", "");
        JsonArray sug = new JsonArray();
        for (Model.Topic t : m.topics.values()) {
            if (t.type != 2 && matches(t.name, query) && sug.size() < 10) {
                sug.add(J.o("id", t.id, "title", t.name, "scheme", "", "type", 3, "topic_type", t.type));
            }
        }
        for (Model.User u : m.users.values()) {
            if (matches(u.name, query) && sug.size() < 10) {
                sug.add(J.o("id", u.id, "title", u.name, "scheme", "", "type", 2, "topic_type", 0));
            }
        }
        return J.o("sug_data", sug);
    }

    private static Object hotWords(Model m, Req r) {
        Map<String, Integer> counts = new java.util.HashMap<>();
        for (String q : m.searchLog) {
            counts.merge(q, 1, Integer::sum);
        }
        List<Map.Entry<String, Integer>> top = new ArrayList<>(counts.entrySet());
        top.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        JsonArray hot = new JsonArray();
        for (int i = 0; i < top.size() && i < 10; i++) {
            hot.add(J.o("id", String.valueOf(i + 1), "title", top.get(i).getKey(), "scheme", "", "type", 1, "topic_type", 0));
        }
        return J.o("hot_data", hot);
    }

    // ================================================================ topics

    private static Object homeTopics(Model m, Req r) {
        JsonArray list = new JsonArray();
        for (Map<String, Object> c : m.catalog.classes) {
            int classId = Routes.parseInt(String.valueOf(c.get("classId")), 0);
            list.add(J.o("channel", "class", "hot", 0, "topic_name", c.get("className"), "topic_description", "",
                    "img", "", "topic_id", 0, "last_time", 0, "tips", 0, "class_id", classId, "dot", 0, "deeplink", ""));
        }
        for (Model.Topic t : m.topics.values()) {
            if (t.type == 0) {
                list.add(J.o("channel", "topic", "hot", t.members.size(), "topic_name", t.name, "topic_description", t.intro,
                        "img", Routes.url(r, t.image), "topic_id", num(t.id), "last_time", t.createdAt / 1000, "tips", 0,
                        "class_id", 0, "dot", 0, "deeplink", ""));
            }
        }
        return J.o("topic", list);
    }

    private static Object classes(Model m, Req r) {
        return J.o("version", m.catalog.classes.size(), "classes", m.catalog.classes);
    }

    static JsonObject publishTopic(Model m, Req r, Model.Topic t) {
        return J.o("themeName", t.name, "themeImage", Routes.url(r, t.image), "themeId", t.id,
                "channelId", String.valueOf(t.classId), "copywriting", t.intro, "themeIntro", t.intro);
    }

    private static Object topicsByClass(Model m, Req r) {
        String classId = r.p("classId", "");
        JsonArray list = new JsonArray();
        for (Model.Topic t : m.topics.values()) {
            if (t.type != 2 && (classId.isEmpty() || classId.equals(String.valueOf(t.classId)))) {
                list.add(publishTopic(m, r, t));
            }
        }
        return J.o("topics", list);
    }

    private static Object topicsByKeyword(Model m, Req r) {
        String kw = r.p("keyword", "");
        JsonArray list = new JsonArray();
        for (Model.Topic t : m.topics.values()) {
            if (t.type != 2 && matches(t.name, kw)) {
                list.add(publishTopic(m, r, t));
            }
        }
        return J.o("topics", list);
    }

    static List<Model.Topic> topicsByActivity(Model m) {
        List<Model.Topic> out = new ArrayList<>();
        for (Model.Topic t : m.topics.values()) {
            if (t.type != 2) {
                out.add(t);
            }
        }
        out.sort(Comparator.comparingInt((Model.Topic t) -> postCount(m, t.id) + t.members.size()).reversed());
        return out;
    }

    static int postCount(Model m, String topicId) {
        int n = 0;
        for (Model.Post p : m.posts.values()) {
            if (!p.deleted && topicId.equals(p.topicId)) {
                n++;
            }
        }
        return n;
    }

    private static Object hashtags(Model m, Req r) {
        JsonArray list = new JsonArray();
        for (Model.Topic t : topicsByActivity(m)) {
            if (list.size() >= r.i("limit", 10)) {
                break;
            }
            list.add(J.o("topic_id", t.id, "topic_name", t.name, "topic_img", Routes.url(r, t.image)));
        }
        return list;
    }

    private static Object talkTopics(Model m, Req r, boolean hot) {
        List<Model.Topic> all = topicsByActivity(m);
        if (!hot) {
            all.sort(Comparator.comparingLong((Model.Topic t) -> t.createdAt).reversed());
        }
        JsonArray list = new JsonArray();
        for (Model.Topic t : all) {
            if (list.size() >= r.i("limit", 10)) {
                break;
            }
            JsonObject o = SocialRoutes.topicBean(m, r, t);
            o.addProperty("discussNum", postCount(m, t.id));
            o.addProperty("readNum", t.members.size());
            list.add(o);
        }
        return J.o("topics", list, "last_page", 1);
    }

    private static Object hotTopics(Model m, Req r) {
        List<Model.Topic> all = topicsByActivity(m);
        int page = r.i("page", 1);
        JsonArray list = Routes.pageView(all, page, 20, t -> J.o("themeId", num(t.id), "themeName", t.name,
                "themeImage", Routes.url(r, t.image), "themeIntro", t.intro));
        return J.o("topic_list", list, "last_page", Routes.lastPage(all, page, 20));
    }

    private static Object talkList(Model m, Req r) {
        JsonArray list = new JsonArray();
        for (Model.Topic t : topicsByActivity(m)) {
            if (list.size() < 20) {
                list.add(J.o("title", t.name, "topicId", t.id, "type", t.type));
            }
        }
        return J.o("topic_list", list);
    }

    private static Object interestTopics(Model m, Req r) {
        List<Model.Topic> all = topicsByActivity(m);
        int page = Routes.parseInt(r.p("page", "1"), 1);
        int limit = Routes.parseInt(r.p("limit", "10"), 10);
        JsonArray list = Routes.pageView(all, page, limit, t -> J.o("themeId", num(t.id), "themeName", t.name,
                "themeImage", Routes.url(r, t.image), "themeIntro", t.intro, "channelId", t.classId, "im_id", num(t.id),
                "copywriting", t.intro, "img", Routes.url(r, t.image)));
        return J.o("topics", list);
    }

    private static Object interestItems(Model m, Req r) {
        JsonArray list = new JsonArray();
        int i = 0;
        for (Model.Topic t : topicsByActivity(m)) {
            list.add(J.o("topic_id", t.id, "title", t.name, "icon", Routes.url(r, t.image),
                    "selected", r.user != null && r.user.interestTopics.contains(t.id), "related", new JsonArray(), "index", i++));
        }
        return J.o("open", list.size() > 0 ? 1 : 0, "interest", list);
    }

    private static Object saveInterest(Model m, Req r) {
        if (r.user == null) {
            return Routes.needLogin();
        }
        r.user.interestTopics.clear();
        for (String id : r.p("topic_ids", "").split(",")) {
            if (!id.trim().isEmpty()) {
                r.user.interestTopics.add(id.trim());
            }
        }
        r.user.gender = r.i("gender", r.user.gender);
        String age = r.p("age");
        if (age != null && !age.isEmpty()) {
            r.user.age = Routes.parseInt(age, r.user.age);
        }
        for (String id : r.p("author", "").split(",")) {
            if (m.users.containsKey(id.trim()) && !id.trim().equals(r.user.id)) {
                r.user.following.add(id.trim());
            }
        }
        return J.o();
    }
}

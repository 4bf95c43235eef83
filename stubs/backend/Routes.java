// Stands in for the app's backend server (part of the local backend stand-in): route table, sign-in
// and accounts (guest / Facebook / Google login, token refresh, profiles, uploads), shared views.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import backend.BackendServer.Handler;
import backend.BackendServer.Res;

/**
 * Endpoints of LoginApiHolder and the account parts of ApiManager, plus helpers the other route
 * files share.
 */
final class Routes {
    static final long TOKEN_LIFETIME_MS = 30L * 24 * 3600 * 1000;
    static final long TICKET_LIFETIME_MS = 5L * 60 * 1000;
    static final String IM_PREFIX = "wegoo_";
    private static final SecureRandom RANDOM = new SecureRandom();

    private Routes() {
    }

    static void install(BackendServer s) {
        Map<String, Handler> r = s.routes;
        Model m = s.model;
        // ---- login host (LoginApiHolder)
        r.put("GET user/guest/login", q -> guestTicket(m, q));
        r.put("POST user/guest/login", q -> guestLogin(m, q));
        r.put("POST user/oauth/facebook/login", q -> oauthLogin(m, q, "facebook"));
        r.put("POST user/oauth/google/login", q -> oauthLogin(m, q, "google"));
        r.put("POST user/oauth/refreshToken", q -> refresh(m, q));
        r.put("POST user/profile", q -> updateProfile(m, q));
        r.put("GET user/assets/token/image", q -> uploadToken(m, q, "image"));
        r.put("GET user/assets/token/avatar", q -> uploadToken(m, q, "avatar"));
        r.put("GET user/assets/token/video", q -> uploadToken(m, q, "video"));
        r.put("POST upload", q -> upload(s, q));
        r.put("PUT upload", q -> upload(s, q));
        r.put("GET v1/upload/photo", q -> photos(m, q));
        r.put("POST v1/upload/photo", q -> setPhotos(m, q));
        r.put("GET log/token/aliyun", q -> statToken(m, q));
        // ---- users (ApiManager)
        r.put("GET users/getUserInfo", q -> userInfo(m, q));
        r.put("GET users/getUserInfoDetail", q -> userInfoDetail(m, q));
        r.put("GET v1/api/user/ext_info", q -> vipInfo(m, q));
        r.put("POST v1/api/upload/user_bg", q -> setBackground(m, q));
        r.put("POST v1/api/addm2Info", q -> m2Info(m, q));
        r.put("POST v1/api/devinfo", q -> deviceInfo(m, q));
        r.put("POST setting/status", q -> settingStatus(m, q));
        r.put("POST users/publishFeedback", q -> report(m, q, "feedback", q.p("feed_id", ""), q.form.toString()));
        r.put("POST user/feedback/view", q -> report(m, q, "feedback", q.p("feedid", ""), q.p("content", "")));
        r.put("POST v1/api/report", q -> reportContent(m, q));
        r.put("POST activity/reportCircle", q -> report(m, q, "circle", q.p("id", ""), q.p("content", "")));
        FeedRoutes.install(s);
        SocialRoutes.install(s);
        LiveRoutes.install(s);
        PkCallRoutes.install(s);
        GiphyRoutes.install(s);
    }

    /** Operator configuration a fresh server starts with (a data file may replace it). */
    static void defaultCatalog(Model.Catalog c) {
        String[][] classes = {{"1", "Funny"}, {"2", "Videos"}, {"3", "Pictures"}, {"4", "Stories"}};
        for (String[] cl : classes) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("classId", cl[0]);
            e.put("className", cl[1]);
            c.classes.add(e);
        }
        Object[][] gifts = {{1, "Rose", 1}, {2, "Heart", 5}, {3, "Cake", 20}, {4, "Crown", 100}, {1000, "Flor", 6}};
        for (Object[] g : gifts) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("gift_id", g[0]);
            e.put("gift_name", g[1]);
            e.put("gift_coin", g[2]);
            e.put("gift_img", "res/gift_" + g[0] + ".png");
            c.gifts.add(e);
        }
        Object[][] goods = {{"1001", 60}, {"1002", 300}, {"1003", 980}, {"1004", 1980}, {"1005", 3280}, {"1006", 6480}};
        for (Object[] g : goods) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("goods_id", g[0]);
            e.put("coin", g[1]);
            c.goods.add(e);
        }
        String[] tags = {"Chat", "Music", "Dance", "Games"};
        for (int i = 0; i < tags.length; i++) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("id", i + 1);
            e.put("name", tags[i]);
            c.liveTags.add(e);
        }
        String[] stickers = {"Star", "Heart", "Sun"};
        for (int i = 0; i < stickers.length; i++) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("id", String.valueOf(i + 1));
            e.put("name", stickers[i]);
            e.put("url", "res/chartlet_" + (i + 1) + ".png");
            c.chartlets.add(e);
        }
        String[] gifs = {"Cat nap", "Happy dog", "Dance party", "Thumbs up"};
        for (int i = 0; i < gifs.length; i++) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("id", "gif" + (i + 1));
            e.put("title", gifs[i]);
            e.put("file", "res/gif_" + (i + 1) + ".gif");
            e.put("width", 128);
            e.put("height", 128);
            c.gifs.add(e);
        }
        Collections.addAll(c.greetGifs, "res/gif_1.gif", "res/gif_2.gif", "res/gif_3.gif");
        Collections.addAll(c.bonusList, 10, 50, 100);
        Collections.addAll(c.vipCoinList, 300, 980);
    }

    /**
     * Catalog entries that name a "res/..." file the server does not hold yet get a plain image
     * (one solid colour each) so that their URLs answer.
     */
    static void ensureResourceFiles(BackendServer s) throws Exception {
        int[] colours = {0xF4B400, 0xDB4437, 0x4285F4, 0x0F9D58, 0xAB47BC};
        int i = 0;
        List<Object> keys = new ArrayList<>();
        for (Map<String, Object> e : s.model.catalog.chartlets) {
            keys.add(e.get("url"));
        }
        for (Map<String, Object> e : s.model.catalog.gifts) {
            keys.add(e.get("gift_img"));
        }
        for (Map<String, Object> e : s.model.catalog.gifs) {
            keys.add(e.get("file"));
        }
        keys.add(s.model.catalog.defaultAvatar);
        for (Object key : keys) {
            if (key instanceof String && ((String) key).startsWith("res/") && !s.model.files.containsKey(key)) {
                boolean gif = ((String) key).endsWith(".gif");
                java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(128, 128,
                        gif ? java.awt.image.BufferedImage.TYPE_INT_RGB : java.awt.image.BufferedImage.TYPE_INT_ARGB);
                java.awt.Graphics2D g = img.createGraphics();
                g.setColor(new java.awt.Color(colours[i % colours.length]));
                g.fillOval(8, 8, 112, 112);
                g.dispose();
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                javax.imageio.ImageIO.write(img, gif ? "gif" : "png", out);
                s.storeFile((String) key, "", gif ? "image/gif" : "image/png", out.toByteArray());
            }
            i++;
        }
    }

    // ================================================================ auth

    static Model.User authUser(BackendServer s, Req r) {
        String token = r.header("QnmAuth");
        if (token == null || token.isEmpty()) {
            token = r.query.get("token");
        }
        if (token == null || token.isEmpty()) {
            return null;
        }
        Model.Session session = s.model.sessions.get(token);
        if (session == null || session.expiresAt < System.currentTimeMillis()) {
            return null;
        }
        return s.model.users.get(session.uid);
    }

    /** The error the app gets when a call that needs a signed-in user carries no valid token. */
    static Res needLogin() {
        return Res.http(401, "not logged in or token expired");
    }

    static String randomToken(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    static String issueToken(Model m, Model.User u) {
        String token = randomToken(24);
        Model.Session s = new Model.Session();
        s.uid = u.id;
        s.expiresAt = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        m.sessions.put(token, s);
        return token;
    }

    static Model.User newUser(Model m, String name, int status) {
        Model.User u = new Model.User();
        u.id = m.newId();
        u.name = name == null || name.isEmpty() ? "User" + u.id : name;
        u.status = status;
        u.createdAt = System.currentTimeMillis();
        u.updatedAt = u.createdAt;
        u.imToken = randomToken(16);
        u.coins = m.catalog.newUserCoins;
        m.users.put(u.id, u);
        return u;
    }

    private static Object guestTicket(Model m, Req r) {
        String m2 = r.p("m2", "");
        String nonce = r.p("nonce_str", "");
        if (m2.isEmpty() || nonce.isEmpty()) {
            return Res.err(400, "m2 and nonce_str are required");
        }
        long now = System.currentTimeMillis();
        m.guestTickets.values().removeIf(t -> t.expiresAt < now);
        Model.GuestTicket t = new Model.GuestTicket();
        t.token = randomToken(16);
        t.m2 = m2;
        t.nonce = nonce;
        t.ts = String.valueOf(now / 1000);
        t.salt = randomToken(12);
        t.expiresAt = now + TICKET_LIFETIME_MS;
        m.guestTickets.put(t.token, t);
        return J.o("token", t.token, "ts", t.ts, "salt", t.salt);
    }

    /**
     * POST user/guest/login: token header + m2, ts, nonce_str, sig query; sig is the digest of
     * "m2=..&nonce_str=..&token=..&ts=.." (URL-encoded values) followed by the salt.
     */
    private static Object guestLogin(Model m, Req r) throws Exception {
        String token = r.header("token");
        Model.GuestTicket t = token == null ? null : m.guestTickets.get(token);
        if (t == null || t.expiresAt < System.currentTimeMillis()) {
            return Res.err(403, "unknown or expired guest token");
        }
        String m2 = r.p("m2", "");
        String ts = r.p("ts", "");
        String nonce = r.p("nonce_str", "");
        String sig = r.p("sig", "");
        if (!t.m2.equals(m2) || !t.ts.equals(ts) || !t.nonce.equals(nonce)) {
            return Res.err(403, "guest token does not match m2/ts/nonce_str");
        }
        String value = "m2=" + enc(m2) + "&nonce_str=" + enc(nonce) + "&token=" + enc(token) + "&ts=" + enc(ts) + t.salt;
        if (!signatureMatches(value, sig)) {
            return Res.err(403, "bad signature");
        }
        m.guestTickets.remove(token);
        Model.User u = null;
        boolean first = false;
        for (Model.User x : m.users.values()) {
            if (x.status == 1 && m2.equals(x.m2)) {
                u = x;
            }
        }
        if (u == null) {
            u = newUser(m, null, 1);
            u.name = "Guest" + u.id;
            u.m2 = m2;
            first = true;
        }
        return loginInfo(u, issueToken(m, u), first);
    }

    /** The app signs with FileUtils.digest: MD5 of the UTF-8 bytes, lower-case hex. */
    static boolean signatureMatches(String value, String sig) throws Exception {
        if (sig == null || sig.isEmpty()) {
            return false;
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        return BackendServer.hex(MessageDigest.getInstance("MD5").digest(bytes)).equalsIgnoreCase(sig);
    }

    static String enc(String v) throws Exception {
        return URLEncoder.encode(v, "UTF-8");
    }

    private static Object oauthLogin(Model m, Req r, String platform) {
        String userId = r.p("userId", "");
        String token = r.p("token", "");
        if (userId.isEmpty() || token.isEmpty()) {
            return Res.err(400, "sign-in account id and token are required");
        }
        Model.User u = null;
        for (Model.User x : m.users.values()) {
            if (userId.equals("facebook".equals(platform) ? x.facebookId : x.googleId)) {
                u = x;
            }
        }
        boolean first = false;
        if (u == null) {
            first = true;
            // A guest signing in keeps what he made as a guest.
            if (r.user != null && r.user.status == 1) {
                u = r.user;
                u.status = 0;
                u.name = ("facebook".equals(platform) ? "fb_" : "g_") + userId;
            } else {
                u = newUser(m, ("facebook".equals(platform) ? "fb_" : "g_") + userId, 0);
            }
            if ("facebook".equals(platform)) {
                u.facebookId = userId;
            } else {
                u.googleId = userId;
            }
            String email = r.p("email");
            if (email != null) {
                u.email = email;
            }
        }
        u.updatedAt = System.currentTimeMillis();
        return loginInfo(u, issueToken(m, u), first);
    }

    private static Object refresh(Model m, Req r) {
        String token = r.p("auth_token", "");
        Model.Session s = m.sessions.get(token);
        if (s == null || s.expiresAt < System.currentTimeMillis() || !m.users.containsKey(s.uid)) {
            m.sessions.remove(token);
            return Res.http(410, "token expired");
        }
        Model.User u = m.users.get(s.uid);
        return loginInfo(u, issueToken(m, u), false);
    }

    static JsonObject loginInfo(Model.User u, String token, boolean first) {
        JsonObject user = J.o("id", u.id, "name", u.name, "email", u.email, "avatar", u.avatar, "sign", u.sign,
                "age", String.valueOf(u.age), "birthday", u.birthday, "gender", u.gender, "status", u.status,
                "created_at", String.valueOf(u.createdAt / 1000), "updated_at", String.valueOf(u.updatedAt / 1000));
        return J.o("user", user, "first_login", first, "auth_token", token,
                "yunxin_token", J.o("account", IM_PREFIX + u.id, "token", u.imToken),
                "ext", ext(u));
    }

    static JsonObject ext(Model.User u) {
        return J.o("inv_code", "I" + u.id, "tasksymbol", new JsonArray(), "levelsymbol", new JsonArray());
    }

    /** POST user/profile {user:{name, sign, avatar, gender, age, birthday, ...}} */
    private static Object updateProfile(Model m, Req r) {
        Model.User u = r.user;
        if (u == null) {
            return needLogin();
        }
        JsonObject edits = r.json != null && r.json.has("user") && r.json.get("user").isJsonObject()
                ? r.json.getAsJsonObject("user") : r.json;
        if (edits == null) {
            return Res.err(400, "no profile fields");
        }
        for (Map.Entry<String, JsonElement> e : edits.entrySet()) {
            String v = e.getValue().isJsonNull() ? "" : e.getValue().getAsString();
            switch (e.getKey()) {
                case "name":
                case "nickname":
                    if (!v.trim().isEmpty()) {
                        u.name = v.trim();
                    }
                    break;
                case "sign":
                    u.sign = v;
                    break;
                case "avatar":
                    u.avatar = v;
                    u.bigAvatar = v;
                    break;
                case "big_avatar":
                    u.bigAvatar = v;
                    break;
                case "gender":
                case "sex":
                    u.gender = parseInt(v, u.gender);
                    break;
                case "age":
                    u.age = parseInt(v, u.age);
                    break;
                case "birthday":
                    u.birthday = v;
                    break;
                case "email":
                    u.email = v;
                    break;
                default:
                    u.settings.put(e.getKey(), v);
            }
        }
        u.updatedAt = System.currentTimeMillis();
        String token = r.header("QnmAuth");
        return loginInfo(u, token, false);
    }

    static int parseInt(String v, int def) {
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    // ================================================================ uploads

    /**
     * The upload token: key to upload under, token for the upload call, url to post the file to
     * (multipart field "file", plus "token" and "key"; or the raw body with header "token"),
     * domain = base of the public file URLs.
     */
    private static Object uploadToken(Model m, Req r, String kind) {
        if (r.user == null) {
            return needLogin();
        }
        String ext = "video".equals(kind) ? ".mp4" : "";
        String key = kind + "/" + r.user.id + "/" + m.newId() + ext;
        Model.Session up = new Model.Session();
        up.uid = r.user.id;
        up.expiresAt = System.currentTimeMillis() + 3600_000L;
        String token = "up_" + randomToken(16);
        m.sessions.put(token, up);
        return J.o("key", key, "token", token, "domain", r.origin + "/files/", "zone", "local",
                "url", r.origin + "/upload");
    }

    private static Object upload(BackendServer s, Req r) throws Exception {
        String token = r.p("token");
        if (token == null) {
            token = r.header("token");
        }
        Model.Session up = token == null ? null : s.model.sessions.get(token);
        Model.User u = up != null && up.expiresAt > System.currentTimeMillis() ? s.model.users.get(up.uid) : r.user;
        if (u == null) {
            return Res.http(401, "bad upload token");
        }
        Req.Part file = r.parts.get("file");
        byte[] data = file != null ? file.data : (r.parts.isEmpty() ? r.body : null);
        if (data == null || data.length == 0) {
            return Res.err(400, "no file");
        }
        String key = r.p("key");
        if (key == null || key.isEmpty()) {
            String name = file != null && file.filename != null ? file.filename : "";
            int dot = name.lastIndexOf('.');
            key = "file/" + u.id + "/" + s.model.newId() + (dot >= 0 ? name.substring(dot) : "");
        }
        Model.FileMeta meta = s.storeFile(key, u.id, file != null ? file.contentType : r.header("Content-Type"), data);
        String url = r.origin + "/files/" + key;
        // Qiniu-style answer (key, hash) plus the public url, inside and outside the envelope.
        return Res.ok(J.o("key", key, "hash", meta.md5, "url", url, "size", meta.size))
                .with("key", key).with("hash", meta.md5).with("url", url);
    }

    private static Object photos(Model m, Req r) {
        Model.User u = namedUser(m, r, "uid");
        JsonArray list = new JsonArray();
        if (u != null) {
            for (int i = 0; i < u.photos.size(); i++) {
                String p = u.photos.get(i);
                list.add(J.o("id", i + 1, "md5", md5(p), "src", url(r, p), "position", i));
            }
            // The list starts with the profile photo: the account's avatar, or the default for one who has set none.
            if (u.photos.isEmpty()) {
                String p = u.avatar.isEmpty() ? m.catalog.defaultAvatar : u.avatar;
                list.add(J.o("id", 1, "md5", md5(p), "src", url(r, p), "position", 0));
            }
        }
        return list;
    }

    private static Object setPhotos(Model m, Req r) {
        if (r.user == null) {
            return needLogin();
        }
        // The app sends its photo list as JSON: [{id, md5, src, position}, ...], the profile photo first.
        r.user.photos.clear();
        for (JsonElement p : JsonParser.parseString(r.p("photos", "[]")).getAsJsonArray()) {
            r.user.photos.add(p.getAsJsonObject().get("src").getAsString());
        }
        return J.o();
    }

    /** The stat log key id of a user ("" = a device not signed in yet). */
    static String logKeyId(String uid) {
        return "local-" + (uid == null || uid.isEmpty() ? "device" : uid);
    }

    /** log/token/aliyun: stats are sent before sign-in as well, so no user is needed. */
    private static Object statToken(Model m, Req r) {
        long now = System.currentTimeMillis();
        // The endpoint is this server's host: the SLS stand-in posts to https://<endpoint>/logstores/...
        String securityToken = randomToken(16);
        Model.Session key = new Model.Session();
        key.uid = r.user != null ? r.user.id : "";
        key.expiresAt = now + 3600_000L;
        m.logKeys.values().removeIf(k -> k.expiresAt < now);
        m.logKeys.put(securityToken, key);
        return J.o("expireTime", now / 1000 + 3600, "server_timestamp", now / 1000, "logproject", "local",
                "logstore", "app", "endpoint", r.origin.substring("https://".length()),
                "credentials", J.o("SecurityToken", securityToken, "AccessKeyId", logKeyId(key.uid),
                        "AccessKeySecret", randomToken(12), "Expiration", String.valueOf(now / 1000 + 3600)));
    }

    static final int LOGS_KEPT = 5000;

    /**
     * POST logstores/<store>/shards/lb (the SLS stand-in's upload): checks the STS token handed out
     * by log/token/aliyun and keeps each log of the group {__topic__, __source__, __logs__:[..]}.
     */
    static Object postLogs(Model m, Req r) {
        String[] parts = r.path.split("/");
        if (parts.length != 4 || !"shards".equals(parts[2]) || !"lb".equals(parts[3]) || !"POST".equals(r.method)) {
            return Res.http(404, "no such log endpoint");
        }
        Model.Session key = m.logKeys.get(r.header("x-acs-security-token") == null ? "" : r.header("x-acs-security-token"));
        // This stub accepts a log upload once the security token, its expiry and the access key id
        // match. It does not check the request's Authorization signature, which Alibaba Cloud Log
        // Service verifies against the AccessKeySecret; that secret is handed out by statToken but
        // never stored here.
        if (key == null || key.expiresAt < System.currentTimeMillis()
                || !logKeyId(key.uid).equals(r.header("x-log-accesskeyid"))) {
            return Res.http(401, "bad or expired log token");
        }
        if (!"local".equals(r.header("x-log-project"))) {
            return Res.http(404, "no such log project");
        }
        if (r.json == null || !r.json.has("__logs__") || !r.json.get("__logs__").isJsonArray()) {
            return Res.http(400, "no __logs__");
        }
        List<Map<String, Object>> store = m.logStores.computeIfAbsent(parts[1], k -> new ArrayList<>());
        int n = 0;
        for (JsonElement e : r.json.getAsJsonArray("__logs__")) {
            if (!e.isJsonObject()) {
                continue;
            }
            Map<String, Object> rec = new LinkedHashMap<>();
            rec.put("uid", key.uid);
            rec.put("topic", r.json.has("__topic__") ? r.json.get("__topic__").getAsString() : "");
            rec.put("source", r.json.has("__source__") ? r.json.get("__source__").getAsString() : "");
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                rec.put(f.getKey(), f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : f.getValue().toString());
            }
            store.add(rec);
            n++;
        }
        while (store.size() > LOGS_KEPT) {
            store.remove(0);
        }
        return Res.bare(J.o("count", n));
    }

    // ================================================================ users

    private static Object userInfo(Model m, Req r) {
        Model.User u = namedUser(m, r, "uid");
        if (u == null) {
            return Res.err(404, "no such user");
        }
        return J.o("id", u.id, "name", u.name, "sign", u.sign, "avatar", url(r, u.avatar),
                "big_avatar", url(r, u.bigAvatar.isEmpty() ? u.avatar : u.bigAvatar), "age", u.age, "gender", u.gender);
    }

    private static Object userInfoDetail(Model m, Req r) {
        Model.User u = namedUser(m, r, "uid");
        if (u == null) {
            return Res.err(404, "no such user");
        }
        JsonObject user = J.o("id", u.id, "name", u.name, "sign", u.sign, "avatar", url(r, u.avatar),
                "big_avatar", url(r, u.bigAvatar.isEmpty() ? u.avatar : u.bigAvatar), "pendant", "",
                "age", u.age, "gender", u.gender, "bg_img", url(r, u.bgImg),
                "is_follow", r.user != null && r.user.following.contains(u.id) ? 1 : 0);
        return J.o("user", user, "ext", ext(u));
    }

    private static Object vipInfo(Model m, Req r) {
        Model.User u = namedUser(m, r, "uid");
        boolean vip = u != null && u.vip;
        return J.o("vip", vip, "vip_info", J.o("is_vip", vip, "vip_level", vip ? 1 : 0, "vip_scheme", ""),
                "exchange", u != null ? J.el(u.vipExchange) : J.o(), "btn_list", J.o("bg", J.arr(m.catalog.vipButtons.get("bg")),
                        "medal", J.arr(m.catalog.vipButtons.get("medal")), "avatar", J.arr(m.catalog.vipButtons.get("avatar"))));
    }

    private static Object setBackground(Model m, Req r) {
        if (r.user == null) {
            return needLogin();
        }
        r.user.bgImg = r.p("bg_img", "");
        return J.o("bg_img", url(r, r.user.bgImg));
    }

    private static Object m2Info(Model m, Req r) {
        if (r.user != null) {
            if (!"1".equals(r.p("cancel"))) {
                r.user.gcmId = r.p("gcmId", "");
            } else {
                r.user.gcmId = "";
            }
            r.user.tzone = r.p("tzone", r.user.tzone);
            if (r.user.m2 == null) {
                r.user.m2 = r.p("m2");
            }
        }
        return J.o();
    }

    private static Object deviceInfo(Model m, Req r) {
        if (r.user != null) {
            r.user.settings.put("devinfo", r.p("data", ""));
        }
        return J.o();
    }

    private static Object settingStatus(Model m, Req r) {
        if (r.user == null) {
            return needLogin();
        }
        if (r.json != null) {
            for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                r.user.settings.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            r.user.settings.putAll(r.form);
        }
        return J.o();
    }

    /** v1/api/report: {rp_type, rp_op_id, rp_txt (Base64 of the reason text), data:{feed_id}}. */
    private static Object reportContent(Model m, Req r) {
        JsonObject j = r.json != null ? r.json : new JsonObject();
        String target = r.p("id", r.p("feed_id", ""));
        if (j.has("data") && j.get("data").isJsonObject() && j.getAsJsonObject("data").has("feed_id")) {
            target = j.getAsJsonObject("data").get("feed_id").getAsString();
        }
        if (j.has("rp_txt") && j.get("rp_txt").isJsonPrimitive()) {
            j.addProperty("rp_txt", unbase64(j.get("rp_txt").getAsString()));
        }
        return report(m, r, "content", target, j.size() > 0 ? j.toString() : new String(r.body, StandardCharsets.UTF_8));
    }

    static Object report(Model m, Req r, String kind, String target, String content) {
        Model.Report rep = new Model.Report();
        rep.uid = r.user != null ? r.user.id : "";
        rep.kind = kind;
        rep.target = target;
        rep.content = content;
        rep.time = System.currentTimeMillis();
        m.reports.add(rep);
        return J.o();
    }

    // ================================================================ shared views

    /** A stored key becomes a URL on this server; URLs and local values stay as they are. */
    static String url(Req r, String keyOrUrl) {
        if (keyOrUrl == null || keyOrUrl.isEmpty()) {
            return "";
        }
        if (keyOrUrl.startsWith("http://") || keyOrUrl.startsWith("https://") || keyOrUrl.startsWith("file:")
                || keyOrUrl.startsWith("/") || keyOrUrl.startsWith("content:")) {
            return keyOrUrl;
        }
        return r.origin + "/files/" + keyOrUrl;
    }

    static String md5(String s) {
        try {
            return BackendServer.hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    static boolean follows(Model.User viewer, String uid) {
        return viewer != null && viewer.following.contains(uid);
    }

    static List<Model.User> followers(Model m, String uid) {
        List<Model.User> out = new ArrayList<>();
        for (Model.User u : m.users.values()) {
            if (u.following.contains(uid)) {
                out.add(u);
            }
        }
        return out;
    }

    /** FeedAuthor of a feed item. */
    static JsonObject author(Model m, Req r, String uid) {
        Model.User u = m.users.get(uid);
        if (u == null) {
            return J.o("id", uid, "name", "", "avatar", "");
        }
        String live = "";
        for (Model.Room room : m.rooms.values()) {
            if (room.live == 1 && room.hostUid.equals(uid)) {
                live = "wgris://com.dralerel.wegoo.live/room?room_id=" + room.id;
            }
        }
        return J.o("id", u.id, "avatar", url(r, u.avatar), "pendant", "", "name", u.name,
                "is_follow", follows(r.user, u.id) ? 1 : 0, "sign", u.sign, "sex", u.gender, "is_vip", u.vip ? 1 : 0,
                "tasksymbol", new JsonArray(), "levelsymbol", new JsonArray(), "live_src", live, "pd_src", "",
                "follow_btn", r.user != null && r.user.id.equals(u.id) ? 0 : 1);
    }

    /** Paging: page starts at 1 (0 is read as 1). */
    static <T> List<T> page(List<T> all, int page, int limit) {
        if (limit <= 0) {
            limit = 20;
        }
        if (page <= 0) {
            page = 1;
        }
        int from = (page - 1) * limit;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    static int lastPage(List<?> all, int page, int limit) {
        if (limit <= 0) {
            limit = 20;
        }
        if (page <= 0) {
            page = 1;
        }
        return page * limit >= all.size() ? 1 : 0;
    }

    /** One page of all (as page reads it), each item in the view the app reads. */
    static <T> JsonArray pageView(List<T> all, int page, int limit, Function<T, JsonElement> view) {
        JsonArray out = new JsonArray();
        for (T item : page(all, page, limit)) {
            out.add(view.apply(item));
        }
        return out;
    }

    /** The user a request names in the parameter, the signed-in user when it names none. */
    static Model.User namedUser(Model m, Req r, String param) {
        return m.users.get(r.p(param, r.user != null ? r.user.id : ""));
    }

    /** The users of the given ids that exist, in their order. */
    static List<Model.User> existingUsers(Model m, Iterable<String> ids) {
        List<Model.User> out = new ArrayList<>();
        for (String id : ids) {
            if (m.users.containsKey(id)) {
                out.add(m.users.get(id));
            }
        }
        return out;
    }

    /** The user id behind an IM account (IM_PREFIX + id); an id without the prefix stays as it is. */
    static String uidOfIm(String account) {
        return account.startsWith(IM_PREFIX) ? account.substring(IM_PREFIX.length()) : account;
    }

    /**
     * The app's base library sends some fields as Base64 of their UTF-8 text (TextCodec: URL-safe,
     * no padding; the report screens: standard alphabet): the wire format, decoded here. A value
     * that is not such text (a test or an old client sending it plain) is taken as it is.
     */
    static String unbase64(String v) {
        if (v == null || v.isEmpty()) {
            return v;
        }
        String t = v.trim().replace('+', '-').replace('/', '_').replace("=", "");
        if (!t.matches("[A-Za-z0-9_-]+") || t.length() % 4 == 1) {
            return v;
        }
        try {
            byte[] bytes = Base64.getUrlDecoder().decode(t);
            java.nio.charset.CharsetDecoder dec = StandardCharsets.UTF_8.newDecoder();
            String out = dec.decode(java.nio.ByteBuffer.wrap(bytes)).toString();
            for (int i = 0; i < out.length(); i++) {
                char c = out.charAt(i);
                if (c < 0x20 && c != '\n' && c != '\r' && c != '\t') {
                    return v;
                }
            }
            return out;
        } catch (Exception e) {
            return v;
        }
    }

    static JsonElement parse(String text) {
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> out = new HashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            out.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return out;
    }
}

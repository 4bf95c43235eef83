package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Test set-up on the backend stand-in for the home tab tests: topics (home tabs), posts in a topic,
 * moods, banners, songs and sticker packs, written into the server's state as the server keeps them.
 */
public final class HomeSeed {
    private HomeSeed() {
    }

    /** A public topic (a home topic tab) under the given id, e.g. "502" for the music tab; returns the id. */
    public static String topic(BackendServer server, String id, String name, int classId) {
        synchronized (server.model) {
            Model.Topic t = server.model.topics.get(id);
            if (t == null) {
                t = new Model.Topic();
                t.id = id;
                t.createdAt = System.currentTimeMillis();
                server.model.topics.put(id, t);
            }
            t.name = name;
            t.classId = classId;
            t.type = 0;
            return id;
        }
    }

    /** A post of the given type (text, pics, video) by the user in the topic; returns its id. */
    public static String post(BackendServer server, String uid, String topicId, String type, String text) {
        synchronized (server.model) {
            Model.Post p = new Model.Post();
            p.id = server.model.newId();
            p.uid = uid;
            p.topicId = topicId;
            p.type = type;
            p.text = text;
            if (!"text".equals(type)) {
                p.src.add("post_" + p.id + ("video".equals(type) ? ".mp4" : ".jpg"));
                p.cover = "post_" + p.id + ".jpg";
                p.duration = 12;
            }
            p.time = System.currentTimeMillis();
            server.model.posts.put(p.id, p);
            return p.id;
        }
    }

    /** A mood (anonymous post) by the user; returns its id. */
    public static String mood(BackendServer server, String uid, int moodId, String text) {
        synchronized (server.model) {
            Model.Post p = new Model.Post();
            p.id = server.model.newId();
            p.uid = uid;
            p.type = "text";
            p.anonymous = true;
            p.moodId = moodId;
            p.text = text;
            p.time = System.currentTimeMillis();
            server.model.posts.put(p.id, p);
            return p.id;
        }
    }

    /** The signed-in user follows the author. */
    public static void follow(BackendServer server, String uid, String authorUid) {
        synchronized (server.model) {
            server.model.users.get(uid).following.add(authorUid);
        }
    }

    /** A banner shown where the app asks for banners "from" (-1 the hot feed, a class id a class tab). */
    public static void banner(BackendServer server, String from, String url) {
        synchronized (server.model) {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("id", server.model.newId());
            b.put("img", "res/banner_" + b.get("id") + ".png");
            b.put("url", url);
            b.put("width", 750);
            b.put("height", 300);
            b.put("from", from);
            server.model.catalog.banners.add(b);
        }
    }

    /** A song of the music catalog filed under an album (a music post of the music tab); returns its id. */
    public static String song(BackendServer server, String albumId, String name, String author) {
        synchronized (server.model) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("id", server.model.newId());
            e.put("album", albumId);
            e.put("name", name);
            e.put("author", author);
            e.put("src", "res/music_" + e.get("id") + ".mp3");
            e.put("duration", 30);
            server.model.catalog.music.add(e);
            return String.valueOf(e.get("id"));
        }
    }

    /** A WhatsApp sticker pack with three stickers, its images stored on the server; returns its identifier. */
    public static String stickerPack(BackendServer server, String name, String publisher) throws Exception {
        synchronized (server.model) {
            String id = server.model.newId();
            byte[] image = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10};
            server.storeFile("res/sticker_tray_" + id + ".png", "", "image/png", image);
            for (int i = 1; i <= 3; i++) {
                server.storeFile("res/sticker_" + id + "_" + i + ".webp", "", "image/webp", image);
            }
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("identifier", id);
            e.put("name", name);
            e.put("publisher", publisher);
            e.put("tray_image_file", "res/sticker_tray_" + id + ".png");
            e.put("tray_image_name", "tray_" + id + ".png");
            List<Map<String, Object>> stickers = new ArrayList<>();
            for (int i = 1; i <= 3; i++) {
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("image_file", "res/sticker_" + id + "_" + i + ".webp");
                s.put("image_name", id + "_" + i + ".webp");
                s.put("size", 1000);
                stickers.add(s);
            }
            e.put("stickers", stickers);
            e.put("totalSize", 3000);
            e.put("download_num", 0);
            server.model.catalog.stickerPacks.add(e);
            return id;
        }
    }

    public static long stickerDownloads(BackendServer server, String identifier) {
        synchronized (server.model) {
            for (Map<String, Object> e : server.model.catalog.stickerPacks) {
                if (identifier.equals(e.get("identifier"))) {
                    return ((Number) e.get("download_num")).longValue();
                }
            }
            return -1;
        }
    }

    /** The server answers the route ("GET feeds/...") with HTTP 500 until the returned handle is closed. */
    public static AutoCloseable failing(BackendServer server, String route) {
        BackendServer.Handler real = server.routes.get(route);
        server.routes.put(route, q -> BackendServer.Res.http(500, "server error"));
        return () -> server.routes.put(route, real);
    }
}

package backend;

import java.util.ArrayList;
import java.util.List;

/** Test set-up on the backend stand-in for the feed-card tests: posts of other kinds, and what the server keeps of them. */
public final class CardSeed {
    private CardSeed() {
    }

    /** A post of the given kind (pics, gif, video) by the user with the given media keys; returns its id. */
    public static String mediaPost(BackendServer server, String uid, String type, String text, String... src) {
        synchronized (server.model) {
            Model.Post p = new Model.Post();
            p.id = server.model.newId();
            p.uid = uid;
            p.type = type;
            p.text = text;
            for (String s : src) {
                p.src.add(s);
            }
            if ("video".equals(type)) {
                p.cover = src.length > 0 ? src[0] : "";
                p.duration = 10;
            }
            p.time = System.currentTimeMillis();
            server.model.posts.put(p.id, p);
            return p.id;
        }
    }

    /** A text post by the user in the circle; returns its id. */
    public static String circlePost(BackendServer server, String uid, String topicId, String text) {
        String id = Seed.textPost(server, uid, text);
        synchronized (server.model) {
            server.model.posts.get(id).topicId = topicId;
            server.model.topics.get(topicId).members.add(uid);
        }
        return id;
    }

    /** The post is gone from the server (its author removed it elsewhere). */
    public static void remove(BackendServer server, String postId) {
        synchronized (server.model) {
            server.model.posts.remove(postId);
        }
    }

    public static List<String> likers(BackendServer server, String postId) {
        synchronized (server.model) {
            return new ArrayList<>(server.model.posts.get(postId).likes);
        }
    }

    public static List<String> collectors(BackendServer server, String postId) {
        synchronized (server.model) {
            return new ArrayList<>(server.model.posts.get(postId).collectors);
        }
    }

    public static int shares(BackendServer server, String postId) {
        synchronized (server.model) {
            return server.model.posts.get(postId).shares;
        }
    }

    /** The post has been shared the given number of times. */
    public static void shared(BackendServer server, String postId, int times) {
        synchronized (server.model) {
            server.model.posts.get(postId).shares = times;
        }
    }

    public static int downloads(BackendServer server, String postId) {
        synchronized (server.model) {
            return server.model.posts.get(postId).downloads;
        }
    }

    public static boolean deleted(BackendServer server, String postId) {
        synchronized (server.model) {
            return server.model.posts.get(postId).deleted;
        }
    }

    /** The reports the server holds about the target, as "uid|content". */
    public static List<String> reports(BackendServer server, String target) {
        synchronized (server.model) {
            List<String> out = new ArrayList<>();
            for (Model.Report r : server.model.reports) {
                if (target.equals(r.target)) {
                    out.add(r.uid + "|" + r.content);
                }
            }
            return out;
        }
    }

    /** The anonymous posts the user published with the text, as "moodId|causeId". */
    public static List<String> moodsBy(BackendServer server, String uid, String text) {
        synchronized (server.model) {
            List<String> out = new ArrayList<>();
            for (Model.Post p : server.model.posts.values()) {
                if (p.anonymous && uid.equals(p.uid) && text.equals(p.text)) {
                    out.add(p.moodId + "|" + p.causeId);
                }
            }
            return out;
        }
    }
}

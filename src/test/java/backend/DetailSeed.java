package backend;

/**
 * Test set-up on the backend stand-in for the detail, comment and profile tests: posts with media, likes,
 * moods (anonymous posts), comments and replies, written straight into the server's state as the server keeps it.
 */
public final class DetailSeed {
    private DetailSeed() {
    }

    /** A post of the given type (pics, gif, video) with its media (file keys or URLs); returns its id. */
    public static String mediaPost(BackendServer server, String uid, String type, String text, String cover, String... src) {
        synchronized (server.model) {
            Model.Post p = new Model.Post();
            p.id = server.model.newId();
            p.uid = uid;
            p.type = type;
            p.text = text;
            p.cover = cover;
            p.duration = 12;
            p.size = 1024;
            for (String s : src) {
                p.src.add(s);
            }
            p.time = System.currentTimeMillis();
            server.model.posts.put(p.id, p);
            return p.id;
        }
    }

    /** The post belongs to the circle. */
    public static void inTopic(BackendServer server, String postId, String topicId) {
        synchronized (server.model) {
            server.model.posts.get(postId).topicId = topicId;
        }
    }

    /** The user liked the post. */
    public static void like(BackendServer server, String postId, String uid) {
        synchronized (server.model) {
            server.model.posts.get(postId).likes.add(uid);
        }
    }

    /** A comment on the post; returns its id. */
    public static String comment(BackendServer server, String feedId, String uid, String text) {
        return reply(server, feedId, "", uid, text);
    }

    /** A reply to the comment (empty parent: a first-level comment); returns its id. */
    public static String reply(BackendServer server, String feedId, String parentId, String uid, String text) {
        synchronized (server.model) {
            Model.Comment c = new Model.Comment();
            c.id = server.model.newId();
            c.feedId = feedId;
            c.uid = uid;
            c.text = text;
            c.time = System.currentTimeMillis();
            if (!parentId.isEmpty()) {
                Model.Comment parent = server.model.comments.get(parentId);
                c.pid = parent.id;
                c.rootId = parent.rootId.isEmpty() ? parent.id : parent.rootId;
            }
            server.model.comments.put(c.id, c);
            return c.id;
        }
    }

    /** The ids of the users who liked the comment. */
    public static java.util.Set<String> commentLikes(BackendServer server, String commentId) {
        synchronized (server.model) {
            return new java.util.LinkedHashSet<>(server.model.comments.get(commentId).likes);
        }
    }

    /** The text of the comments on the post that reply to the given comment (any depth). */
    public static java.util.List<String> replyTexts(BackendServer server, String rootId) {
        synchronized (server.model) {
            java.util.List<String> out = new java.util.ArrayList<>();
            for (Model.Comment c : server.model.comments.values()) {
                if (rootId.equals(c.rootId)) {
                    out.add(c.text);
                }
            }
            return out;
        }
    }

    /** The number of comments the server holds on the post. */
    public static int commentCount(BackendServer server, String feedId) {
        synchronized (server.model) {
            return FeedRoutes.commentCount(server.model, feedId);
        }
    }

    /** A file on the server under the key (served at /files/KEY), as an earlier upload left it. */
    public static void file(BackendServer server, String key, String contentType, byte[] data) throws Exception {
        synchronized (server.model) {
            server.storeFile(key, "", contentType, data);
        }
    }

    /** A news article by the user (a text-pic card in the feeds) with its HTML body and pictures; returns its id. */
    public static String newsPost(BackendServer server, String uid, String title, String html, String... pictures) {
        String id = mediaPost(server, uid, "news", title, "", pictures);
        synchronized (server.model) {
            server.model.posts.get(id).html = html;
        }
        return id;
    }

    /** The server answers a mood's detail with an empty list of feeds (as for a mood that is gone) until the returned handle is closed. */
    public static AutoCloseable moodDetailEmpty(BackendServer server) {
        String route = "GET anonymous/mooddetail";
        BackendServer.Handler real = server.routes.get(route);
        server.routes.put(route, q -> J.o("feeds", new com.google.gson.JsonArray(), "last_page", 1, "offset", 0));
        return () -> server.routes.put(route, real);
    }

    /** The server answers a mood's detail without its author info until the returned handle is closed. */
    public static AutoCloseable moodDetailWithoutAuthor(BackendServer server) {
        String route = "GET anonymous/mooddetail";
        BackendServer.Handler real = server.routes.get(route);
        server.routes.put(route, q -> {
            Object answer = real.handle(q);
            for (com.google.gson.JsonElement feed : ((com.google.gson.JsonObject) answer).getAsJsonArray("feeds")) {
                feed.getAsJsonObject().remove("author_info");
            }
            return answer;
        });
        return () -> server.routes.put(route, real);
    }

    /** Runs the action while the server holds back its answers (each request waits until the action ends). */
    public static void answeringAfter(BackendServer server, Runnable action) {
        synchronized (server.model) {
            action.run();
        }
    }
}

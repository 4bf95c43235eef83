package backend;

/**
 * Test set-up on the backend stand-in: what other people did before the test (users, their posts),
 * written straight into the server's state, as the server itself keeps it.
 */
public final class Seed {
    private Seed() {
    }

    /** A signed-in user; returns its id. */
    public static String user(BackendServer server, String name) {
        synchronized (server.model) {
            return Routes.newUser(server.model, name, 0).id;
        }
    }

    /** A text post by the user; returns its id. */
    public static String textPost(BackendServer server, String uid, String text) {
        synchronized (server.model) {
            Model.Post p = new Model.Post();
            p.id = server.model.newId();
            p.uid = uid;
            p.type = "text";
            p.text = text;
            p.time = System.currentTimeMillis();
            server.model.posts.put(p.id, p);
            return p.id;
        }
    }

    /** The post's time is set to the given one (the server lists posts newest first). */
    public static void postedAt(BackendServer server, String postId, long time) {
        synchronized (server.model) {
            server.model.posts.get(postId).time = time;
        }
    }
}

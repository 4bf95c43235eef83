package backend;

/** Test set-up on the backend stand-in for the chat and circle tests: a signed-in account, a circle, as the server keeps them. */
public final class ChatSeed {
    private ChatSeed() {
    }

    /** A registered user (status 0) signed in before: the login answer (user, token, IM account) the app saved. */
    public static String signedInUser(BackendServer server, String name) {
        synchronized (server.model) {
            Model.User u = Routes.newUser(server.model, name, 0);
            return Routes.loginInfo(u, Routes.issueToken(server.model, u), false).toString();
        }
    }

    /** A public circle (type 0) owned by the user; returns its id. */
    public static String circle(BackendServer server, String ownerUid, String name, String intro) {
        synchronized (server.model) {
            Model.Topic t = new Model.Topic();
            t.id = server.model.newId();
            t.name = name;
            t.intro = intro;
            t.ownerUid = ownerUid;
            t.type = 0;
            t.createdAt = System.currentTimeMillis();
            t.members.add(ownerUid);
            server.model.topics.put(t.id, t);
            return t.id;
        }
    }

    public static boolean isMember(BackendServer server, String topicId, String uid) {
        synchronized (server.model) {
            Model.Topic t = server.model.topics.get(topicId);
            return t != null && t.members.contains(uid);
        }
    }

    public static boolean blocks(BackendServer server, String uid, String other) {
        synchronized (server.model) {
            Model.User u = server.model.users.get(uid);
            return u != null && u.blocked.contains(other);
        }
    }
}

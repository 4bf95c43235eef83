package backend;

/** Test set-up on the backend stand-in for the search / social / profile tests, as the server keeps it. */
public final class PeopleSeed {
    private PeopleSeed() {
    }

    /** What other people searched for before (the server's search log feeds the hot words). */
    public static void searched(BackendServer server, String query, int times) {
        synchronized (server.model) {
            for (int i = 0; i < times; i++) {
                server.model.searchLog.add(query);
            }
        }
    }

    /** A profile picture the user uploaded before (its first photo is the avatar). */
    public static void photo(BackendServer server, String uid, String key) {
        synchronized (server.model) {
            Model.User u = server.model.users.get(uid);
            u.photos.add(key);
            u.avatar = key;
        }
    }

    /** Whether the server has the user following the other one. */
    public static boolean isFollowing(BackendServer server, String uid, String otherUid) {
        synchronized (server.model) {
            Model.User user = server.model.users.get(uid);
            return user != null && user.following.contains(otherUid);
        }
    }

    /** A nearby (city) circle the owner created at the address; returns its id. */
    public static String nearbyCircle(BackendServer server, String ownerUid, String name, String address) {
        synchronized (server.model) {
            Model.Topic t = new Model.Topic();
            t.id = server.model.newId();
            t.name = name;
            t.intro = "";
            t.ownerUid = ownerUid;
            t.type = 1;
            t.address = address;
            t.createdAt = System.currentTimeMillis();
            t.members.add(ownerUid);
            server.model.topics.put(t.id, t);
            return t.id;
        }
    }

    /** A private circle that costs coins to join; returns its id. */
    public static String privateCircle(BackendServer server, String ownerUid, String name, int coins) {
        String id = nearbyCircle(server, ownerUid, name, "");
        synchronized (server.model) {
            Model.Topic t = server.model.topics.get(id);
            t.type = 2;
            t.goldCoin = coins;
            return id;
        }
    }
}

package backend;

/** Test set-up on the backend stand-in for the live tests: hosts on air, PK battles, and what a user holds (coins, VIP), as the server keeps them. */
public final class LiveSeed {
    private LiveSeed() {
    }

    /** A host who is live now in a room with the slogan; returns the room id. */
    public static String liveRoom(BackendServer server, String hostUid, String slogan) {
        synchronized (server.model) {
            Model.Room room = new Model.Room();
            room.id = server.model.newId();
            room.hostUid = hostUid;
            room.slogan = slogan;
            room.live = 1;
            room.startTime = System.currentTimeMillis();
            server.model.rooms.put(room.id, room);
            return room.id;
        }
    }

    /** Ends the room's broadcast, as the host leaving would. */
    public static void endRoom(BackendServer server, String roomId) {
        synchronized (server.model) {
            server.model.rooms.get(roomId).live = 0;
        }
    }

    /** The user's coin balance on the server is set to the amount. */
    public static void setCoins(BackendServer server, String uid, long coins) {
        synchronized (server.model) {
            server.model.users.get(uid).coins = coins;
        }
    }

    public static long coins(BackendServer server, String uid) {
        synchronized (server.model) {
            return server.model.users.get(uid).coins;
        }
    }

    public static boolean isVip(BackendServer server, String uid) {
        synchronized (server.model) {
            return server.model.users.get(uid).vip;
        }
    }

    /** The room's viewers (uids) and comments (texts) as the server keeps them. */
    public static java.util.Set<String> viewers(BackendServer server, String roomId) {
        synchronized (server.model) {
            return new java.util.LinkedHashSet<>(server.model.rooms.get(roomId).viewers);
        }
    }

    /** The live room the user hosts (any state), or null. */
    public static String roomOf(BackendServer server, String uid) {
        synchronized (server.model) {
            Model.Room r = LiveRoutes.roomOf(server.model, uid);
            return r == null ? null : r.id + (r.live == 1 ? ":live" : ":off");
        }
    }

    /** A PK battle between two rooms on air, started now for the given seconds; returns its id. */
    public static String pk(BackendServer server, String launchRoom, String receiveRoom, int seconds) {
        synchronized (server.model) {
            Model.Pk pk = new Model.Pk();
            pk.id = server.model.newId();
            Model.Room a = server.model.rooms.get(launchRoom);
            Model.Room b = server.model.rooms.get(receiveRoom);
            pk.launchRoom = a.id;
            pk.launchUid = a.hostUid;
            pk.receiveRoom = b.id;
            pk.receiveUid = b.hostUid;
            pk.timeSec = seconds;
            pk.startTime = System.currentTimeMillis();
            a.pkId = pk.id;
            b.pkId = pk.id;
            server.model.pks.put(pk.id, pk);
            return pk.id;
        }
    }

    /** The room's slogan as the server keeps it. */
    public static String slogan(BackendServer server, String roomId) {
        synchronized (server.model) {
            return server.model.rooms.get(roomId).slogan;
        }
    }

    /** The room's host asks for a random PK opponent (live/pk/match) and waits. */
    public static void waitForPk(BackendServer server, String roomId) {
        synchronized (server.model) {
            server.model.pkQueue.add(roomId);
        }
    }

    public static boolean waitsForPk(BackendServer server, String roomId) {
        synchronized (server.model) {
            return server.model.pkQueue.contains(roomId);
        }
    }

    /** The notices the server sent the user (titles and texts), oldest first. */
    public static java.util.List<String> notices(BackendServer server, String uid) {
        synchronized (server.model) {
            java.util.List<String> texts = new java.util.ArrayList<>();
            for (Model.Notice n : server.model.notices) {
                if (n.toUid.equals(uid)) {
                    texts.add(n.title + ": " + n.content);
                }
            }
            return texts;
        }
    }

    /** A live notice the server shows from a minute ago for an hour on the page (1 the live home, 2 rooms, 3 both). */
    public static void liveNotice(BackendServer server, int page, String url) {
        synchronized (server.model) {
            long now = System.currentTimeMillis() / 1000;
            java.util.Map<String, Object> n = new java.util.LinkedHashMap<>();
            n.put("notice_id", server.model.newId());
            n.put("popup_page", page);
            n.put("popup_frequency", 1);
            n.put("start_time", now - 60);
            n.put("end_time", now + 3600);
            n.put("release", 1);
            n.put("url", url);
            server.model.catalog.liveNotices.add(n);
        }
    }

    /** The app's own splash promotion the server holds: a short video (stored on the server) with the title, opening the scheme. */
    public static void splashPromotion(BackendServer server, String title, String scheme) throws Exception {
        synchronized (server.model) {
            java.util.Map<String, Object> p = new java.util.LinkedHashMap<>();
            p.put("adId", server.model.newId());
            p.put("title", title);
            p.put("type", "video");
            p.put("src", "res/promotion_" + p.get("adId") + ".mp4");
            p.put("scheme", scheme);
            p.put("advertisers", "house");
            server.storeFile((String) p.get("src"), "", "video/mp4", new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
            server.model.catalog.splashPromotions.add(p);
        }
    }
}

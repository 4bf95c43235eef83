package backend;

/**
 * Test set-up on the backend stand-in for the core jobs: what the operator or other users did
 * before the test (a live room going on air, the server's global switches).
 */
public final class CoreSeed {
    private CoreSeed() {
    }

    /** A room the user is broadcasting in now; returns the number of rooms on air. */
    public static int liveRoom(BackendServer server, String hostUid) {
        synchronized (server.model) {
            Model.Room room = new Model.Room();
            room.id = server.model.newId();
            room.hostUid = hostUid;
            room.live = 1;
            room.startTime = System.currentTimeMillis();
            server.model.rooms.put(room.id, room);
            return LiveRoutes.liveRooms(server.model).size();
        }
    }

    /** The operator switches live on (1) or off (-1) in the global settings (resource/setting). */
    public static void liveOnline(BackendServer server, int online) {
        synchronized (server.model) {
            server.model.catalog.liveOnline = online;
        }
    }

    /** What the server keeps of the user's interest answers: gender, age, topics, followed users. */
    public static String interestAnswers(BackendServer server, String uid) {
        synchronized (server.model) {
            Model.User u = server.model.users.get(uid);
            return u == null ? "" : "gender=" + u.gender + " age=" + u.age + " topics=" + u.interestTopics
                    + " following=" + u.following;
        }
    }

    /** The user who uploaded the file the server keeps under the key, or null. */
    public static String fileOwner(BackendServer server, String key) {
        synchronized (server.model) {
            Model.FileMeta f = server.model.files.get(key);
            return f == null ? null : f.uid;
        }
    }

    /**
     * The operator sends everyone a notice with a pop-up (alert: medal_alert, common_alert or common_toast)
     * whose confirm button opens the scheme.
     */
    public static void assistantAlert(BackendServer server, String alert, String title, String body, String scheme) {
        synchronized (server.model) {
            SocialRoutes.notice(server.model, "", title, body);
            Model.Notice n = server.model.notices.get(server.model.notices.size() - 1);
            n.alert = alert;
            n.scheme = scheme;
        }
    }

    /** Whether the notice with the title has been handed out with its pop-up. */
    public static boolean alertHandedOut(BackendServer server, String title) {
        synchronized (server.model) {
            for (Model.Notice n : server.model.notices) {
                if (n.title.equals(title)) {
                    return n.alerted;
                }
            }
            return false;
        }
    }

    /** What the app told the push endpoints (push/getPush triggers, logs/pushUserEvent reports), in order. */
    public static java.util.List<String> pushLog(BackendServer server) {
        synchronized (server.model) {
            return new java.util.ArrayList<>(server.model.pushLog);
        }
    }

    /** The logs the SLS stand-in keeps in the log store whose "event" is the given one (each as its fields). */
    public static java.util.List<java.util.Map<String, Object>> statLogs(BackendServer server, String store, String event) {
        synchronized (server.model) {
            java.util.List<java.util.Map<String, Object>> out = new java.util.ArrayList<>();
            for (java.util.Map<String, Object> log : server.model.logStores.getOrDefault(store, new java.util.ArrayList<>())) {
                if (event.equals(log.get("event"))) {
                    out.add(new java.util.LinkedHashMap<>(log));
                }
            }
            return out;
        }
    }
}

package backend;

/** Test set-up on the backend stand-in for the circle chat, messages and push tests, as the server keeps them. */
public final class CircleChatSeed {
    private CircleChatSeed() {
    }

    /** The push token and time zone the server keeps for the user ("token tzone"). */
    public static String pushToken(BackendServer server, String uid) {
        synchronized (server.model) {
            Model.User u = server.model.users.get(uid);
            return u == null ? "" : u.gcmId + " " + u.tzone;
        }
    }

    /** Adds the user to the circle's subscribers. */
    public static void join(BackendServer server, String topicId, String uid) {
        synchronized (server.model) {
            server.model.topics.get(topicId).members.add(uid);
        }
    }

    /** Takes the user off the circle's subscribers. */
    public static void leave(BackendServer server, String topicId, String uid) {
        synchronized (server.model) {
            server.model.topics.get(topicId).members.remove(uid);
        }
    }

    /** Whether the server holds a report of this kind by the user about the target whose text contains the given one. */
    public static boolean reported(BackendServer server, String kind, String byUid, String target, String text) {
        synchronized (server.model) {
            for (Model.Report r : server.model.reports) {
                if (kind.equals(r.kind) && byUid.equals(r.uid) && target.equals(r.target) && r.content.contains(text)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** A one-to-one red packet of the given coins from one user to another; returns {id, uuid}. */
    public static String[] redPacket(BackendServer server, String fromUid, String toUid, int coin) {
        synchronized (server.model) {
            Model.RedPacket p = new Model.RedPacket();
            p.id = server.model.redPackets.size() + 1;
            p.uuid = java.util.UUID.randomUUID().toString();
            p.uid = fromUid;
            p.toUid = toUid;
            p.coin = coin;
            p.number = 1;
            p.time = System.currentTimeMillis();
            server.model.redPackets.put(String.valueOf(p.id), p);
            return new String[]{String.valueOf(p.id), p.uuid};
        }
    }

    /** The user's coin balance. */
    public static long coins(BackendServer server, String uid) {
        synchronized (server.model) {
            return server.model.users.get(uid).coins;
        }
    }

    /** A vote activity of the circle by the user; returns its id. */
    public static int activity(BackendServer server, String topicId, String uid, String title) {
        synchronized (server.model) {
            Model.Activity a = new Model.Activity();
            a.id = server.model.activities.size() + 1;
            a.topicId = topicId;
            a.uid = uid;
            a.title = title;
            a.createdAt = System.currentTimeMillis();
            server.model.activities.add(a);
            return a.id;
        }
    }

    /** How many shares the server counted for the activity. */
    public static int activityShares(BackendServer server, int id) {
        synchronized (server.model) {
            for (Model.Activity a : server.model.activities) {
                if (a.id == id) {
                    return a.shares;
                }
            }
            return -1;
        }
    }

    /** Another user's follow / comment / like / share that the server tells the user about. */
    public static void message(BackendServer server, String type, String toUid, String fromUid) {
        synchronized (server.model) {
            SocialRoutes.message(server.model, type, toUid, fromUid, "", "");
        }
    }

    /** An assistant notice to the user. */
    public static void notice(BackendServer server, String toUid, String title, String content) {
        synchronized (server.model) {
            SocialRoutes.notice(server.model, toUid, title, content);
        }
    }

    /** Another user's comment with the text on the user's post, as the server tells the user about it. */
    public static void comment(BackendServer server, String toUid, String fromUid, String feedId, String text) {
        synchronized (server.model) {
            SocialRoutes.message(server.model, "comment", toUid, fromUid, feedId, text);
        }
    }
}

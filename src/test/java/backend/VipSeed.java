package backend;

/** Test set-up on the backend stand-in for the VIP and pay tests: coin balances and what authors received, as the server keeps them. */
public final class VipSeed {
    private VipSeed() {
    }

    public static void setCoins(BackendServer server, String uid, long coins) {
        synchronized (server.model) {
            server.model.users.get(uid).coins = coins;
        }
    }

    /** Coins the user received as tips (withdrawable). */
    public static long received(BackendServer server, String uid) {
        synchronized (server.model) {
            return server.model.users.get(uid).withdrawCoins;
        }
    }

    /** The number of orders the user opened (account/order/preOrder) and how many were delivered, as "opened/delivered". */
    public static String orders(BackendServer server, String uid) {
        synchronized (server.model) {
            int opened = 0;
            int delivered = 0;
            for (Model.Order o : server.model.orders.values()) {
                if (o.uid.equals(uid)) {
                    opened++;
                    delivered += o.status == 1 ? 1 : 0;
                }
            }
            return opened + "/" + delivered;
        }
    }

    /** A user's profile as the server keeps it: gender (1 man, 2 woman), age, avatar (a file key or URL). */
    public static void profile(BackendServer server, String uid, int gender, int age, String avatar) {
        synchronized (server.model) {
            Model.User u = server.model.users.get(uid);
            u.gender = gender;
            u.age = age;
            u.avatar = avatar;
        }
    }

    /** Matches (lucky draws) the user has left today. */
    public static int matchesLeft(BackendServer server, String uid) {
        synchronized (server.model) {
            return server.model.users.get(uid).matchTimes;
        }
    }

    /** The gift pack on sale as the store product, with one item (num 1) per name. */
    public static void giftPack(BackendServer server, String productId, String... names) {
        synchronized (server.model) {
            server.model.catalog.giftPackProduct = productId;
            for (int i = 0; i < names.length; i++) {
                java.util.Map<String, Object> item = new java.util.LinkedHashMap<>();
                item.put("props_id", String.valueOf(i + 1));
                item.put("name", names[i]);
                item.put("num", 1);
                item.put("icon", "");
                item.put("desc", names[i]);
                server.model.catalog.giftPack.add(item);
            }
        }
    }

    /** 1:1 chats the user already started today, with new users of the given names. */
    public static void chatsStartedToday(BackendServer server, String uid, String... peerNames) {
        synchronized (server.model) {
            for (String name : peerNames) {
                server.model.users.get(uid).chatsToday.add(Routes.newUser(server.model, name, 0).id);
            }
        }
    }

    /** Whether the user is a member of the host's fans team. */
    public static boolean inFansTeam(BackendServer server, String uid, String hostUid) {
        synchronized (server.model) {
            return server.model.users.get(uid).fansGroups.contains(hostUid);
        }
    }

    /** The user joined the host's fans team before the test. */
    public static void joinFansTeam(BackendServer server, String uid, String hostUid) {
        synchronized (server.model) {
            server.model.users.get(uid).fansGroups.add(hostUid);
        }
    }

    /** Days in a row the user signed in to live (live/signin/todaySignin). */
    public static int liveSignDays(BackendServer server, String uid) {
        synchronized (server.model) {
            return server.model.users.get(uid).liveSignCount;
        }
    }

    public static void setMatchesLeft(BackendServer server, String uid, int times) {
        synchronized (server.model) {
            server.model.users.get(uid).matchTimes = times;
        }
    }

    /** The server's daily ad caps (resource/setting): splash ads and interstitials a user may be shown a day. */
    public static void adCaps(BackendServer server, int splash, int interstitial) {
        synchronized (server.model) {
            server.model.catalog.splashAdCount = splash;
            server.model.catalog.interstitialAdCount = interstitial;
        }
    }

    /** The user is a VIP, and the VIP menu (bg, medal or avatar) of a profile offers the entry. */
    public static void vipMenu(BackendServer server, String uid, String menu, String txt) {
        synchronized (server.model) {
            server.model.users.get(uid).vip = true;
            java.util.Map<String, Object> entry = new java.util.LinkedHashMap<>();
            entry.put("txt", txt);
            entry.put("scheme", "");
            server.model.catalog.vipButtons.computeIfAbsent(menu, k -> new java.util.ArrayList<>()).add(entry);
        }
    }
}

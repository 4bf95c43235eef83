// Stands in for the app's backend server (part of the local backend stand-in): the server's state.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the server knows, held in plain maps and saved / loaded as one JSON document.
 */
final class Model {
    long nextId = 10000;
    Map<String, User> users = new LinkedHashMap<>();
    Map<String, Session> sessions = new HashMap<>();
    Map<String, GuestTicket> guestTickets = new HashMap<>();
    Map<String, Post> posts = new LinkedHashMap<>();
    Map<String, Comment> comments = new LinkedHashMap<>();
    Map<String, Topic> topics = new LinkedHashMap<>();
    Map<String, FileMeta> files = new LinkedHashMap<>();
    List<Message> messages = new ArrayList<>();
    List<Notice> notices = new ArrayList<>();
    Map<String, Room> rooms = new LinkedHashMap<>();
    Map<String, Order> orders = new LinkedHashMap<>();
    Map<String, RedPacket> redPackets = new LinkedHashMap<>();
    List<Activity> activities = new ArrayList<>();
    List<Report> reports = new ArrayList<>();
    List<String> searchLog = new ArrayList<>();
    /** What the app told the push endpoints: "getPush from=..", "pushUserEvent action=.. pushid=.. feedback=..". */
    List<String> pushLog = new ArrayList<>();
    Map<String, Pk> pks = new LinkedHashMap<>();
    /** Rooms waiting for a random PK opponent (live/pk/match). */
    List<String> pkQueue = new ArrayList<>();
    Map<String, Call> calls = new LinkedHashMap<>();
    /** Security tokens handed out with log/token/aliyun: token -> session (uid, expiry). */
    Map<String, Session> logKeys = new HashMap<>();
    /** Logs posted to the SLS stand-in endpoint, by log store (newest last, capped). */
    Map<String, List<Map<String, Object>>> logStores = new LinkedHashMap<>();
    Catalog catalog = new Catalog();
    /** Works made from video templates (v1/api/upload/template/task): {id, uid, template_id, template_name, src, cover, images, date, time}. */
    List<Map<String, Object>> templateWorks = new ArrayList<>();

    synchronized String newId() {
        return String.valueOf(++nextId);
    }

    static final class User {
        String id;
        String name;
        String avatar = "";
        String bigAvatar = "";
        String sign = "";
        String email = "";
        String birthday = "";
        String bgImg = "";
        int age;
        int gender;
        /** 0 signed in with an account, 1 guest. */
        int status;
        String m2;
        String facebookId;
        String googleId;
        String imToken;
        long coins;
        long withdrawCoins;
        long diamonds;
        boolean vip;
        long createdAt;
        long updatedAt;
        String gcmId = "";
        String tzone = "";
        List<String> photos = new ArrayList<>();
        /** What the user wears as VIP (v1/api/user/ext_info exchange): pd_info, bg_info, mt_info, each {pd_id, pd_src, pd_svga_src, ...} with URLs. */
        Map<String, Map<String, Object>> vipExchange = new LinkedHashMap<>();
        Set<String> following = new LinkedHashSet<>();
        Set<String> blocked = new LinkedHashSet<>();
        Set<String> interestTopics = new LinkedHashSet<>();
        Map<String, String> settings = new HashMap<>();
        long liveSignDay;
        int liveSignCount;
        /** Live experience from sign-ins; with the coins spent it makes the live level. */
        long liveExp;
        int pkInviteStatus = 1;
        String fansGroupName;
        Set<String> fansGroups = new LinkedHashSet<>();
        Map<String, Integer> props = new HashMap<>();
        int matchTimes = 5;
        /** Peers the user started a 1:1 chat with today (app/message/cacheTodayMatching). */
        Set<String> chatsToday = new LinkedHashSet<>();
    }

    static final class Session {
        String uid;
        long expiresAt;
    }

    static final class GuestTicket {
        String token;
        String m2;
        String nonce;
        String ts;
        String salt;
        long expiresAt;
    }

    static final class Post {
        String id;
        String uid;
        String topicId = "";
        /** pics, gif, video, text, news (an article) or music (an album of the music tab) */
        String type;
        String text = "";
        List<String> src = new ArrayList<>();
        String cover = "";
        long duration;
        long size;
        String hash = "";
        String musicId = "";
        String talkinfo = "";
        /** the article's HTML body (type news) */
        String html = "";
        int original;
        long time;
        long topTime;
        boolean deleted;
        boolean anonymous;
        int moodId;
        String causeId = "";
        Set<String> likes = new LinkedHashSet<>();
        Set<String> dislikes = new LinkedHashSet<>();
        Set<String> collectors = new LinkedHashSet<>();
        int views;
        int downloads;
        int shares;
    }

    static final class Comment {
        String id;
        String feedId;
        String uid;
        String text = "";
        String pid = "";
        String rootId = "";
        String medias = "";
        long time;
        Set<String> likes = new LinkedHashSet<>();
        Set<String> dislikes = new LinkedHashSet<>();
    }

    static final class Topic {
        String id;
        String name;
        String intro = "";
        String image = "";
        int classId;
        String ownerUid = "";
        /** 0 public, 1 nearby, 2 private */
        int type;
        int goldCoin;
        String ps = "";
        String address = "";
        long createdAt;
        Set<String> members = new LinkedHashSet<>();
        /** Group chat of the circle: every line members sent through the app's report/chat calls. */
        List<ChatLine> chat = new ArrayList<>();
    }

    static final class ChatLine {
        String uid;
        String text;
        long time;
    }

    static final class FileMeta {
        String key;
        String uid;
        String contentType;
        long size;
        String md5;
        int width;
        int height;
        long time;
    }

    static final class Message {
        String id;
        /** like, comment, follow, share */
        String type;
        String toUid;
        String fromUid;
        String feedId = "";
        String commentText = "";
        long time;
        boolean read;
    }

    static final class Notice {
        int id;
        String toUid;
        String title;
        String content;
        String type = "text";
        String scheme = "";
        long ts;
        boolean read;
        /** A pop-up the notice comes with (medal_alert, common_alert, common_toast), "" for none; shown once. */
        String alert = "";
        boolean alerted;
    }

    static final class Room {
        String id;
        String hostUid;
        String slogan = "";
        String pic = "";
        String tag = "";
        int roomType;
        int live;
        long startTime;
        long endTime;
        long diamonds;
        Set<String> viewers = new LinkedHashSet<>();
        Set<String> everJoined = new LinkedHashSet<>();
        Map<String, Long> giftCoins = new HashMap<>();
        List<ChatLine> comments = new ArrayList<>();
        int shares;
        String pkId;
    }

    static final class Pk {
        String id;
        String launchUid;
        String launchRoom;
        String receiveUid;
        String receiveRoom;
        int type;
        int event;
        int rule;
        int timeSec;
        long startTime;
        boolean ended;
        int times = 1;
        Map<String, Long> launchGifts = new LinkedHashMap<>();
        Map<String, Long> receiveGifts = new LinkedHashMap<>();
    }

    static final class Call {
        String id;
        String fromUid;
        String toUid;
        /** 0 ringing, 1 connected, 2 ended */
        int status;
        long createdAt;
        long startTime;
        long endTime;
        String endedBy = "";
        long coins;
        long lastCharge;
    }

    static final class Order {
        String id;
        String uid;
        String goodsId;
        int goodsNum;
        int payType;
        long coins;
        /** 0 created, 1 delivered */
        int status;
        String thirdOrderId = "";
        String purchaseToken = "";
        long time;
    }

    static final class RedPacket {
        int id;
        String uuid;
        String uid;
        String topicId = "";
        String groupId = "";
        String toUid = "";
        String title = "";
        int number;
        int coin;
        Map<String, Integer> grabbed = new LinkedHashMap<>();
        Map<String, Long> grabTime = new LinkedHashMap<>();
        long time;
    }

    static final class Activity {
        int id;
        String topicId;
        String uid;
        String title;
        String desc = "";
        String cover = "";
        String type = "vote";
        long createdAt;
        Set<String> likes = new LinkedHashSet<>();
        List<ActivityComment> comments = new ArrayList<>();
        int shares;
    }

    static final class ActivityComment {
        int id;
        String uid;
        String text;
        Set<String> likes = new LinkedHashSet<>();
    }

    static final class Report {
        String uid;
        String kind;
        String target;
        String content;
        long time;
    }

    /** Server configuration: the things an operator sets up (channels, gifts, goods, live tags). */
    static final class Catalog {
        List<Map<String, Object>> classes = new ArrayList<>();
        List<Map<String, Object>> gifts = new ArrayList<>();
        List<Map<String, Object>> goods = new ArrayList<>();
        List<Map<String, Object>> liveTags = new ArrayList<>();
        List<Map<String, Object>> music = new ArrayList<>();
        /** Photo-editor stickers (resource/chartlet): {id, name, url}; url a file key or URL. */
        List<Map<String, Object>> chartlets = new ArrayList<>();
        long chartletVersion = 1;
        /** Video templates (v1/api/upload/template/list): {id, name, src, cover, width, height, count}. */
        List<Map<String, Object>> templates = new ArrayList<>();
        /** The GIF catalogue of the GIPHY stand-in (v1/gifs/search, v1/gifs/trending): {id, title, file, width, height}; file a "res/...gif" key. */
        List<Map<String, Object>> gifs = new ArrayList<>();
        /** The join-group link offered after a post (resource/whatsapp); "" offers none. */
        String whatsappGroup = "";
        /** Banners (infos/getBanner): {id, img, url, width, height, from}; from "-1" home, a class id, "explore"; "live" the
         * live home (live/home/banner), "live_room" the activities shown in a live room (v3/api/activity/list). */
        List<Map<String, Object>> banners = new ArrayList<>();
        /** WhatsApp sticker packs (feed/emoji/list): StickerPackItem fields, stickers [{image_file, image_name, size}]. */
        List<Map<String, Object>> stickerPacks = new ArrayList<>();
        /** Live notices (live/notice/list): {notice_id, popup_page (1 live home, 2 room, 3 both), popup_frequency, start_time,
         * end_time (seconds), release, url}. */
        List<Map<String, Object>> liveNotices = new ArrayList<>();
        /** The app's own splash promotions (resource/ads/open): {adId, title, type (pic or video), src (a file key), scheme, advertisers}. */
        List<Map<String, Object>> splashPromotions = new ArrayList<>();
        List<Integer> bonusList = new ArrayList<>();
        List<Integer> vipCoinList = new ArrayList<>();
        /** The VIP menus of a profile (v1/api/user/ext_info btn_list): per menu (bg, medal, avatar) its entries {txt, scheme}. */
        Map<String, List<Map<String, Object>>> vipButtons = new LinkedHashMap<>();
        /** The gift pack on sale (live/props/oneYuanPropsGiftbag): its store product and items {props_id, name, num, icon, desc}. */
        String giftPackProduct = "";
        /** New 1:1 chats a user may start each day before a coin gift is asked (app/message/getTodayMatching). */
        int freeChatsPerDay = 3;
        /** The quick-hello GIFs a 1:1 chat offers (app/message/getTodayMatching gif_conf): file keys or URLs. */
        List<String> greetGifs = new ArrayList<>();
        /** The word the app puts after a circle's member count (topic info "mem"); the app keeps it as it counts joiners. */
        String memberLabel = "members";
        List<Map<String, Object>> giftPack = new ArrayList<>();
        int liveOnline = 1;
        int callOnline = 1;
        int pkOnline = 1;
        int signInCoin = 10;
        int signInExp = 5;
        long newUserCoins = 100;
        /** The profile photo of a user who has set none (a file key or URL). */
        String defaultAvatar = "res/avatar_default.png";
        /** Coins a 1v1 call costs the caller each time the app charges (live/call/callreduceCoin). */
        int callPrice = 10;
        /** Ads a user may be shown a day (resource/setting "ad"): splash ads, and interstitials per placement. */
        int splashAdCount = 0;
        int interstitialAdCount = 0;
    }
}

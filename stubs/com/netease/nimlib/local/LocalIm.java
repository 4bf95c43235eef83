// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib), written from the app's callers; works locally in memory, no network.
package com.netease.nimlib.local;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.IMMessageFilter;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.LeaveTeamAttachment;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The local IM: accounts, teams, each account's message store and recent contacts, and the
 * observers of the logged-in account. A message sent is stored for the sender and for every
 * recipient; the observers hear of it when the recipient is the logged-in account.
 */
public class LocalIm {
    public static final String EXTRA_NOTIFY_CONTENT = "com.netease.nim.EXTRA.NOTIFY_CONTENT";
    public static final String EXTRA_PUSH_PAYLOAD = "nim_payload";
    private static final long REVOKE_LIMIT_MS = 2 * 60 * 1000L;

    private static final LocalIm INSTANCE = new LocalIm();

    public static LocalIm get() {
        return INSTANCE;
    }

    private Context context;
    private SDKOptions options;
    private String account;
    private StatusCode status = StatusCode.UNLOGIN;
    private boolean notificationEnabled = true;
    private String chattingAccount;
    private MsgAttachmentParser attachmentParser;
    private IMMessageFilter messageFilter;
    private MixPushMessageHandler mixPushHandler;
    private Handler handler;

    private final Map<String, LocalUser> users = new HashMap<>();
    private final Map<String, LocalTeam> teams = new LinkedHashMap<>();
    /** owner account -> session key -> messages in time order */
    private final Map<String, Map<String, List<LocalMessage>>> stores = new HashMap<>();
    /** owner account -> session key -> conversation */
    private final Map<String, Map<String, LocalContact>> recents = new HashMap<>();
    private final Map<String, Set<String>> blackLists = new HashMap<>();

    final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();
    final List<Observer<IMMessage>> statusObservers = new CopyOnWriteArrayList<>();
    final List<Observer<AttachmentProgress>> progressObservers = new CopyOnWriteArrayList<>();
    final List<Observer<RevokeMsgNotification>> revokeObservers = new CopyOnWriteArrayList<>();
    final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<>();
    final List<Observer<RecentContact>> recentDeletedObservers = new CopyOnWriteArrayList<>();
    final List<Observer<List<Team>>> teamUpdateObservers = new CopyOnWriteArrayList<>();
    final List<Observer<Team>> teamRemoveObservers = new CopyOnWriteArrayList<>();
    final List<Observer<List<TeamMember>>> memberUpdateObservers = new CopyOnWriteArrayList<>();
    final List<Observer<List<TeamMember>>> memberRemoveObservers = new CopyOnWriteArrayList<>();
    final List<Observer<LoginSyncStatus>> syncObservers = new CopyOnWriteArrayList<>();
    final List<Observer<StatusCode>> onlineObservers = new CopyOnWriteArrayList<>();

    private final Map<Class<?>, Object> services = new HashMap<>();

    private LocalIm() {
        services.put(AuthService.class, new Auth());
        services.put(AuthServiceObserver.class, new AuthObserve());
        services.put(MsgService.class, new Msg());
        services.put(MsgServiceObserve.class, new MsgObserve());
        services.put(TeamService.class, new Teams());
        services.put(TeamServiceObserver.class, new TeamObserve());
        services.put(UserService.class, new Users());
        services.put(FriendService.class, new Friends());
        services.put(MixPushService.class, new MixPush());
    }

    // ---------------------------------------------------------------- setup and state

    public synchronized void init(Context context, LoginInfo info, SDKOptions options) {
        this.context = context == null ? null : context.getApplicationContext();
        this.options = options;
        if (info != null && info.valid()) {
            doLogin(info);
        }
    }

    public void setSdkReady() {
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            throw new IllegalArgumentException("no local service for " + clazz.getName());
        }
        return (T) service;
    }

    public synchronized StatusCode getStatus() {
        return status;
    }

    public synchronized String getAccount() {
        return account;
    }

    public void setNotificationEnabled(boolean on) {
        notificationEnabled = on;
    }

    public void setMixPushHandler(MixPushMessageHandler handler) {
        this.mixPushHandler = handler;
    }

    public MixPushMessageHandler getMixPushHandler() {
        return mixPushHandler;
    }

    public synchronized void reset() {
        account = null;
        status = StatusCode.UNLOGIN;
        users.clear();
        teams.clear();
        stores.clear();
        recents.clear();
        blackLists.clear();
        chattingAccount = null;
    }

    void post(Runnable r) {
        Looper main;
        try {
            main = Looper.getMainLooper();
        } catch (Throwable e) {
            main = null;
        }
        if (main == null) {
            r.run();
            return;
        }
        if (handler == null) {
            handler = new Handler(main);
        }
        handler.post(r);
    }

    @SuppressWarnings("unchecked")
    private <T> void fire(final List<Observer<T>> observers, final T event) {
        if (observers.isEmpty()) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (Observer<T> o : observers) {
                    // Each observer gets its own modifiable list, as the SDK hands out (callers filter it in place).
                    o.onEvent(event instanceof List ? (T) new ArrayList<>((List<?>) event) : event);
                }
            }
        });
    }

    MsgAttachment parseAttachment(String json) {
        MsgAttachmentParser parser = attachmentParser;
        return parser == null || json == null ? null : parser.parse(json);
    }

    static String key(String sessionId, SessionTypeEnum type) {
        return (type == null ? SessionTypeEnum.P2P : type).name() + ":" + sessionId;
    }

    static String describe(IMMessage msg) {
        switch (msg.getMsgType()) {
            case image:
                return "[图片]";
            case audio:
                return "[语音]";
            case video:
                return "[视频]";
            case file:
                return "[文件]";
            case notification:
                return "[通知消息]";
            case custom:
                return msg.getContent() == null || msg.getContent().isEmpty() ? "[自定义消息]" : msg.getContent();
            default:
                return msg.getContent() == null ? "" : msg.getContent();
        }
    }

    // ---------------------------------------------------------------- stores

    private List<LocalMessage> session(String owner, String sessionId, SessionTypeEnum type) {
        Map<String, List<LocalMessage>> store = stores.get(owner);
        if (store == null) {
            store = new HashMap<>();
            stores.put(owner, store);
        }
        String k = key(sessionId, type);
        List<LocalMessage> list = store.get(k);
        if (list == null) {
            list = new ArrayList<>();
            store.put(k, list);
        }
        return list;
    }

    private Map<String, LocalContact> recentsOf(String owner) {
        Map<String, LocalContact> map = recents.get(owner);
        if (map == null) {
            map = new LinkedHashMap<>();
            recents.put(owner, map);
        }
        return map;
    }

    private void insertSorted(List<LocalMessage> list, LocalMessage msg) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isTheSame(msg)) {
                list.set(i, msg);
                return;
            }
        }
        int pos = list.size();
        while (pos > 0 && list.get(pos - 1).getTime() > msg.getTime()) {
            pos--;
        }
        list.add(pos, msg);
    }

    private LocalMessage find(String owner, String uuid) {
        Map<String, List<LocalMessage>> store = stores.get(owner);
        if (store == null || uuid == null) {
            return null;
        }
        for (List<LocalMessage> list : store.values()) {
            for (LocalMessage m : list) {
                if (uuid.equals(m.getUuid())) {
                    return m;
                }
            }
        }
        return null;
    }

    /** Stores a message for one owner and brings the conversation up to date. */
    private LocalContact storeFor(String owner, LocalMessage msg, boolean countUnread) {
        List<LocalMessage> list = session(owner, msg.getSessionId(), msg.getSessionType());
        insertSorted(list, msg);
        Map<String, LocalContact> map = recentsOf(owner);
        String k = key(msg.getSessionId(), msg.getSessionType());
        LocalContact contact = map.get(k);
        if (contact == null) {
            contact = new LocalContact(msg.getSessionId(), msg.getSessionType());
            map.put(k, contact);
        }
        if (contact.last == null || contact.last.getTime() <= msg.getTime()) {
            contact.last = msg;
        }
        boolean unreadEnabled = msg.getConfig() == null || msg.getConfig().enableUnreadCount;
        if (countUnread && unreadEnabled) {
            contact.unread++;
        }
        return contact;
    }

    private void refreshContactAfterDelete(String owner, String sessionId, SessionTypeEnum type) {
        LocalContact contact = recentsOf(owner).get(key(sessionId, type));
        if (contact != null) {
            List<LocalMessage> list = session(owner, sessionId, type);
            contact.last = list.isEmpty() ? null : list.get(list.size() - 1);
            if (account != null && account.equals(owner)) {
                fire(recentObservers, Collections.<RecentContact>singletonList(contact));
            }
        }
    }

    private String nameOf(String acc) {
        LocalUser u = users.get(acc);
        return u == null ? acc : u.name;
    }

    LocalUser user(String acc) {
        LocalUser u = users.get(acc);
        if (u == null) {
            u = new LocalUser(acc);
            // the IM server holds the accounts the app's backend hands out, under the user's name
            String name = backend.BackendServer.imAccountName(acc);
            if (name != null) u.name = name;
            users.put(acc, u);
        }
        return u;
    }

    // ---------------------------------------------------------------- sending and delivery

    /** Sends a message as the given account; the heart of MsgService.sendMessage. */
    synchronized int send(LocalMessage msg, String sender, boolean resend) {
        if (sender == null) {
            msg.setStatus(MsgStatusEnum.fail);
            fire(statusObservers, (IMMessage) msg);
            return ResponseCode.RES_NOT_LOGIN;
        }
        msg.setFromAccount(sender);
        msg.setFromNick(nameOf(sender));
        msg.setDirect(MsgDirectionEnum.Out);
        if (!resend || msg.getTime() == 0) {
            msg.setTime(Math.max(System.currentTimeMillis(), lastTime + 1));
        }
        lastTime = msg.getTime();
        boolean isTeam = msg.getSessionType() == SessionTypeEnum.Team;
        int code = ResponseCode.RES_SUCCESS;
        List<String> recipients = new ArrayList<>();
        if (isTeam) {
            LocalTeam team = teams.get(msg.getSessionId());
            LocalMember me = team == null ? null : team.member(sender);
            if (team == null) {
                code = ResponseCode.RES_TEAM_ENOTEXIST;
            } else if (me == null) {
                code = 804;
            } else if (me.mute) {
                code = ResponseCode.RES_TEAM_ENACCESS;
            } else {
                for (LocalMember m : team.members.values()) {
                    if (m.inTeam && !m.account.equals(sender)) {
                        recipients.add(m.account);
                    }
                }
            }
        } else {
            Set<String> theirBlackList = blackLists.get(msg.getSessionId());
            if (theirBlackList != null && theirBlackList.contains(sender)) {
                code = ResponseCode.RES_IN_BLACK_LIST;
            } else if (!msg.getSessionId().equals(sender)) {
                recipients.add(msg.getSessionId());
            }
        }
        msg.setStatus(code == ResponseCode.RES_SUCCESS ? MsgStatusEnum.success : MsgStatusEnum.fail);
        if (msg.getAttachment() instanceof FileAttachment) {
            msg.setAttachStatus(code == ResponseCode.RES_SUCCESS ? AttachStatusEnum.transferred : AttachStatusEnum.fail);
        }
        LocalContact senderContact = storeFor(sender, msg, false);
        boolean senderIsMe = sender.equals(account);
        if (senderIsMe) {
            if (msg.getAttachment() instanceof FileAttachment && code == ResponseCode.RES_SUCCESS) {
                long size = ((FileAttachment) msg.getAttachment()).getSize();
                fire(progressObservers, new AttachmentProgress(msg.getUuid(), size, size));
            }
            fire(statusObservers, (IMMessage) msg);
            fire(recentObservers, Collections.<RecentContact>singletonList(senderContact));
        }
        if (code == ResponseCode.RES_SUCCESS) {
            for (String r : recipients) {
                deliver(msg, r, isTeam ? msg.getSessionId() : sender);
            }
        }
        return code;
    }

    private long lastTime;

    private void deliver(LocalMessage msg, String recipient, String recipientSessionId) {
        LocalMessage copy = msg.copyFor(recipientSessionId);
        IMMessageFilter filter = messageFilter;
        if (filter != null && filter.shouldIgnore(copy)) {
            return;
        }
        boolean isMe = recipient.equals(account);
        boolean viewing = isMe && chattingAccount != null && chattingAccount.equals(recipientSessionId);
        LocalContact contact = storeFor(recipient, copy, !viewing);
        if (isMe) {
            fire(receiveObservers, Collections.<IMMessage>singletonList(copy));
            fire(recentObservers, Collections.<RecentContact>singletonList(contact));
            showNotification(copy);
        }
    }

    /** Posts a status bar notification for an incoming message while no chat is on screen. */
    private void showNotification(LocalMessage msg) {
        // Here a chat on screen blocks every notification, whatever session the message comes
        // from. The SDK only skips messages from the session set as the chatting one.
        if (!notificationEnabled || chattingAccount != null || context == null || options == null
                || options.statusBarNotificationConfig == null
                || options.statusBarNotificationConfig.notificationEntrance == null) {
            return;
        }
        if (msg.getSessionType() == SessionTypeEnum.Team) {
            LocalTeam team = teams.get(msg.getSessionId());
            LocalMember me = team == null ? null : team.member(account);
            if (me != null && me.notifyType == TeamMessageNotifyTypeEnum.Mute) {
                return;
            }
        }
        if (msg.getMsgType() == MsgTypeEnum.notification || msg.getMsgType() == MsgTypeEnum.tip) {
            return;
        }
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channel = "nim_message_channel";
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel(channel, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
            }
            Intent intent = new Intent(context, options.statusBarNotificationConfig.notificationEntrance);
            ArrayList<IMMessage> content = new ArrayList<>();
            content.add(msg);
            intent.putExtra(EXTRA_NOTIFY_CONTENT, content);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pi = PendingIntent.getActivity(context, msg.getSessionId().hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            String text = msg.getPushContent() != null ? msg.getPushContent() : describe(msg);
            Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                    ? new Notification.Builder(context, channel) : new Notification.Builder(context);
            builder.setContentTitle(nameOf(msg.getFromAccount()))
                    .setContentText(text)
                    .setSmallIcon(options.statusBarNotificationConfig.notificationSmallIconId != 0
                            ? options.statusBarNotificationConfig.notificationSmallIconId : android.R.drawable.stat_notify_chat)
                    .setContentIntent(pi)
                    .setAutoCancel(true);
            manager.notify(msg.getSessionId().hashCode(), builder.build());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** A team event, stored as a notification message in the team for every member. */
    private void teamNotification(LocalTeam team, String from, NotificationAttachment attachment, NotificationType type, List<String> alsoTo) {
        attachment.setType(type);
        LocalMessage msg = LocalMessage.outgoing(team.id, SessionTypeEnum.Team, MsgTypeEnum.notification);
        msg.setFromAccount(from);
        msg.setFromNick(nameOf(from));
        msg.setAttachment(attachment);
        msg.setTime(Math.max(System.currentTimeMillis(), lastTime + 1));
        lastTime = msg.getTime();
        msg.setStatus(MsgStatusEnum.success);
        com.netease.nimlib.sdk.msg.model.CustomMessageConfig config = new com.netease.nimlib.sdk.msg.model.CustomMessageConfig();
        config.enableUnreadCount = false;
        msg.setConfig(config);
        Set<String> targets = new HashSet<>();
        for (LocalMember m : team.members.values()) {
            if (m.inTeam) targets.add(m.account);
        }
        if (alsoTo != null) targets.addAll(alsoTo);
        for (String t : targets) {
            // The sender keeps the message itself, every other member a copy.
            LocalMessage copy = msg;
            if (!t.equals(from)) {
                copy = msg.copyFor(team.id);
                copy.setStatus(MsgStatusEnum.success);
            }
            LocalContact c = storeFor(t, copy, false);
            if (t.equals(account)) {
                fire(receiveObservers, Collections.<IMMessage>singletonList(copy));
                fire(recentObservers, Collections.<RecentContact>singletonList(c));
            }
        }
    }

    private void fireTeamUpdate(LocalTeam team) {
        if (team.member(account) != null) {
            fire(teamUpdateObservers, Collections.<Team>singletonList(team));
        }
    }

    // ---------------------------------------------------------------- the "server" side

    synchronized void putUser(String acc, String name, String avatar, String signature, String extension) {
        LocalUser u = user(acc);
        if (name != null) u.name = name;
        u.avatar = avatar;
        u.signature = signature;
        u.extension = extension;
    }

    synchronized LocalTeam createTeam(String teamId, String name, String owner) {
        LocalTeam team = teams.get(teamId);
        if (team == null) {
            team = new LocalTeam(teamId);
            teams.put(teamId, team);
        }
        if (name != null) team.name = name;
        if (owner != null) {
            team.creator = owner;
            LocalMember m = team.members.get(owner);
            if (m == null || !m.inTeam) {
                m = new LocalMember(teamId, owner, TeamMemberType.Owner);
                team.members.put(owner, m);
            }
            m.type = TeamMemberType.Owner;
        }
        return team;
    }

    synchronized void setTeamInfo(String teamId, String icon, String announcement, String extServer) {
        LocalTeam team = createTeam(teamId, null, null);
        team.icon = icon;
        team.announcement = announcement;
        team.extServer = extServer;
    }

    synchronized void joinTeam(String teamId, String acc, TeamMemberType type) {
        LocalTeam team = createTeam(teamId, null, null);
        LocalMember m = new LocalMember(teamId, acc, type == null ? TeamMemberType.Normal : type);
        team.members.put(acc, m);
        MemberChangeAttachment attachment = new MemberChangeAttachment();
        attachment.setTargets(Collections.singletonList(acc));
        teamNotification(team, acc, attachment, NotificationType.PassTeamApply, null);
        if (team.member(account) != null) {
            fire(memberUpdateObservers, Collections.<TeamMember>singletonList(m));
            fireTeamUpdate(team);
        }
    }

    synchronized int sendAs(String sender, IMMessage message) {
        user(sender);
        return send((LocalMessage) message, sender, false);
    }

    // ---------------------------------------------------------------- login

    private void doLogin(LoginInfo info) {
        account = info.getAccount();
        user(account);
        status = StatusCode.LOGINED;
        fire(onlineObservers, StatusCode.LOGINED);
        // The data sync follows the login answer (posted twice: after the login callback, which
        // LocalFuture posts once), so observers registered in that callback hear it, as with the SDK.
        post(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        fire(syncObservers, LoginSyncStatus.BEGIN_SYNC);
                        fire(syncObservers, LoginSyncStatus.SYNC_COMPLETED);
                    }
                });
            }
        });
    }

    private class Auth implements AuthService {
        @Override
        public AbortableFuture<LoginInfo> login(LoginInfo info) {
            synchronized (LocalIm.this) {
                if (info == null || !info.valid()) {
                    return LocalFuture.failed(302);
                }
                doLogin(info);
                return LocalFuture.success(info);
            }
        }

        @Override
        public void logout() {
            synchronized (LocalIm.this) {
                account = null;
                status = StatusCode.UNLOGIN;
                fire(onlineObservers, StatusCode.UNLOGIN);
            }
        }
    }

    private class AuthObserve implements AuthServiceObserver {
        @Override
        public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
            toggle(onlineObservers, observer, register);
        }

        @Override
        public void observeLoginSyncDataStatus(Observer<LoginSyncStatus> observer, boolean register) {
            toggle(syncObservers, observer, register);
        }
    }

    static <T> void toggle(List<Observer<T>> list, Observer<T> observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (!list.contains(observer)) list.add(observer);
        } else {
            list.remove(observer);
        }
    }

    // ---------------------------------------------------------------- messages

    private class Msg implements MsgService {
        @Override
        public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
            int code = send((LocalMessage) message, getAccount(), resend);
            return code == ResponseCode.RES_SUCCESS ? LocalFuture.<Void>success(null) : LocalFuture.<Void>failed(code);
        }

        @Override
        public InvocationFuture<Void> revokeMessage(IMMessage message) {
            synchronized (LocalIm.this) {
                if (account == null) {
                    return LocalFuture.failed(ResponseCode.RES_NOT_LOGIN);
                }
                if (System.currentTimeMillis() - message.getTime() > REVOKE_LIMIT_MS) {
                    return LocalFuture.failed(508);
                }
                List<String> others = new ArrayList<>();
                if (message.getSessionType() == SessionTypeEnum.Team) {
                    LocalTeam team = teams.get(message.getSessionId());
                    if (team != null) {
                        for (LocalMember m : team.members.values()) {
                            if (!m.account.equals(account)) others.add(m.account);
                        }
                    }
                } else {
                    others.add(message.getSessionId());
                }
                for (String other : others) {
                    LocalMessage copy = find(other, message.getUuid());
                    if (copy != null) {
                        session(other, copy.getSessionId(), copy.getSessionType()).remove(copy);
                        refreshContactAfterDelete(other, copy.getSessionId(), copy.getSessionType());
                    }
                }
                return LocalFuture.success(null);
            }
        }

        @Override
        public void updateIMMessageStatus(IMMessage message) {
            synchronized (LocalIm.this) {
                LocalMessage stored = account == null ? null : find(account, message.getUuid());
                if (stored != null && stored != message) {
                    stored.setStatus(message.getStatus());
                    stored.setAttachStatus(message.getAttachStatus());
                    stored.setAttachment(message.getAttachment());
                }
            }
        }

        @Override
        public void updateIMMessage(IMMessage message) {
            synchronized (LocalIm.this) {
                LocalMessage stored = account == null ? null : find(account, message.getUuid());
                if (stored != null && stored != message) {
                    stored.setContent(message.getContent());
                    stored.setLocalExtension(message.getLocalExtension());
                    stored.setStatus(message.getStatus());
                    stored.setAttachment(message.getAttachment());
                }
            }
        }

        @Override
        public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
            return saveMessageToLocalEx(message, notify, message.getTime());
        }

        @Override
        public InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
            synchronized (LocalIm.this) {
                if (account == null) {
                    return LocalFuture.failed(ResponseCode.RES_NOT_LOGIN);
                }
                LocalMessage msg = (LocalMessage) message;
                msg.setTime(time);
                if (msg.getFromAccount() == null) {
                    msg.setFromAccount(account);
                }
                LocalContact c = storeFor(account, msg, false);
                if (notify) {
                    fire(receiveObservers, Collections.<IMMessage>singletonList(msg));
                }
                fire(recentObservers, Collections.<RecentContact>singletonList(c));
                return LocalFuture.success(null);
            }
        }

        @Override
        public void deleteChattingHistory(IMMessage message) {
            synchronized (LocalIm.this) {
                if (account == null) return;
                LocalMessage stored = find(account, message.getUuid());
                if (stored != null) {
                    session(account, stored.getSessionId(), stored.getSessionType()).remove(stored);
                    refreshContactAfterDelete(account, stored.getSessionId(), stored.getSessionType());
                }
            }
        }

        @Override
        public void clearChattingHistory(String sessionId, SessionTypeEnum sessionType) {
            synchronized (LocalIm.this) {
                if (account == null) return;
                session(account, sessionId, sessionType).clear();
                refreshContactAfterDelete(account, sessionId, sessionType);
            }
        }

        @Override
        public void clearUnreadCount(String sessionId, SessionTypeEnum sessionType) {
            synchronized (LocalIm.this) {
                if (account == null) return;
                LocalContact c = recentsOf(account).get(key(sessionId, sessionType));
                if (c != null && c.unread != 0) {
                    c.unread = 0;
                    for (LocalMessage m : session(account, sessionId, sessionType)) {
                        if (m.getDirect() == MsgDirectionEnum.In && m.getStatus() == MsgStatusEnum.unread) {
                            m.setStatus(MsgStatusEnum.success);
                        }
                    }
                    fire(recentObservers, Collections.<RecentContact>singletonList(c));
                }
            }
        }

        @Override
        public int getTotalUnreadCount() {
            synchronized (LocalIm.this) {
                int n = 0;
                if (account != null) {
                    for (LocalContact c : recentsOf(account).values()) n += c.unread;
                }
                return n;
            }
        }

        @Override
        public InvocationFuture<List<RecentContact>> queryRecentContacts() {
            return LocalFuture.success(queryRecentContactsBlock());
        }

        @Override
        public List<RecentContact> queryRecentContactsBlock() {
            synchronized (LocalIm.this) {
                List<RecentContact> list = new ArrayList<>();
                if (account != null) {
                    for (LocalContact c : recentsOf(account).values()) {
                        if (c.last != null) list.add(c);
                    }
                }
                Collections.sort(list, new Comparator<RecentContact>() {
                    @Override
                    public int compare(RecentContact a, RecentContact b) {
                        return Long.compare(b.getTime(), a.getTime());
                    }
                });
                return list;
            }
        }

        @Override
        public void deleteRecentContact(RecentContact recent) {
            if (recent != null) deleteRecentContact2(recent.getContactId(), recent.getSessionType());
        }

        @Override
        public void deleteRecentContact2(String sessionId, SessionTypeEnum sessionType) {
            synchronized (LocalIm.this) {
                if (account == null) return;
                LocalContact c = recentsOf(account).remove(key(sessionId, sessionType));
                if (c != null) {
                    fire(recentDeletedObservers, (RecentContact) c);
                }
            }
        }

        @Override
        public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
            synchronized (LocalIm.this) {
                if (account == null) {
                    return LocalFuture.failed(ResponseCode.RES_NOT_LOGIN);
                }
                List<LocalMessage> all = session(account, anchor.getSessionId(), anchor.getSessionType());
                int index = -1;
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).isTheSame(anchor)) {
                        index = i;
                        break;
                    }
                }
                List<IMMessage> picked = new ArrayList<>();
                long anchorTime = anchor.getTime() == 0 ? Long.MAX_VALUE : anchor.getTime();
                if (direction == QueryDirectionEnum.QUERY_NEW) {
                    int from = index >= 0 ? index + 1 : 0;
                    for (int i = from; i < all.size() && picked.size() < limit; i++) {
                        if (index >= 0 || all.get(i).getTime() >= anchorTime) picked.add(all.get(i));
                    }
                } else {
                    int from = index >= 0 ? index - 1 : all.size() - 1;
                    for (int i = from; i >= 0 && picked.size() < limit; i--) {
                        if (index >= 0 || all.get(i).getTime() <= anchorTime) picked.add(all.get(i));
                    }
                    Collections.reverse(picked);
                }
                // picked is oldest first now
                if (!asc) {
                    Collections.reverse(picked);
                }
                return LocalFuture.success(picked);
            }
        }

        /**
         * The persist flag is ignored. The history comes from the local store through
         * queryMessageListEx, newest first, not from the server's cloud history as with the SDK.
         */
        @Override
        public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist) {
            return queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, limit, false);
        }

        @Override
        public InvocationFuture<List<IMMessage>> queryMessageListByUuid(List<String> uuids) {
            return LocalFuture.success(queryMessageListByUuidBlock(uuids));
        }

        @Override
        public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
            synchronized (LocalIm.this) {
                List<IMMessage> list = new ArrayList<>();
                if (account != null && uuids != null) {
                    for (String uuid : uuids) {
                        LocalMessage m = find(account, uuid);
                        if (m != null) list.add(m);
                    }
                }
                return list;
            }
        }

        /**
         * Nothing is downloaded here, and the thumb flag is ignored. The stub only checks whether
         * the file at the attachment's local path exists, and reports that as success or failure.
         * The SDK fetches the file from the server.
         */
        @Override
        public AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
            MsgAttachment attachment = message.getAttachment();
            if (attachment instanceof FileAttachment) {
                String path = ((FileAttachment) attachment).getPath();
                boolean present = path != null && new File(path).exists();
                message.setAttachStatus(present ? AttachStatusEnum.transferred : AttachStatusEnum.fail);
                fire(statusObservers, message);
                return present ? LocalFuture.<Void>success(null) : LocalFuture.<Void>failed(ResponseCode.RES_ENONEXIST);
            }
            return LocalFuture.failed(ResponseCode.RES_EPARAM);
        }

        @Override
        public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
            attachmentParser = parser;
        }

        @Override
        public void registerIMMessageFilter(IMMessageFilter filter) {
            messageFilter = filter;
        }

        /**
         * The session type is ignored here, and the unread count is left as it is. The SDK also
         * clears that session's unread count when the chatting account is set.
         */
        @Override
        public void setChattingAccount(String sessionId, SessionTypeEnum sessionType) {
            chattingAccount = sessionId;
        }
    }

    private class MsgObserve implements MsgServiceObserve {
        @Override
        public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
            toggle(receiveObservers, observer, register);
        }

        @Override
        public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
            toggle(statusObservers, observer, register);
        }

        @Override
        public void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register) {
            toggle(progressObservers, observer, register);
        }

        @Override
        public void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register) {
            toggle(revokeObservers, observer, register);
        }

        @Override
        public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
            toggle(recentObservers, observer, register);
        }

        @Override
        public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
            toggle(recentDeletedObservers, observer, register);
        }
    }

    /** Tells the logged-in account that a message it holds was revoked by another account. */
    synchronized void revokeFor(String revoker, IMMessage message) {
        if (account == null) return;
        LocalMessage copy = find(account, message.getUuid());
        if (copy != null) {
            fire(revokeObservers, new RevokeMsgNotification(copy, revoker));
        }
    }

    // ---------------------------------------------------------------- teams

    private class Teams implements TeamService {
        @Override
        public InvocationFuture<Team> queryTeam(String teamId) {
            Team team = queryTeamBlock(teamId);
            return team == null ? LocalFuture.<Team>failed(ResponseCode.RES_TEAM_ENOTEXIST) : LocalFuture.success(team);
        }

        @Override
        public Team queryTeamBlock(String teamId) {
            synchronized (LocalIm.this) {
                return teamId == null ? null : teams.get(teamId);
            }
        }

        @Override
        public InvocationFuture<List<Team>> queryTeamList() {
            return LocalFuture.success(queryTeamListBlock());
        }

        @Override
        public List<Team> queryTeamListBlock() {
            synchronized (LocalIm.this) {
                List<Team> list = new ArrayList<>();
                for (LocalTeam t : teams.values()) {
                    if (t.member(account) != null) list.add(t);
                }
                return list;
            }
        }

        /**
         * The postscript is ignored, and the account joins at once as a normal member. A team is
         * created for an unknown id. With the SDK an application can wait for a manager's
         * approval, depending on the team's settings.
         */
        @Override
        public InvocationFuture<Team> applyJoinTeam(String teamId, String postscript) {
            synchronized (LocalIm.this) {
                if (account == null) return LocalFuture.failed(ResponseCode.RES_NOT_LOGIN);
                if (teamId == null || teamId.isEmpty()) return LocalFuture.failed(ResponseCode.RES_EPARAM);
                LocalTeam team = createTeam(teamId, null, null);
                if (team.member(account) != null) {
                    return LocalFuture.failed(ResponseCode.RES_TEAM_ALREADY_IN);
                }
                if (team.getMemberCount() >= team.memberLimit) {
                    return LocalFuture.failed(801);
                }
                joinTeam(teamId, account, TeamMemberType.Normal);
                return LocalFuture.<Team>success(team);
            }
        }

        @Override
        public InvocationFuture<Void> quitTeam(String teamId) {
            synchronized (LocalIm.this) {
                LocalTeam team = teams.get(teamId);
                LocalMember me = team == null ? null : team.member(account);
                if (me == null) return LocalFuture.failed(804);
                teamNotification(team, account, new LeaveTeamAttachment(), NotificationType.LeaveTeam, null);
                me.inTeam = false;
                fire(teamRemoveObservers, (Team) team);
                return LocalFuture.success(null);
            }
        }

        @Override
        public InvocationFuture<List<String>> addMembers(String teamId, List<String> accounts) {
            synchronized (LocalIm.this) {
                LocalTeam team = teams.get(teamId);
                if (team == null) return LocalFuture.failed(ResponseCode.RES_TEAM_ENOTEXIST);
                if (team.member(account) == null) return LocalFuture.failed(804);
                List<String> added = new ArrayList<>();
                List<String> failed = new ArrayList<>();
                List<TeamMember> changed = new ArrayList<>();
                for (String acc : accounts) {
                    if (team.member(acc) != null) {
                        failed.add(acc);
                        continue;
                    }
                    if (team.getMemberCount() >= team.memberLimit) {
                        return LocalFuture.failed(801);
                    }
                    LocalMember m = new LocalMember(teamId, acc, TeamMemberType.Normal);
                    team.members.put(acc, m);
                    user(acc);
                    added.add(acc);
                    changed.add(m);
                }
                if (added.isEmpty()) {
                    return LocalFuture.failed(ResponseCode.RES_TEAM_ALREADY_IN);
                }
                MemberChangeAttachment attachment = new MemberChangeAttachment();
                attachment.setTargets(added);
                teamNotification(team, account, attachment, NotificationType.InviteMember, null);
                fire(memberUpdateObservers, changed);
                fireTeamUpdate(team);
                return LocalFuture.success(failed);
            }
        }

        private boolean canManage(LocalTeam team) {
            LocalMember me = team == null ? null : team.member(account);
            return me != null && (me.type == TeamMemberType.Owner || me.type == TeamMemberType.Manager);
        }

        @Override
        public InvocationFuture<Void> removeMember(String teamId, String acc) {
            synchronized (LocalIm.this) {
                LocalTeam team = teams.get(teamId);
                if (team == null) return LocalFuture.failed(ResponseCode.RES_TEAM_ENOTEXIST);
                if (!canManage(team)) return LocalFuture.failed(ResponseCode.RES_TEAM_ENACCESS);
                LocalMember m = team.member(acc);
                if (m == null) return LocalFuture.failed(804);
                MemberChangeAttachment attachment = new MemberChangeAttachment();
                attachment.setTargets(Collections.singletonList(acc));
                teamNotification(team, account, attachment, NotificationType.KickMember, null);
                m.inTeam = false;
                fire(memberRemoveObservers, Collections.<TeamMember>singletonList(m));
                fireTeamUpdate(team);
                return LocalFuture.success(null);
            }
        }

        @Override
        public InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
            synchronized (LocalIm.this) {
                LocalTeam team = teams.get(teamId);
                if (team == null) return LocalFuture.failed(ResponseCode.RES_TEAM_ENOTEXIST);
                List<TeamMember> list = new ArrayList<>();
                for (LocalMember m : team.members.values()) {
                    if (m.inTeam) list.add(m);
                }
                return LocalFuture.success(list);
            }
        }

        @Override
        public InvocationFuture<TeamMember> queryTeamMember(String teamId, String acc) {
            TeamMember m = queryTeamMemberBlock(teamId, acc);
            return m == null ? LocalFuture.<TeamMember>failed(ResponseCode.RES_ENONEXIST) : LocalFuture.success(m);
        }

        @Override
        public TeamMember queryTeamMemberBlock(String teamId, String acc) {
            synchronized (LocalIm.this) {
                LocalTeam team = teams.get(teamId);
                return team == null ? null : team.member(acc);
            }
        }

        @Override
        public List<TeamMember> queryMutedTeamMembers(String teamId) {
            synchronized (LocalIm.this) {
                List<TeamMember> list = new ArrayList<>();
                LocalTeam team = teams.get(teamId);
                if (team != null) {
                    for (LocalMember m : team.members.values()) {
                        if (m.inTeam && m.mute) list.add(m);
                    }
                }
                return list;
            }
        }

        @Override
        public InvocationFuture<Void> muteTeamMember(String teamId, String acc, boolean mute) {
            synchronized (LocalIm.this) {
                LocalTeam team = teams.get(teamId);
                if (team == null) return LocalFuture.failed(ResponseCode.RES_TEAM_ENOTEXIST);
                if (!canManage(team)) return LocalFuture.failed(ResponseCode.RES_TEAM_ENACCESS);
                LocalMember m = team.member(acc);
                if (m == null) return LocalFuture.failed(804);
                m.mute = mute;
                MuteMemberAttachment attachment = new MuteMemberAttachment();
                attachment.setTargets(Collections.singletonList(acc));
                attachment.setMute(mute);
                teamNotification(team, account, attachment, NotificationType.MuteTeamMember, null);
                fire(memberUpdateObservers, Collections.<TeamMember>singletonList(m));
                return LocalFuture.success(null);
            }
        }

        @Override
        public InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType) {
            synchronized (LocalIm.this) {
                LocalTeam team = teams.get(teamId);
                LocalMember me = team == null ? null : team.member(account);
                if (me == null) return LocalFuture.failed(804);
                me.notifyType = notifyType;
                fireTeamUpdate(team);
                return LocalFuture.success(null);
            }
        }

        @Override
        public InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Object value) {
            synchronized (LocalIm.this) {
                LocalTeam team = teams.get(teamId);
                if (team == null) return LocalFuture.failed(ResponseCode.RES_TEAM_ENOTEXIST);
                if (!canManage(team)) return LocalFuture.failed(ResponseCode.RES_TEAM_ENACCESS);
                String text = value == null ? null : String.valueOf(value);
                switch (field) {
                    case Name:
                        team.name = text;
                        break;
                    case Announcement:
                        team.announcement = text;
                        break;
                    case Introduce:
                        team.introduce = text;
                        break;
                    case ICON:
                        team.icon = text;
                        break;
                    case Extension:
                        team.extension = text;
                        break;
                    case Ext_Server:
                        team.extServer = text;
                        break;
                }
                UpdateTeamAttachment attachment = new UpdateTeamAttachment();
                attachment.putField(field, value);
                teamNotification(team, account, attachment, NotificationType.UpdateTeam, null);
                fireTeamUpdate(team);
                return LocalFuture.success(null);
            }
        }

        @Override
        public void refreshTeamMessageReceipt(List<IMMessage> messages) {
            // read receipts are not kept by the local IM
        }
    }

    private class TeamObserve implements TeamServiceObserver {
        @Override
        public void observeTeamUpdate(Observer<List<Team>> observer, boolean register) {
            toggle(teamUpdateObservers, observer, register);
        }

        @Override
        public void observeTeamRemove(Observer<Team> observer, boolean register) {
            toggle(teamRemoveObservers, observer, register);
        }

        @Override
        public void observeMemberUpdate(Observer<List<TeamMember>> observer, boolean register) {
            toggle(memberUpdateObservers, observer, register);
        }

        @Override
        public void observeMemberRemove(Observer<List<TeamMember>> observer, boolean register) {
            toggle(memberRemoveObservers, observer, register);
        }
    }

    // ---------------------------------------------------------------- users, friends, push

    private class Users implements UserService {
        @Override
        public NimUserInfo getUserInfo(String acc) {
            synchronized (LocalIm.this) {
                return acc == null ? null : users.get(acc);
            }
        }

        @Override
        public List<NimUserInfo> getUserInfoList(List<String> accounts) {
            synchronized (LocalIm.this) {
                List<NimUserInfo> list = new ArrayList<>();
                for (String acc : accounts) {
                    LocalUser u = users.get(acc);
                    if (u != null) list.add(u);
                }
                return list;
            }
        }

        /**
         * No server is asked. An account that is not yet known gets a new local user, named by the
         * backend when it knows the account.
         */
        @Override
        public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
            synchronized (LocalIm.this) {
                List<NimUserInfo> list = new ArrayList<>();
                if (accounts != null) {
                    for (String acc : accounts) {
                        if (acc != null) list.add(user(acc));
                    }
                }
                return LocalFuture.success(list);
            }
        }
    }

    private class Friends implements FriendService {
        private Set<String> mine() {
            Set<String> set = blackLists.get(account);
            if (set == null) {
                set = new HashSet<>();
                blackLists.put(account, set);
            }
            return set;
        }

        @Override
        public boolean isInBlackList(String acc) {
            synchronized (LocalIm.this) {
                return account != null && mine().contains(acc);
            }
        }

        @Override
        public InvocationFuture<Void> addToBlackList(String acc) {
            synchronized (LocalIm.this) {
                if (account == null) return LocalFuture.failed(ResponseCode.RES_NOT_LOGIN);
                mine().add(acc);
                return LocalFuture.success(null);
            }
        }

        @Override
        public InvocationFuture<Void> removeFromBlackList(String acc) {
            synchronized (LocalIm.this) {
                if (account == null) return LocalFuture.failed(ResponseCode.RES_NOT_LOGIN);
                mine().remove(acc);
                return LocalFuture.success(null);
            }
        }

        @Override
        public List<String> getBlackList() {
            synchronized (LocalIm.this) {
                return account == null ? new ArrayList<String>() : new ArrayList<>(mine());
            }
        }
    }

    private class MixPush implements MixPushService {
        @Override
        public boolean isFCMIntent(Intent intent) {
            return intent != null && intent.hasExtra(EXTRA_PUSH_PAYLOAD);
        }

        @Override
        public String parseFCMPayload(Intent intent) {
            return intent == null ? null : intent.getStringExtra(EXTRA_PUSH_PAYLOAD);
        }
    }
}

/*
 * Each send method builds a NIM message for the session in account and passes it to sendMessage,
 * which calls onMessageSent right after handing the message to the SDK, without waiting for the
 * result. A revoke by this user and a revoke notification from others both end in insertRevokeTip,
 * which swaps the message for a local tip. SDK observers are held in fields so the same instances
 * register and unregister, and they forward events to the MessageListener or TeamListener.
 * Account, nicknames and the topic provider are read at send time, so set them before sending.
 */
package com.DraleRel.circle.chat;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.DraleRel.R;
import com.DraleRel.chat.push.PushDataBuilder;
import com.DraleRel.circle.chat.attachment.ReplyAttachment;
import com.DraleRel.login.user.User;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends messages for one NIM session and relays message and team events to listeners. Every send
 * goes through sendMessage, so push info, nicknames and topic id are added in one place.
 */
public class ChatMessageSender {

    /**
     * Receives incoming messages, upload progress and status changes from the SDK observers, plus
     * each message right after sendMessage submits it.
     */
    public interface MessageListener {
        void onMessagesReceived(List<IMMessage> messages);

        void onUploadProgress(String uuid, long current, long total);

        void onMessageStatusChanged(IMMessage message);

        void onMessageSent(IMMessage message);
    }

    /**
     * Gets team updates, team removal and throttled member-count changes; count is the size of the
     * event's member list, not the team size.
     */
    public interface TeamListener {
        void onTeamUpdated(Team team);

        void onTeamRemoved(Team team);

        void onMemberCountChanged(int count, boolean joined);
    }

    /**
     * Supplies the topic id written into push params and, for team sessions, into the topicID
     * remote-extension key.
     */
    public interface TopicProvider {
        String getTopicId();
    }

    private MessageListener listener;
    private TeamListener teamListener;
    private TopicProvider topicProvider;
    /**
     * Session id passed as the first argument to every MessageBuilder call in this class except
     * insertRevokeTip, which uses the revoked message's own session.
     */
    private String account;
    private SessionTypeEnum sessionType;
    private String myNickname;
    private String otherNickname;
    /**
     * Time of the last member-count callback, shared by joins and quits so both are throttled
     * together; starts at 0, so the first event always fires.
     */
    private long lastUpdateTime;
    private PushDataBuilder pushHelper;

    public ChatMessageSender(SessionTypeEnum sessionType) {
        this.pushHelper = new PushDataBuilder();
        this.sessionType = sessionType;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    public void setTeamListener(TeamListener listener) {
        this.teamListener = listener;
    }

    public void setTopicProvider(TopicProvider provider) {
        this.topicProvider = provider;
    }

    /**
     * other is written only when mine is non-empty; see sendMessage.
     */
    public void setNicknames(String mine, String other) {
        this.myNickname = mine;
        this.otherNickname = other;
    }

    public void sendText(String content) {
        IMMessage msg = MessageBuilder.createTextMessage(this.account, this.sessionType, content);
        sendMessage(msg, false);
    }

    public void sendAudio(File file, long duration) {
        IMMessage msg = MessageBuilder.createAudioMessage(this.account, this.sessionType, file, duration);
        sendMessage(msg, false);
    }

    /**
     * Sends one image message per path, in list order; a null or empty list sends nothing.
     */
    public void sendImages(List<String> paths) {
        if (paths != null && !paths.isEmpty()) {
            for (String path : paths) {
                File imageFile = new File(path);
                IMMessage msg = MessageBuilder.createImageMessage(this.account, this.sessionType, imageFile, imageFile.getName());
                ((ImageAttachment) msg.getAttachment()).setPath(path);
                NIMClient.getService(MsgService.class).updateIMMessageStatus(msg);
                sendMessage(msg, false);
            }
        }
    }

    public void sendImage(String path) {
        if (!TextUtils.isEmpty(path)) {
            File imageFile = new File(path);
            IMMessage msg = MessageBuilder.createImageMessage(this.account, this.sessionType, imageFile, imageFile.getName());
            ((ImageAttachment) msg.getAttachment()).setPath(path);
            NIMClient.getService(MsgService.class).updateIMMessageStatus(msg);
            sendMessage(msg, false);
        }
    }

    /**
     * Only paths.get(0) is read and sent; returns its duration in whole seconds, or 0 for a null
     * or empty list.
     */
    public int sendVideos(List<String> paths) {
        if (paths != null && !paths.isEmpty()) {
            File videoFile = new File(paths.get(0));
            int durationSec = 0;
            MediaPlayer mp = this.createMediaPlayer(videoFile);
            // MediaPlayer reports milliseconds; when the player can't be created, duration, width
            // and height all fall back to 0.
            long duration = mp == null ? 0L : (long) mp.getDuration();
            int height = mp == null ? 0 : mp.getVideoHeight();
            int width = mp == null ? 0 : mp.getVideoWidth();
            IMMessage msg = MessageBuilder.createVideoMessage(this.account, this.sessionType, videoFile, duration, width, height, videoFile.getName());
            ((VideoAttachment) msg.getAttachment()).setPath(paths.get(0));
            NIMClient.getService(MsgService.class).updateIMMessageStatus(msg);
            this.sendMessage(msg, false);
            // The player is released only after the message is built and sent, since its metadata
            // is read into the message first.
            if (mp != null) {
                mp.release();
            }

            // Integer division truncates: 65,400 ms gives 65 seconds.
            durationSec = (int) (duration / 1000L);
            return durationSec;
        } else {
            return 0;
        }
    }

    /**
     * Same metadata steps as sendVideos for one file; returns 0 seconds when the player could not
     * be created.
     */
    public int sendVideo(String path) {
        File videoFile = new File(path);
        MediaPlayer mp = this.createMediaPlayer(videoFile);
        long duration = mp == null ? 0L : (long) mp.getDuration();
        int height = mp == null ? 0 : mp.getVideoHeight();
        int width = mp == null ? 0 : mp.getVideoWidth();
        IMMessage msg = MessageBuilder.createVideoMessage(this.account, this.sessionType, videoFile, duration, width, height, videoFile.getName());
        ((VideoAttachment) msg.getAttachment()).setPath(path);
        NIMClient.getService(MsgService.class).updateIMMessageStatus(msg);
        this.sendMessage(msg, false);
        if (mp != null) {
            mp.release();
        }

        return (int) (duration / 1000L);
    }

    /**
     * Sent as an image message whose content is set to "gif"; the caller's width and height are
     * set on the attachment after the builder has run.
     */
    public void sendGif(String path, int width, int height) {
        File imageFile = new File(path);
        IMMessage msg = MessageBuilder.createImageMessage(this.account, this.sessionType, imageFile, imageFile.getName());
        ImageAttachment imageAttachment = (ImageAttachment) msg.getAttachment();
        msg.setContent("gif");
        imageAttachment.setWidth(width);
        imageAttachment.setHeight(height);
        imageAttachment.setPath(path);
        NIMClient.getService(MsgService.class).updateIMMessageStatus(msg);
        this.sendMessage(msg, false);
    }

    /**
     * Wraps the quoted message and both strings in a ReplyAttachment custom message; the reply
     * text is also set as the message content.
     */
    public void sendReply(IMMessage replyTo, String text, String replyContent) {
        ReplyAttachment attachment = new ReplyAttachment(replyTo, replyContent, text);
        IMMessage msg = MessageBuilder.createCustomMessage(this.account, this.sessionType, attachment);
        msg.setContent(text);
        this.sendMessage(msg, false);
    }

    /**
     * Returns null when MediaPlayer.create returns null or throws; callers treat null as unknown
     * metadata.
     */
    private MediaPlayer createMediaPlayer(File videoFile) {
        MediaPlayer mp = null;

        try {
            mp = MediaPlayer.create(AppContext.getAppContext(), Uri.fromFile(videoFile));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mp;
    }

    /**
     * With resend false, push info and the remote extension are built. With resend true that block
     * is skipped, so a resent message keeps the extension from its first send.
     */
    public void sendMessage(IMMessage msg, boolean resend) {
        if (!resend) {
            this.attachPushInfo(msg);
            // Existing remote-extension entries are kept and the new keys are added beside them.
            Map<String, Object> remote = msg.getRemoteExtension();
            if (remote == null) {
                remote = new HashMap<>();
            }

            // Both nicknames depend on myNickname alone, so other_nick may be stored as null.
            if (!TextUtils.isEmpty(this.myNickname)) {
                remote.put("my_nick", this.myNickname);
                remote.put("other_nick", this.otherNickname);
            }

            if (this.sessionType == SessionTypeEnum.Team && this.topicProvider != null) {
                remote.put("topicID", this.topicProvider.getTopicId());
            }

            msg.setRemoteExtension(remote);
        }

        // The result arrives asynchronously; failure codes are handled in this callback and are
        // not passed to the listener.
        NIMClient.getService(MsgService.class).sendMessage(msg, resend).setCallback(
                new RequestCallbackWrapper<Void>() {
                    @Override
                    public void onResult(int code, Void result, Throwable exception) {
                        // 802 shows the mute toast first; both codes then mark the message as blocked
                        switch (code) {
                            case 802:
                                ToastUtils.show(AppContext.getAppContext(), AppContext.getAppContext().getString(R.string.msg_mute_error));
                            case 7101:
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("block", true);
                                // The local extension is replaced outright by a map holding only
                                // the block flag, then written back to the local store.
                                msg.setLocalExtension(map);
                                NIMClient.getService(MsgService.class).updateIMMessage(msg);
                            default:
                        }
                    }
                }
        );
        // Fires before the SDK result arrives, so onMessageSent means submitted, not delivered.
        if (this.listener != null) {
            this.listener.onMessageSent(msg);
        }
    }

    /**
     * The status is set to sending first; sendMessage with resend true then leaves the push info
     * and extensions as they were.
     */
    public void resendMessage(IMMessage message) {
        message.setStatus(MsgStatusEnum.sending);
        this.sendMessage(message, true);
    }

    /**
     * On success, a revoke tip attributed to the current user replaces the message locally.
     * Failure code 508 shows the first tip and any other code shows the second. Exceptions also
     * show the second.
     */
    public void revokeMessage(IMMessage message) {
        NIMClient.getService(MsgService.class)
                .revokeMessage(message)
                .setCallback(new RequestCallback() {
                    public void onSuccess(Object param) {
                        // The success param is cast to Void and passed to onRevoked, which names
                        // the current user as revoker, so the tip uses the "you" string.
                        this.onRevoked((Void) param);
                    }

                    public void onRevoked(Void param) {
                        ChatMessageSender.this.insertRevokeTip(message, User.getInstance().getYunxinAccount());
                    }

                    public void onFailed(int code) {
                        if (code == 508) {
                            ToastUtils.show(AppContext.getContext(), AppContext.getContext().getString(R.string.msg_revoke_fail_tip_1));
                        } else {
                            ToastUtils.show(AppContext.getContext(), AppContext.getContext().getString(R.string.msg_revoke_fail_tip_2));
                        }

                    }

                    public void onException(Throwable exception) {
                        ToastUtils.show(AppContext.getContext(), AppContext.getContext().getString(R.string.msg_revoke_fail_tip_2));
                    }
                });
    }

    /**
     * Saves a tip in local history only; it is never sent, is stored as already successful and
     * does not raise the unread count.
     */
    public void sendTip(String tip) {
        IMMessage msg = MessageBuilder.createTipMessage(this.account, this.sessionType);
        msg.setContent(tip);
        msg.setStatus(MsgStatusEnum.success);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        msg.setConfig(config);
        NIMClient.getService(MsgService.class).saveMessageToLocal(msg, true);
    }

    /**
     * Deletes the revoked message locally and stores a tip in its session, saved with the revoked
     * message's time so the tip takes its place in the timeline. The current user is named with
     * the "you" string, others by their NIM user-info name, and the raw account is used if no info
     * is found.
     */
    private void insertRevokeTip(IMMessage revokedMsg, String from) {
        NIMClient.getService(MsgService.class).deleteChattingHistory(revokedMsg);
        IMMessage tipMsg = MessageBuilder.createTipMessage(revokedMsg.getSessionId(), revokedMsg.getSessionType());
        String name = from;
        if (TextUtils.equals(from, User.getInstance().getYunxinAccount())) {
            name = AppContext.getContext().getString(R.string.you);
        } else {
            NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(from);
            if (userInfo != null) {
                name = userInfo.getName();
            }
        }

        tipMsg.setContent(String.format(AppContext.getContext().getString(R.string.msg_revoke_tip), name));
        tipMsg.setStatus(MsgStatusEnum.success);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        tipMsg.setConfig(config);
        HashMap<String, Object> map = new HashMap<>();
        // revokeId links the tip to the uuid of the message it replaced.
        map.put("revokeId", revokedMsg.getUuid());
        tipMsg.setLocalExtension(map);
        NIMClient.getService(MsgService.class).saveMessageToLocalEx(tipMsg, true, revokedMsg.getTime());
    }

    /**
     * Push content is set only when non-empty and the payload only when non-null. The topic id is
     * "" when no provider is set.
     */
    private void attachPushInfo(IMMessage message) {
        String content = this.pushHelper.getNotificationContent(message);
        Map<String, Object> payload = this.pushHelper.buildPushParams(message, this.topicProvider == null ? "" : this.topicProvider.getTopicId());
        if (!TextUtils.isEmpty(content)) {
            message.setPushContent(content);
        }

        if (payload != null) {
            message.setPushPayload(payload);
        }
    }

    /**
     * Pass true to register and false to unregister; both calls pass the same observer fields, so
     * the SDK can match the removal.
     */
    public void observeTeamEvents(boolean register) {
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(this.teamObserver, register);
        NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(this.teamRemoveObserver, register);
        NIMClient.getService(TeamServiceObserver.class).observeMemberUpdate(this.memberUpdateObserver, register);
        NIMClient.getService(TeamServiceObserver.class).observeMemberRemove(this.memberRemoveObserver, register);
    }

    /**
     * Registers or unregisters the four message observers together, using the same field instances
     * each time.
     */
    public void observeMessageEvents(boolean register) {
        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        observe.observeReceiveMessage(this.messageObserver, register);
        observe.observeMsgStatus(this.messageStatusObserver, register);
        observe.observeAttachmentProgress(this.attachmentProgressObserver, register);
        observe.observeRevokeMessage(this.revokeObserver, register);
    }

    /**
     * Forwards each updated team in turn; null or empty lists and a missing listener are ignored.
     */
    private void onTeamsUpdated(List<Team> teams) {
        if (teams != null && !teams.isEmpty() && this.teamListener != null) {
            for (Team team : teams) {
                this.teamListener.onTeamUpdated(team);
            }
        }

    }

    /**
     * Fed by the team-remove observer and reported as onTeamRemoved.
     */
    private void onTeamChanged(Team team) {
        if (team != null && this.teamListener != null) {
            this.teamListener.onTeamRemoved(team);
        }

    }

    private void onMembersJoined(List<TeamMember> members) {
        // A one-member list holding only the current user is skipped; any other list passes on to
        // the throttle.
        if (members.size() != 1 || !TextUtils.equals(members.get(0).getAccount(), User.getInstance().getYunxinAccount())) {
            if (this.teamListener != null) {
                // At most one callback per second, shared with quits: a join at t=0 fires, a quit
                // at 500 ms is dropped, an event at 1,200 ms fires. Dropped events are not
                // replayed.
                if (System.currentTimeMillis() - this.lastUpdateTime > 1000L) {
                    this.teamListener.onMemberCountChanged(members.size(), true);
                    this.lastUpdateTime = System.currentTimeMillis();
                }
            }

        }
    }

    private void onMembersQuit(List<TeamMember> members) {
        if (this.teamListener != null) {
            if (System.currentTimeMillis() - this.lastUpdateTime > 1000L) {
                this.teamListener.onMemberCountChanged(members.size(), false);
                this.lastUpdateTime = System.currentTimeMillis();
            }

        }
    }

    private void onMessagesReceived(List<IMMessage> messages) {
        if (this.listener != null) {
            this.listener.onMessagesReceived(messages);
        }

    }

    private void onAttachmentProgress(AttachmentProgress progress) {
        if (this.listener != null) {
            this.listener.onUploadProgress(progress.getUuid(), progress.getTransferred(), progress.getTotal());
        }

    }

    private void onMessageStatusChanged(IMMessage message) {
        if (this.listener != null) {
            this.listener.onMessageStatusChanged(message);
        }

    }

    /**
     * The account in the notification is passed on, so the tip names whoever revoked the message.
     */
    private void onMessageRevoked(RevokeMsgNotification notification) {
        if (notification != null && notification.getMessage() != null) {
            this.insertRevokeTip(notification.getMessage(), notification.getRevokeAccount());
        }

    }

    private Observer<List<Team>> teamObserver = teams -> onTeamsUpdated(teams);
    private Observer<Team> teamRemoveObserver = team -> onTeamChanged(team);
    /**
     * Any member update, not only an addition, is routed to onMembersJoined.
     */
    private Observer<List<TeamMember>> memberUpdateObserver = members -> onMembersJoined(members);
    private Observer<List<TeamMember>> memberRemoveObserver = members -> onMembersQuit(members);
    private Observer<List<IMMessage>> messageObserver = messages -> onMessagesReceived(messages);
    private Observer<AttachmentProgress> attachmentProgressObserver = progress -> onAttachmentProgress(progress);
    private Observer<IMMessage> messageStatusObserver = message -> onMessageStatusChanged(message);
    private Observer<RevokeMsgNotification> revokeObserver = notification -> onMessageRevoked(notification);
}

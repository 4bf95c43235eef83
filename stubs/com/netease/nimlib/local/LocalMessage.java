// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib), written from the app's callers; works locally in memory, no network.
package com.netease.nimlib.local;

import android.graphics.BitmapFactory;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** The message object of the local IM. A custom attachment travels as its JSON when serialized. */
public class LocalMessage implements IMMessage {
    private static final long serialVersionUID = 1L;

    private String uuid;
    private String sessionId;
    private SessionTypeEnum sessionType;
    private String fromAccount;
    private String fromNick;
    private MsgTypeEnum msgType;
    private MsgStatusEnum status = MsgStatusEnum.sending;
    private MsgDirectionEnum direct = MsgDirectionEnum.Out;
    private String content;
    private long time;
    private transient MsgAttachment attachment;
    private AttachStatusEnum attachStatus = AttachStatusEnum.def;
    private HashMap<String, Object> remoteExtension;
    private HashMap<String, Object> localExtension;
    private String pushContent;
    private HashMap<String, Object> pushPayload;
    private CustomMessageConfig config;

    public static LocalMessage outgoing(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type) {
        LocalMessage msg = new LocalMessage();
        msg.uuid = UUID.randomUUID().toString().replace("-", "");
        msg.sessionId = sessionId;
        msg.sessionType = sessionType;
        msg.msgType = type;
        msg.fromAccount = LocalIm.get().getAccount();
        msg.time = System.currentTimeMillis();
        return msg;
    }

    /** The copy a recipient keeps: same uuid, time and payload, seen from the other side. */
    LocalMessage copyFor(String recipientSessionId) {
        LocalMessage copy = new LocalMessage();
        copy.uuid = uuid;
        copy.sessionId = recipientSessionId;
        copy.sessionType = sessionType;
        copy.fromAccount = fromAccount;
        copy.fromNick = fromNick;
        copy.msgType = msgType;
        copy.status = MsgStatusEnum.unread;
        copy.direct = MsgDirectionEnum.In;
        copy.content = content;
        copy.time = time;
        copy.attachment = attachment;
        copy.attachStatus = attachment == null ? AttachStatusEnum.def : AttachStatusEnum.transferred;
        copy.remoteExtension = remoteExtension == null ? null : new HashMap<>(remoteExtension);
        copy.pushContent = pushContent;
        copy.pushPayload = pushPayload == null ? null : new HashMap<>(pushPayload);
        copy.config = config;
        return copy;
    }

    public static int[] imageSize(File file) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
        } catch (Throwable e) {
            return new int[]{0, 0};
        }
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public boolean isTheSame(IMMessage message) {
        return message != null && uuid != null && uuid.equals(message.getUuid());
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public void setFromAccount(String account) {
        this.fromAccount = account;
    }

    @Override
    public String getFromNick() {
        return fromNick;
    }

    void setFromNick(String nick) {
        this.fromNick = nick;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public void setDirect(MsgDirectionEnum direct) {
        this.direct = direct;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    @Override
    public void setAttachStatus(AttachStatusEnum status) {
        this.attachStatus = status;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension == null ? null : new HashMap<>(remoteExtension);
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        return localExtension;
    }

    @Override
    public void setLocalExtension(Map<String, Object> localExtension) {
        this.localExtension = localExtension == null ? null : new HashMap<>(localExtension);
    }

    @Override
    public String getPushContent() {
        return pushContent;
    }

    @Override
    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    @Override
    public Map<String, Object> getPushPayload() {
        return pushPayload;
    }

    @Override
    public void setPushPayload(Map<String, Object> pushPayload) {
        this.pushPayload = pushPayload == null ? null : new HashMap<>(pushPayload);
    }

    @Override
    public CustomMessageConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        if (attachment instanceof Serializable) {
            out.writeObject(attachment);
        } else {
            out.writeObject(attachment == null ? null : attachment.toJson(false));
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        Object attach = in.readObject();
        if (attach instanceof MsgAttachment) {
            attachment = (MsgAttachment) attach;
        } else if (attach instanceof String) {
            attachment = LocalIm.get().parseAttachment((String) attach);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IMMessage && isTheSame((IMMessage) o);
    }

    @Override
    public int hashCode() {
        return uuid == null ? 0 : uuid.hashCode();
    }
}

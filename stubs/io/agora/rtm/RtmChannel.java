// Stand-in for the Agora RTM SDK (io.agora.rtm), which is not available here.
// A channel: joining adds this user to the local channel's members, messages go to the other members.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.List;

public class RtmChannel {
    private final RtmClient client;
    private final String id;
    private final RtmChannelListener listener;
    private boolean joined;

    RtmChannel(RtmClient client, String id, RtmChannelListener listener) {
        this.client = client;
        this.id = id;
        this.listener = listener;
    }

    public String getId() {
        return id;
    }

    RtmChannelListener getListener() {
        return listener;
    }

    String getUserId() {
        return client.getUserId();
    }

    public void join(ResultCallback<Void> callback) {
        if (client.getUserId() == null) {
            LocalRtmHub.failure(callback, 102, "not logged in");
            return;
        }
        List<RtmChannel> others = LocalRtmHub.joined(id);
        LocalRtmHub.join(this);
        joined = true;
        final RtmChannelMember me = new RtmChannelMember(client.getUserId(), id);
        for (final RtmChannel other : others) {
            if (other != this && other.listener != null) {
                LocalRtmHub.post(new Runnable() {
                    @Override
                    public void run() {
                        other.listener.onMemberJoined(me);
                    }
                });
            }
        }
        notifyCount();
        LocalRtmHub.success(callback, null);
    }

    public void leave(ResultCallback<Void> callback) {
        if (joined) {
            joined = false;
            LocalRtmHub.leave(this);
            final RtmChannelMember me = new RtmChannelMember(client.getUserId(), id);
            for (final RtmChannel other : LocalRtmHub.joined(id)) {
                if (other.listener != null) {
                    LocalRtmHub.post(new Runnable() {
                        @Override
                        public void run() {
                            other.listener.onMemberLeft(me);
                        }
                    });
                }
            }
            notifyCount();
        }
        LocalRtmHub.success(callback, null);
    }

    private void notifyCount() {
        final List<RtmChannel> members = LocalRtmHub.joined(id);
        for (final RtmChannel member : members) {
            if (member.listener != null) {
                LocalRtmHub.post(new Runnable() {
                    @Override
                    public void run() {
                        member.listener.onMemberCountUpdated(members.size());
                    }
                });
            }
        }
    }

    public void release() {
        if (joined) {
            leave(null);
        }
    }

    public void sendMessage(RtmMessage message, ResultCallback<Void> callback) {
        sendMessage(message, null, callback);
    }

    /**
     * The options argument is ignored here, while the SDK applies the SendMessageOptions passed to
     * it.
     */
    public void sendMessage(RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        if (!joined) {
            LocalRtmHub.failure(callback, RtmStatusCode.ChannelMessageError.CHANNEL_MESSAGE_ERR_NOT_IN_CHANNEL, "not in channel");
            return;
        }
        final RtmChannelMember from = new RtmChannelMember(client.getUserId(), id);
        final String text = message.getText();
        final long ts = System.currentTimeMillis();
        for (final RtmChannel other : LocalRtmHub.joined(id)) {
            if (other != this && other.listener != null) {
                LocalRtmHub.post(new Runnable() {
                    @Override
                    public void run() {
                        RtmMessage copy = new RtmMessage(text);
                        copy.setServerReceivedTs(ts);
                        other.listener.onMessageReceived(copy, from);
                    }
                });
            }
        }
        LocalRtmHub.success(callback, null);
    }

    public void getMembers(ResultCallback<List<RtmChannelMember>> callback) {
        List<RtmChannelMember> members = new ArrayList<>();
        for (RtmChannel c : LocalRtmHub.joined(id)) {
            members.add(new RtmChannelMember(c.getUserId(), id));
        }
        LocalRtmHub.success(callback, members);
    }
}

// Stand-in for the Agora RTM SDK (io.agora.rtm), which is not available here.
// Channel events.
package io.agora.rtm;

public interface RtmChannelListener {
    void onMemberCountUpdated(int count);

    void onMessageReceived(RtmMessage message, RtmChannelMember fromMember);

    void onMemberJoined(RtmChannelMember member);

    void onMemberLeft(RtmChannelMember member);
}

package com.dralerel.live.message;

import com.dralerel.live.data.bean.MessageBean;

import io.agora.rtm.RtmChannelMember;

/**
 * Events of the RTM channel the RtmManager joined, with channel messages already parsed into
 * MessageBeans (messages that do not parse are dropped).
 */
public interface ChannelCallback {
    void onMemberCountUpdated(int count);

    void onChannelMessageReceived(MessageBean messageBean);

    void onMemberJoined(RtmChannelMember member);

    void onMemberLeft(RtmChannelMember member);

    void onChannelJoined();
}

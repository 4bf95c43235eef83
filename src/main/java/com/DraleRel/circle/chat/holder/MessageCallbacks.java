/*
 * Groups the callback interfaces that MessageAdapter stores and hands to its view holders: item
 * selection with a label, retry, item action, team membership and mute queries, and animation
 * playback by url and integer key.
 */
package com.DraleRel.circle.chat.holder;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;

public final class MessageCallbacks {
    public interface ItemSelectListener {
        void onItemSelect(MessageItem item, String label);
    }

    public interface ItemRetryListener {
        void onItemRetry(MessageItem item);
    }

    public interface ItemActionListener {
        void onItemAction(MessageItem item);
    }

    public interface TeamStateListener {
        boolean isTeamMember(String account);

        void onTeamInfoChanged(String name, String id);

        void onTeamMuteChanged(boolean teamMute, String id);

        TeamMemberType getTeamMemberType();
    }

    public interface AnimationListener {
        void playAnimation(String url, int key);
    }
}

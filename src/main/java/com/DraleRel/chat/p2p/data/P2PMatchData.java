/*
 * Response wrapper for the daily match call. It is valid when the base check passes and data is
 * non-null. Nested fields are not checked, so gift_conf, gif_conf and chat_bonus_list may still be
 * null.
 */
package com.DraleRel.chat.p2p.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.chat.p2p.bonus.ChatBonusBean;

import java.io.Serializable;
import java.util.List;

public class P2PMatchData extends LemonRemoteData {
    public P2PMatchInfo data;

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null;
    }

    /**
     * Non-static inner classes, so every instance is tied to an enclosing P2PMatchData.
     */
    public class P2PMatchInfo implements Serializable {
        public int match_count;
        // 是否可以聊天
        public int can_chat;
        public P2PMatchBonus gift_conf;
        /**
         * gif_conf is separate from gift_conf: it is a plain list of strings, not the bonus
         * object.
         */
        public List<String> gif_conf;

    }

    public class P2PMatchBonus implements Serializable {
        public String avatar;
        public String title;
        public String description;
        public String toName;
        public String toUid;
        public String sessionId;
        public List<ChatBonusBean> chat_bonus_list;
    }
}

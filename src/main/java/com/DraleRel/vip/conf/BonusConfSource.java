/*
 * Supplies chat bonus entries and reports whether the bonus configuration is valid.
 */
package com.DraleRel.vip.conf;

import com.DraleRel.chat.p2p.bonus.ChatBonusBean;

import java.util.List;

public interface BonusConfSource {
    List<ChatBonusBean> getChatBonuses();

    boolean isBonusConfValid();
}

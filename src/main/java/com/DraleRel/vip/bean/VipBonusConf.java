/*
 * Holds the bonus list, the free VIP coin list and the chat bonus list from a remote config, and
 * returns them through BonusConfSource getters.
 */
package com.DraleRel.vip.bean;

import com.DraleRel.chat.p2p.bonus.ChatBonusBean;
import com.DraleRel.vip.conf.BonusConfSource;

import java.io.Serializable;
import java.util.List;

/**
 *  获取远端的返回配置信息
 */
public class VipBonusConf implements BonusConfSource, Serializable {

    public List<Integer> bonus_list;
    public List<Integer> vip_coin_list;
    public List<ChatBonusBean> chat_bonus_list;

    public List<Integer> getBonuses() {
        return bonus_list;
    }

    public List<Integer> getVipFreeCoins() {
        return vip_coin_list;
    }

    @Override
    public List<ChatBonusBean> getChatBonuses() {
        return chat_bonus_list;
    }

    @Override
    public boolean isBonusConfValid() {
        // All three lists must be non-null; empty lists still count as valid.
        return bonus_list != null
                && vip_coin_list != null
                && chat_bonus_list != null;
    }

    public void setRemoteBonusConf(BonusConfSource bonusConfSource) {
    }
}

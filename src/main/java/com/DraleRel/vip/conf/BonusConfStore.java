/*
 * Holds the bonus configuration for its owner's lifetime. The constructor loads a config persisted
 * with Hawk under "bonus_conf". currentConf then serves that cached copy until updateConf installs
 * a newer one, which also replaces the persisted copy. Validity is judged only on a config
 * delivered through updateConf, so a cached copy alone never counts as valid.
 */
package com.DraleRel.vip.conf;

import androidx.lifecycle.ViewModel;

import com.DraleRel.chat.p2p.bonus.ChatBonusBean;
import com.orhanobut.hawk.Hawk;

import java.util.List;

public class BonusConfStore extends ViewModel implements BonusConfSource {

    //本地缓存的配置
    private BonusConfSource cachedConf;
    //更新后的新配置
    private BonusConfSource overrideConf;

    public BonusConfStore() {
        cachedConf = loadCachedConf();
    }

    private BonusConfSource loadCachedConf() {
        return (BonusConfSource) Hawk.get("bonus_conf");
    }

    private void saveCachedConf(BonusConfSource conf) {
        Hawk.put("bonus_conf", conf);
    }

    public BonusConfSource currentConf() {
        return overrideConf == null ? cachedConf : overrideConf;
    }

    @Override
    public List<ChatBonusBean> getChatBonuses() {
        // Returns null when neither a cached nor an updated config exists, for example on first
        // launch before any update.
        return currentConf() != null ? currentConf().getChatBonuses() : null;
    }

    @Override
    public boolean isBonusConfValid() {
        // Only a config set through updateConf can make this true; a config restored from the Hawk
        // cache is ignored here even though getChatBonuses serves it.
        return overrideConf != null && overrideConf.isBonusConfValid();
    }

    public void updateConf(BonusConfSource source) {
        // A null source is ignored, so the previous override and the persisted copy both stay as
        // they were.
        if (source != null) {
            //有新的配置，覆盖当前配置
            overrideConf = source;
            //保存到本地
            saveCachedConf(source);
        }
    }
}

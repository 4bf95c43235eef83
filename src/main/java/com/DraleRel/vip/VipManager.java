/*
 * Holds process-wide VIP state in one instance created when the class loads. It keeps an on/off
 * switch, an expiry time that is also passed to LiveManager, and a VIP check read from remote
 * config and cached once true. It also manages a one-time detail guide whose shown flag is
 * persisted through SpUtils. Bonus configuration queries are answered by a BonusConfStore that is
 * created on first use.
 */
package com.DraleRel.vip;

import android.content.Context;

import com.DraleRel.chat.p2p.bonus.ChatBonusBean;
import com.DraleRel.dialog.VipDetailDialog;
import com.DraleRel.navigation.RemoteConfigManager;
import com.DraleRel.openlive.LiveManager;
import com.DraleRel.vip.conf.BonusConfSource;
import com.DraleRel.vip.conf.BonusConfStore;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.SpUtils;

import java.util.List;

public class VipManager implements BonusConfSource {

    private static final VipManager instance = new VipManager();
    private final String guideKey = "show_home_guide";
    private boolean vipChecked;//是否被判定为VIP用户
    private boolean enabled;//开关是否开启
    private boolean guideArmed = true;
    private final Object lock = new Object();
    private long expireTime = 0;
    private boolean detailGuideEnabled = true;
    private BonusConfStore bonusConfig;

    public VipManager() {

    }

    public void init(Context context) {
    }

    public void reset() {
    }

    public static VipManager getInstance() {
        return instance;
    }

    /**
     * Once the stored flag reads false, or the guide has been shown in this process,
     * detailGuideEnabled stays false and SpUtils is not read again. A null context shows nothing
     * and does not consume the guide, so a later call can still show it.
     */
    public void showDetailGuide(Context context) {

        if (detailGuideEnabled) {
            detailGuideEnabled = SpUtils.getBoolean("author_conf", "show_detail_guide", true);
        }
        if (!detailGuideEnabled) {
            return;
        }

        if (context != null) {
            detailGuideEnabled = false;
            VipDetailDialog detailDialog = new VipDetailDialog(context);
            detailDialog.show();
            SpUtils.putBoolean("author_conf", "show_detail_guide", false);
            StatDispatcher.dispatch("vip_detail_top_show", new StatEntity());
        }
    }


    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Each bonus method calls this first, so none of them reads a null store.
     */
    private void ensureBonusConfig() {
        if (bonusConfig == null) {
            bonusConfig = new BonusConfStore();
        }
    }

    public long getExpireTime() {
        return expireTime;
    }

    /**
     * The same value goes to LiveManager.setLiveId, so both always receive it together.
     */
    public void setExpireTime(long time) {
        this.expireTime = time;
        LiveManager.getInstance().setLiveId(time);
    }

    /**
     * Only a true result is cached. While remote config returns false it is asked again on each
     * call, and once true later changes are ignored.
     */
    public boolean isVipUser() {
        if (!vipChecked) {
            vipChecked = RemoteConfigManager.isBonusEnabled();
        }
        return vipChecked;
    }

    @Override
    public List<ChatBonusBean> getChatBonuses() {
        ensureBonusConfig();
        return bonusConfig.getChatBonuses();
    }

    @Override
    public boolean isBonusConfValid() {
        ensureBonusConfig();
        return bonusConfig.isBonusConfValid();
    }

    /**
     * Copies from the given source into the store through updateConf.
     */
    public void setBonusConfig(BonusConfSource source) {
        ensureBonusConfig();
        bonusConfig.updateConf(source);
    }

}

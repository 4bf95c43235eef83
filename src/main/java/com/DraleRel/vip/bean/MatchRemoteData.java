/*
 * Response for the match page: VIP status, remaining draw count, refresh time and prize pictures
 * for women and men.
 */
package com.DraleRel.vip.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;
import java.util.List;

public class MatchRemoteData extends LemonRemoteData {

    public MatchRemoteBean data;

    @Override
    public boolean dataIsValid() {
        // Valid only if the base check passes, vip_info is present, and both picture lists are
        // non-null and non-empty; residual_times and refresh_time are not checked, so zero values
        // still pass.
        return super.dataIsValid() && data != null
                && data.vip_info != null
                && data.prize_pics != null
                && data.prize_pics.woman != null
                && data.prize_pics.woman.size() > 0
                && data.prize_pics.man != null
                && data.prize_pics.man.size() > 0;
    }

    public class MatchRemoteBean implements Serializable {
        public VipInfoBean vip_info;
        public int residual_times;
        public long refresh_time;//刷新时间

        public PrizePicsBean prize_pics;
    }

    public class VipInfoBean implements Serializable {
        public boolean is_vip;
        public int vip_exp;
        public int level;
        public int uid;
        public String vip_scheme;
    }

    public class PrizePicsBean implements Serializable {
        public List<String> woman;
        public List<String> man;
        public String element;
        public String gift;
    }
}

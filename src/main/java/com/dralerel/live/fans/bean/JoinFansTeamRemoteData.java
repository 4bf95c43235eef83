/*
 * Parses the reply to joining a fan team, which carries a gift. getGiftResult returns null
 * whenever the base check fails or gift_info is absent, so callers must check for null.
 */
package com.dralerel.live.fans.bean;

import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.dralerel.live.data.bean.GiftItemBean;

import java.io.Serializable;

public class JoinFansTeamRemoteData extends DgRemoteData {
    private Data data;

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null && data.gift_info != null;
    }

    public GiftItemBean getGiftResult() {
        return dataIsValid() ? data.gift_info : null;
    }

    private class Data implements Serializable {
        private GiftItemBean gift_info;
    }
}

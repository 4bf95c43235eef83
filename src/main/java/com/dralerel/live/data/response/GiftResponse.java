/*
 * Response for a sent gift. Its data holds a SendGiftInfo with the coin value, the sent gift,
 * level info, a PK flag and a broadcaster id. setGiftBean builds a new data object when none
 * exists yet and stores a fresh copy of the given gift.
 */
package com.dralerel.live.data.response;

import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.dralerel.live.data.bean.GiftItemBean;
import com.dralerel.live.data.bean.LevelInfo;

import java.io.Serializable;

public class GiftResponse extends DgRemoteData {
    public SendGiftInfo data;

    /**
     * The gift must be non-null, since its fields are read directly. An existing data object is
     * kept, and only its giftBean is replaced.
     */
    public void setGiftBean(GiftItemBean gift) {
        if (data == null) {
            data = new SendGiftInfo();
        }
        // Building a new GiftItemBean means later changes to the caller's gift object do not reach
        // the stored one. Only the nine fields copied below are carried over.
        data.giftBean = new GiftItemBean();
        data.giftBean.giftNumber = gift.giftNumber;
        data.giftBean.gift_coin = gift.gift_coin;
        data.giftBean.gift_anim = gift.gift_anim;
        data.giftBean.gift_id = gift.gift_id;
        data.giftBean.gift_img = gift.gift_img;
        data.giftBean.gift_name = gift.gift_name;
        data.giftBean.is_full = gift.is_full;
        data.giftBean.align = gift.align;
        data.giftBean.gift_svga = gift.gift_svga;
    }

    /**
     * giftBean has a getter but no setter here; in the shown code it is only set through
     * GiftResponse.setGiftBean.
     */
    public class SendGiftInfo implements Serializable {
        private long coin;
        private GiftItemBean giftBean;
        private LevelInfo level_info;
        private boolean isPk;
        private String broadcasterId;

        public long getCoin() {
            return coin;
        }

        public void setCoin(long coin) {
            this.coin = coin;
        }

        public GiftItemBean getGiftBean() {
            return giftBean;
        }

        public LevelInfo getLevel_info() {
            return level_info;
        }

        public void setLevel_info(LevelInfo level_info) {
            this.level_info = level_info;
        }

        public boolean isPk() {
            return isPk;
        }

        public void setPk(boolean pk) {
            isPk = pk;
        }

        public String getBroadcasterId() {
            return broadcasterId;
        }

        public void setBroadcasterId(String broadcasterId) {
            this.broadcasterId = broadcasterId;
        }
    }
}

/*
 * Carries the payload of a chat gift message. Fields come either from the five-argument
 * constructor or from parseData, and packData writes them back under the same five keys parseData
 * reads. Both constructors pass 7 to CustomAttachment.
 */
package com.DraleRel.chat.p2p.bonus;

import com.DraleRel.circle.chat.attachment.CustomAttachment;
import com.peldavo.gids.baselibs.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatBonusAttachment extends CustomAttachment {
    private int giftId;
    private String giftName;
    private String giftImg;
    private String animUrl;
    private int giftCoin;

    public ChatBonusAttachment() {
        super(7);
    }

    public ChatBonusAttachment(String name, String bonus, String animUrl, int coin, int id) {
        super(7);
        this.giftName = name;
        this.giftImg = bonus;
        this.animUrl = animUrl;
        this.giftCoin = coin;
        this.giftId = id;
    }

    @Override
    protected void parseData(JSONObject data) {
        // A null object leaves every field at its default. Missing keys give an empty string for
        // text and 0 for numbers, as optString and optInt do.
        if (data != null) {
            giftName = data.optString("gift_name");
            giftImg = data.optString("gift_img");
            animUrl = data.optString("gift_anim");
            giftCoin = data.optInt("gift_coin");
            giftId = data.optInt("gift_id");
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        try {
            data.put("gift_name", giftName);
            data.put("gift_img", giftImg);
            data.put("gift_anim", animUrl);
            data.put("gift_coin", giftCoin);
            data.put("gift_id", giftId);
        } catch (JSONException e) {
            LogUtils.d("vip", e.getMessage());
        }
        return data;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public String getAnimUrl() {
        return animUrl;
    }

    public int getGiftCoin() {
        return giftCoin;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }
}

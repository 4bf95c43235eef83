/*
 * Records the opening of a gift as attachment type 4: who sent it, who opened it, which gift by id
 * and uuid, whether it was taken, and whether it was a peer-to-peer gift. It uses the same gift_id
 * and gift_uuid key names as GiftAttachment, but its flag key is is_p2p_gift where GiftAttachment
 * uses gift_p2p.
 */
package com.DraleRel.circle.chat.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftOpenedAttachment extends CustomAttachment {
    private static final String KEY_SEND = "send_account";
    private static final String KEY_OPEN = "open_account";
    private static final String KEY_GIFT_ID = "gift_id";
    private static final String KEY_GIFT_UUID = "gift_uuid";
    private static final String KEY_TAKEN = "is_taken";
    private static final String KEY_P2P_GIFT = "is_p2p_gift";

    private String sendAccount;
    private String openAccount;
    private int giftId;
    private String giftUuid;
    private boolean isTaken;
    private boolean isP2PGift;

    public GiftOpenedAttachment() {
        super(4);
    }

    public GiftOpenedAttachment(String sendAccount, String openAccount, int giftId, String giftUuid, boolean isTaken, boolean isP2PGift) {
        super(4);
        this.sendAccount = sendAccount;
        this.openAccount = openAccount;
        this.giftId = giftId;
        this.giftUuid = giftUuid;
        this.isTaken = isTaken;
        this.isP2PGift = isP2PGift;
    }

    @Override
    protected void parseData(JSONObject data) {
        // fromJson guarantees that data is non-null here. Missing keys fall back to optString's
        // empty string, optInt's 0 and optBoolean's false, so an empty data object gives giftId 0
        // and both flags false.
        sendAccount = data.optString(KEY_SEND);
        openAccount = data.optString(KEY_OPEN);
        giftId = data.optInt(KEY_GIFT_ID);
        giftUuid = data.optString(KEY_GIFT_UUID);
        isTaken = data.optBoolean(KEY_TAKEN);
        isP2PGift = data.optBoolean(KEY_P2P_GIFT);
    }

    @Override
    protected JSONObject packData() {
        // A null account or uuid is written as no key at all, since org.json's put removes the
        // mapping for a null value; reading it back gives an empty string.
        JSONObject data = new JSONObject();
        try {
            data.put(KEY_SEND, sendAccount);
            data.put(KEY_OPEN, openAccount);
            data.put(KEY_GIFT_ID, giftId);
            data.put(KEY_GIFT_UUID, giftUuid);
            data.put(KEY_TAKEN, isTaken);
            data.put(KEY_P2P_GIFT, isP2PGift);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public String getSendAccount() {
        return sendAccount;
    }

    public String getOpenAccount() {
        return openAccount;
    }

    public int getGiftId() {
        return giftId;
    }

    public String getGiftUuid() {
        return giftUuid;
    }

    public boolean isTaken() {
        return isTaken;
    }

    public boolean isP2PGift() {
        return isP2PGift;
    }
}

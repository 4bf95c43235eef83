/*
 * Describes a sent gift as attachment type 3: a message, a numeric id, a uuid string, a gift type
 * and a peer-to-peer flag. parseData and packData use the same five keys, so the values round-trip
 * through CustomAttachParser.
 */
package com.DraleRel.circle.chat.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftAttachment extends CustomAttachment {
    /**
     * Default gift type, used when the incoming data has no gift_type key.
     */
    public static final int COMMON_GIFT = 1;

    private static final String GIFT_MSG = "gift_msg";
    private static final String GIFT_ID = "gift_id";
    private static final String GIFT_UUID = "gift_uuid";
    private static final String GIFT_TYPE = "gift_type";
    private static final String GIFT_P2P = "gift_p2p";

    private String message;
    private int id;
    private String uuid;
    private int giftType;
    private boolean isP2PGift;

    public GiftAttachment() {
        super(3);
    }

    public GiftAttachment(String message, int id, String uuid, int giftType, boolean isP2PGift) {
        super(3);
        this.message = message;
        this.id = id;
        this.uuid = uuid;
        this.giftType = giftType;
        this.isP2PGift = isP2PGift;
    }

    @Override
    protected void parseData(JSONObject data) {
        if (data != null) {
            message = data.optString(GIFT_MSG);
            id = data.optInt(GIFT_ID);
            uuid = data.optString(GIFT_UUID);
            // Example: data {"gift_id":12} yields id 12, giftType 1 (COMMON_GIFT), isP2PGift
            // false, and an empty message and uuid.
            giftType = data.optInt(GIFT_TYPE, COMMON_GIFT);
            isP2PGift = data.optBoolean(GIFT_P2P, false);
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        // If a put fails, the exception is dropped and the keys written so far are returned.
        try {
            data.put(GIFT_MSG, message);
            data.put(GIFT_ID, id);
            data.put(GIFT_UUID, uuid);
            data.put(GIFT_TYPE, giftType);
            data.put(GIFT_P2P, isP2PGift);
        } catch (JSONException e) {

        }
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public int getGiftType() {
        return giftType;
    }

    public boolean isP2PGift() {
        return isP2PGift;
    }
}

/*
 * Shares a circle activity as attachment type 2, flattening a CircleActivityItem into one data
 * object and rebuilding it on read. The common fields (id, title, cover, type, url and login flag)
 * appear in every non-empty data object. The type string then selects extra fields: vote adds a
 * player count and an avatar list, guess adds award values, and any other type adds nothing.
 */
package com.DraleRel.circle.chat.attachment;

import com.DraleRel.circle.activities.data.CircleActivityItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivityAttachment extends CustomAttachment {
    private static final String ACTIVITY_COVER = "activity_cover";
    private static final String ACTIVITY_ID = "activity_id";
    private static final String ACTIVITY_TITLE = "activity_title";
    private static final String ACTIVITY_TYPE = "activity_type";
    private static final String ACTIVITY_URL = "activity_url";
    private static final String PLAYER_AVATAR = "player_avatar";
    private static final String PLAYER_COUNT = "player_count";
    private static final String AWARD_ICON = "award_icon";
    private static final String AWARD_RATIO = "award_ratio";
    private static final String NEED_LOGIN = "need_login";

    private CircleActivityItem shareItem;

    public ShareActivityAttachment() {
        super(2);
    }

    public ShareActivityAttachment(CircleActivityItem shareItem) {
        this();
        this.shareItem = shareItem;
    }

    @Override
    protected void parseData(JSONObject object) {
        if (object != null) {
            shareItem = new CircleActivityItem();
            shareItem.type = object.optString(ACTIVITY_TYPE);
            // ActivityInfo, User and Award are inner classes, so each must be created from the
            // shareItem instance with shareItem.new.
            CircleActivityItem.ActivityInfo info = shareItem.new ActivityInfo();
            shareItem.info = info;
            info.id = object.optInt(ACTIVITY_ID);
            info.title = object.optString(ACTIVITY_TITLE);
            info.cover = object.optString(ACTIVITY_COVER);
            info.act_url = object.optString(ACTIVITY_URL);
            info.needLogin = object.optBoolean(NEED_LOGIN);
            // A missing activity_type reads as an empty string, so the switch matches neither case
            // and only the common fields are set.
            switch (shareItem.type) {
                case "vote":
                    CircleActivityItem.User user = shareItem.new User();
                    info.users = user;
                    user.total = object.optInt(PLAYER_COUNT);
                    // When player_avatar is absent, covers is left unassigned on the new User.
                    // Otherwise each array entry is copied in order, with non-string entries
                    // converted by optString.
                    JSONArray covers = object.optJSONArray(PLAYER_AVATAR);
                    if (covers != null) {
                        int length = covers.length();
                        ArrayList<String> covList = new ArrayList<>(length);
                        for (int i = 0; i < length; i++) {
                            covList.add(covers.optString(i));
                        }
                        user.covers = covList;
                    }
                    break;
                case "guess":
                    CircleActivityItem.Award award = shareItem.new Award();
                    shareItem.info.award = award;
                    // Example: {"activity_type":"guess","award_icon":50,"award_ratio":2} gives
                    // award.coin 50 and award.ratio 2; the coin value is stored under the key
                    // award_icon.
                    award.coin = object.optInt(AWARD_ICON);
                    award.ratio = object.optInt(AWARD_RATIO);
                    break;
            }
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        // Without an item or its info, the result is an empty object, which still packs into a
        // valid wrapper.
        if (shareItem != null && shareItem.info != null) {
            try {
                data.put(ACTIVITY_ID, shareItem.info.id);
                data.put(ACTIVITY_TITLE, shareItem.info.title);
                data.put(ACTIVITY_COVER, shareItem.info.cover);
                data.put(ACTIVITY_TYPE, shareItem.type);
                data.put(ACTIVITY_URL, shareItem.info.act_url);
                data.put(NEED_LOGIN, shareItem.info.needLogin);
                // The type must be non-null here. The vote branch reads info.users and its covers
                // list, and the guess branch reads info.award, so those must be set to match the
                // type before packing.
                switch (shareItem.type) {
                    case "vote":
                        data.put(PLAYER_COUNT, shareItem.info.users.total);
                        JSONArray array = new JSONArray();
                        for (String url : shareItem.info.users.covers) {
                            array.put(url);
                        }
                        data.put(PLAYER_AVATAR, array);
                        break;
                    case "guess":
                        data.put(AWARD_ICON, shareItem.info.award.coin);
                        data.put(AWARD_RATIO, shareItem.info.award.ratio);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public CircleActivityItem getShareItem() {
        return shareItem;
    }
}

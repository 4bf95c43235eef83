/*
 * Carries a shared circle item (content, cover and scheme strings) as attachment type 6. Reading
 * copies the three JSON fields into a fresh CircleShareInfo, and writing puts them back under the
 * same keys, so the strings survive a round trip.
 */
package com.DraleRel.circle.chat.attachment;

import com.DraleRel.circle.activities.share.common.CircleShareInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleShareAttachment extends CustomAttachment {
    private CircleShareInfo circleShareItem;

    public CircleShareAttachment() {
        // Type 6 is the code that CustomAttachParser maps back to this class.
        super(6);
    }

    public CircleShareAttachment(CircleShareInfo shareItem) {
        this();
        this.circleShareItem = shareItem;
    }

    @Override
    protected void parseData(JSONObject object) {
        if (object != null) {
            // A new item replaces any earlier one, and absent keys become empty strings through
            // optString.
            circleShareItem = new CircleShareInfo();
            circleShareItem.setContent(object.optString("content"));
            circleShareItem.setCover(object.optString("cover"));
            circleShareItem.setScheme(object.optString("scheme"));
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        if (circleShareItem != null) {
            try {
                data.put("content", circleShareItem.getContent());
                data.put("cover", circleShareItem.getCover());
                data.put("scheme", circleShareItem.getScheme());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public CircleShareInfo getCircleShareItem() {
        return circleShareItem;
    }
}

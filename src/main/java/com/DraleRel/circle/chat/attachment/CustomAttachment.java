/*
 * Base for every custom chat attachment: it holds the numeric type code and splits serialization,
 * so subclasses only read and write their own data object while toJson adds the type wrapper.
 */
package com.DraleRel.circle.chat.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONObject;

public abstract class CustomAttachment implements MsgAttachment {
    protected int type;

    public CustomAttachment(int type) {
        this.type = type;
    }

    public void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean b) {
        return CustomAttachParser.packData(type, packData());
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();

    public int getType() {
        return type;
    }
}

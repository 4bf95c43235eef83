/*
 * One interaction notice, with helpers the row holder uses for its text, time, play badge and
 * anonymity check.
 */
package com.DraleRel.message.system.bean;

import android.content.Context;
import android.text.TextUtils;

import com.DraleRel.R;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

import java.io.Serializable;
import java.util.List;

public class InteractiveMsg implements ListItem, Serializable {
    public static final String TYPE_COMMENT = "comment";
    public static final String TYPE_LIKE = "like";
    public static final String TYPE_SHARE = "share";

    /**
     * Compared with content_type, ignoring case, to decide whether to show the play badge.
     */
    private static final String TYPE_VIDEO = "vedio";

    public String message_id;
    public String uid;
    public String avatar;
    public String name;
    public List<String> symbol_list;
    public String type;//like/comment/share
    public long time;
    public String feed_id;
    public String feed_pic;
    public String content_type;
    public String schema;
    public String comment_content;
    public int is_anonymous;


    /**
     * Like and share map to fixed string resources, and comment returns the comment text itself.
     * Any other type yields an empty string.
     */
    public String getContentString(Context context) {
        String result = "";
        switch (type) {
            case TYPE_LIKE:
                result = context.getString(R.string.msg_like);
                break;
            case TYPE_COMMENT:
                result = comment_content;
                break;
            case TYPE_SHARE:
                result = context.getString(R.string.msg_share);
                break;
        }
        return result;
    }

    public String getActionTime(Context context) {
        // Formatting of the raw time is handed to ScreenUtils.
        return ScreenUtils.formatDateTime(context, time);
    }

    /**
     * Example: content_type "VEDIO" gives true, while "image" or an empty value gives false.
     */
    public boolean isShowPlayIcon() {
        if (TextUtils.isEmpty(content_type)) {
            return false;
        }
        return content_type.equalsIgnoreCase(TYPE_VIDEO);
    }

    public boolean isAnonymous() {
        // Only the value 1 means anonymous; 0 or any other value is treated as a named sender.
        return is_anonymous == 1;
    }
}

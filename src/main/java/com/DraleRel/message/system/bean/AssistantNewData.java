/*
 * Response wrapper for the newest assistant message plus a list of alert dialogs to show.
 */
package com.DraleRel.message.system.bean;

import android.text.TextUtils;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.task.data.AlertDialogData;

import java.io.Serializable;
import java.util.ArrayList;

public class AssistantNewData extends LemonRemoteData {
    public AssistantNewBean data;

    @Override
    public boolean dataIsValid() {
        // Valid only when the base check passes and a message with a positive timestamp is
        // present, so a ts of 0 counts as no message.
        return super.dataIsValid() && data != null && data.msg != null && data.msg.ts > 0;
    }

    /**
     * True only when the first alert exists and has a non-empty type. Later entries are not
     * checked.
     */
    public boolean showDialog() {
        return data != null && data.alert_list != null && !data.alert_list.isEmpty()
                && data.alert_list.get(0) != null && !TextUtils.isEmpty(data.alert_list.get(0).type);
    }

    public static class AssistantNewBean implements Serializable {
        public int news;
        public AssistantItem msg;
        public ArrayList<AlertDialogData> alert_list;
    }
}

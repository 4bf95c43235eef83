/*
 * Response model whose data field carries a gift result with a numeric id and a string uuid.
 */
package com.DraleRel.circle.chat.gift.send.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class SendGiftData extends LemonRemoteData {
    public GiftInfo data;

   public class GiftInfo implements Serializable {
        public int id;
        public String uuid;
    }
}

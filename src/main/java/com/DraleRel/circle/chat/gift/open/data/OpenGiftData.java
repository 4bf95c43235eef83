/*
 * Holds the server's reply when a gift is opened: the totals, a status code and the list of users
 * who took a share. The reply arrives as public fields and is checked by dataIsValid before use.
 */
package com.DraleRel.circle.chat.gift.open.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.List;

public class OpenGiftData extends LemonRemoteData {
    
    public static final int STATUS_GRABBING = 0;
    public static final int STATUS_TAKEN = 1;
    public static final int STATUS_EXPIRED = 2;
    
    public GiftData data;
    
    @Override
    public boolean dataIsValid() {
        boolean valid = super.dataIsValid();
        if (!valid) {
            return valid;
        }
        // This check passes only when the base check passes and the payload, its user and its list
        // of grabs are all present. An empty list still passes.
        return data != null && data.lists != null && data.user != null;
    }
    
    public class GiftData implements Serializable {
        public int coin;
        public int number;
        public int grab;
        public int status;
        public int grabCoin;
        public UserInfo user;
        public List<OpenGiftUser> lists;
    }

    public class OpenGiftUser implements ListItem, Serializable {
        public int coin;
        public UserInfo user;
        public long time;
    }
    
    public class UserInfo implements Serializable {
        public String avatar;
        public String id;
        public String name;
    }
}

/*
 * Response model for one page of PK friends: a list of PkUserInfo entries plus a last_page value
 * used for paging.
 */
package com.dralerel.live.data.response.pk;

import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.dralerel.live.data.bean.PkUserInfo;

import java.io.Serializable;
import java.util.List;

public class PkFriendResp extends DgRemoteData {
    public PkFriendInfo data;

    public class PkFriendInfo implements Serializable {
        public List<PkUserInfo> friend_list;
        public int last_page;
    }
}

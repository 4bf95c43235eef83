/*
 * Response after signing in, carrying the new coin balance and updated level info.
 */
package com.dralerel.live.data.response;

import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.dralerel.live.data.bean.LevelInfo;

import java.io.Serializable;

public class LiveSignInResp extends DgRemoteData {

    public LiveSignInResult data;

    public class LiveSignInResult implements Serializable {

        public long coin_balance;
        public LevelInfo level_info;
    }

}

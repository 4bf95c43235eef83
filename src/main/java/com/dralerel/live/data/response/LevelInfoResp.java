/*
 * Response whose data wraps one LevelInfo under level_info.
 */
package com.dralerel.live.data.response;

import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.dralerel.live.data.bean.LevelInfo;

import java.io.Serializable;

public class LevelInfoResp extends DgRemoteData {

    public LevelInfoRespData data;

    public class LevelInfoRespData implements Serializable {
        public LevelInfo level_info;
    }
}

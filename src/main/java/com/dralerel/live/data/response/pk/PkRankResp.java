/*
 * Response model whose data section holds two PkRankInfo records, launch_info and receive_info,
 * which share one type.
 */
package com.dralerel.live.data.response.pk;

import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.dralerel.live.data.bean.PkRankInfo;

import java.io.Serializable;

public class PkRankResp extends DgRemoteData {
    public PkRank data;

    public class PkRank implements Serializable {
        public PkRankInfo launch_info;
        public PkRankInfo receive_info;
    }
}

/*
 * Response model that wraps a PkInfoBean as data.pk_info and adds an integer event field on the
 * response itself.
 */
package com.dralerel.live.data.response.pk;

import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.dralerel.live.data.bean.PkInfoBean;

import java.io.Serializable;

public class PkInfoResp extends DgRemoteData {
    public PkInfoData data;
    public int event;

    public class PkInfoData implements Serializable {
        public PkInfoBean pk_info;
    }
}

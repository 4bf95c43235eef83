/*
 * Response model that wraps a single PkResultInfo one level down, as data.pk_result.
 */
package com.dralerel.live.data.response.pk;

import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.dralerel.live.data.bean.PkResultInfo;

import java.io.Serializable;

public class PkResultResp extends DgRemoteData {
    public PkResult data;

    public class PkResult implements Serializable {
        public PkResultInfo pk_result;
    }
}

/*
 * Live-end response that counts as valid only when the base validity check holds, data is present,
 * and data reports itself valid.
 */
package com.dralerel.live.data.response;

import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.dralerel.live.data.bean.LiveEndBean;

public class LiveEndRemoteData extends DgRemoteData {
    public LiveEndBean data;

    @Override
    public boolean dataIsValid() {
        // The checks run left to right and stop early, so data.isValid is never called on a null
        // data.
        return super.dataIsValid() && data != null && data.isValid();
    }
}

/*
 * Response model that carries one GiftPropBean in the mGiftPropBean field.
 */
package com.dralerel.live.data.response;

import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.dralerel.live.data.bean.GiftPropBean;

public class UsePropResp extends DgRemoteData {
    public GiftPropBean mGiftPropBean;
}

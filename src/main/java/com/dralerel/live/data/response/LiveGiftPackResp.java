/*
 * Response wrapper whose data field holds one GiftPackInfo.
 */
package com.dralerel.live.data.response;

import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.dralerel.live.data.bean.GiftPackInfo;

public class LiveGiftPackResp extends DgRemoteData {
  public GiftPackInfo data;
}

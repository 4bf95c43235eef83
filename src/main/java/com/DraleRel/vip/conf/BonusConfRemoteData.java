/*
 * Response wrapper whose data field carries the VIP bonus configuration.
 */
package com.DraleRel.vip.conf;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.vip.bean.VipBonusConf;

public class BonusConfRemoteData extends LemonRemoteData {
    public VipBonusConf data;
}

/*
 * Response for the VIP page: a VIP flag, the VipInfo, exchanged decorations and a button menu, all
 * nested under data.
 */
package com.DraleRel.vip.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.vip.view.VipButtonMenu;

import java.io.Serializable;

/**
 *  贵族页面信息
 */
public class VipInfoRemoteData extends LemonRemoteData implements Serializable {

    public VipPageInfo data;

    public class VipPageInfo implements Serializable {
       public boolean vip;
       public VipInfo vip_info;
       public VipExchangeInfo exchange;
       public VipButtonMenu btn_list;
    }
}

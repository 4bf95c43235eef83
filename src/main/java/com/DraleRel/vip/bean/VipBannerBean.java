/*
 * Display data for a VIP banner: icon, hint text and title; the banner shows by default and the
 * hint does not.
 */
package com.DraleRel.vip.bean;

import java.io.Serializable;

/**
 *  VIP横幅数据
 */
public class VipBannerBean implements Serializable {

    public int icon;
    public String vipHint;
    public String vipHintTitle;

    public boolean vipHintShow;
    public boolean showBanner = true;
}

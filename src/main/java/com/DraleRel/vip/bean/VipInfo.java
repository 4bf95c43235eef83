/*
 * Plain VIP status: whether the user is VIP, the level and a scheme string.
 */
package com.DraleRel.vip.bean;

import java.io.Serializable;

/**
 *  VIP信息
 */
public class VipInfo implements Serializable {

    public boolean is_vip;
    public int vip_level;
    public String vip_scheme;
}

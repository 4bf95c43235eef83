/*
 * VIP settings; enable_bonus starts at 1, so bonus stays enabled unless the payload sets another
 * value.
 */
package com.DraleRel.config.global.bean;

import java.io.Serializable;
import java.util.List;

public class VipConfig implements Serializable {
    public int enable_bonus = 1;
    public String vip_scheme;
    public List<Integer> bonus_list;
    public List<Integer> vip_coin_list;
}

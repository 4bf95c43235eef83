/*
 * One PK side's coin total, ratio and ranked audience list.
 */
package com.dralerel.live.data.bean;

import java.io.Serializable;
import java.util.List;

public class PkRankInfo implements Serializable {
    public int coin;
    public int ratio;
    public List<AudienceBean> ranking;
}

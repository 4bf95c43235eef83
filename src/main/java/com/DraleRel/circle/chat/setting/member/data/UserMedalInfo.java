package com.DraleRel.circle.chat.setting.member.data;

import java.io.Serializable;

/**
 * 用户勋章和爵位等级信息
 */
public class UserMedalInfo implements Serializable {

    /**
     * 勋章等级
     */
    public int medal_level;

    /**
     * 勋章地址
     */
    public String medal_src;

    /**
     * 爵位等级
     */
    public long pd_exp;

    /**
     * 爵位图标地址
     */
    public String pd_src;
}

/*
 * Serializable bundle of one PK side's user, live room and real-time gift ranking data.
 */
package com.dralerel.live.data.bean;

import java.io.Serializable;

public class PkInfo implements Serializable {
    public PkUserInfo user_info;//用户信息
    public PkRoomInfo room_info;//用户直播间信息
    public PkRankInfo gift_info;//实时PK数据
}

/*
 * A LiveRoomInfo with an added token string, in the form that PK messages carry.
 */
package com.dralerel.live.data.bean;

public class PkRoomInfo extends LiveRoomInfo {
    public String token;
}
